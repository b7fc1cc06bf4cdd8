package norlezo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;

import legendapi.LegendApiManager;

import java.net.HttpURLConnection;

/**
 * Runs on the UI thread after a voucher is removed: it reloads the cart, confirms with a dialog
 * and logs a success event.
 */
public class RemoveVoucherSuccessTask implements java.lang.Runnable{

    public final RemoveVoucherCallback screen;

    public RemoveVoucherSuccessTask(RemoveVoucherCallback screen, BaseApiClient quantityUpdateManager) {
        this.screen = screen;
        this.quantityUpdateManager = quantityUpdateManager;
    }

    public final BaseApiClient quantityUpdateManager;

    @Override
    public void run() {
        screen.activity.reloadCart();

        // The dialog is not cancelable, so only OK closes it.
        new AlertDialog.Builder(screen.activity)
                .setTitle(screen.activity.getString(R.string.remove_voucher_api_success_title))
                .setMessage(screen.activity.getString(R.string.remove_voucher_api_success_message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();

        // quantityUpdateManager must be a LegendApiManager for this cast.
        KinesisEventLog eventData = screen.activity.createEventLog((LegendApiManager) quantityUpdateManager);
        eventData.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_SUCCESS.getValue());
        // Cart fields are logged only when a cart is loaded, and the price is the cart total as a
        // double.
        if(screen.activity.cart != null) {
            eventData.addHeaderParam("sourceId", screen.activity.cart.id);
            DecimalFormat df = new DecimalFormat("#.####");
            eventData.addHeaderParam("price", (double) screen.activity.cart.getTotal());
            eventData.addHeaderParam("cartItemsCount", screen.activity.cart.items.size());
        }
        eventData.addBodyParam("orderItemId", screen.item.id);
        // Only the first voucher's id is logged, and nothing is logged when the entry has no
        // vouchers.
        if(screen.item.vouchers.size() > 0) {
            eventData.addBodyParam("voucherId", screen.item.vouchers.get(0).getId());
        }
        eventData.addApiParam("url",quantityUpdateManager.url);
        eventData.addApiParam("duration",quantityUpdateManager.duration);
        EventLogSteps.addApiParamsAndSubmit(eventData, "success", Boolean.TRUE, HttpURLConnection.HTTP_OK, "httpStatus");

    }
}
