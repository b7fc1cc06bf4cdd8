/*
 * Finishes a successful voucher removal on the UI thread. It reloads the cart, shows a
 * confirmation dialog, then submits a success event log with the same cart and voucher fields as
 * the failure path in RemoveVoucherCallback.
 */
package norlezo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.LegendApiManager;

import java.net.HttpURLConnection;

public class RemoveVoucherSuccessTask implements java.lang.Runnable{

    public final RemoveVoucherCallback callback;

    public RemoveVoucherSuccessTask(RemoveVoucherCallback callback, BaseApiClient request) {
        this.callback = callback;
        this.request = request;
    }

    public final BaseApiClient request;

    @Override
    public void run() {
        callback.activity.reloadCart();

        // The dialog cannot be cancelled, so only its OK button closes it.
        new AlertDialog.Builder(callback.activity)
                .setTitle(callback.activity.getString(R.string.remove_voucher_api_success_title))
                .setMessage(callback.activity.getString(R.string.remove_voucher_api_success_message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();

        // request must be a LegendApiManager for this cast.
        KinesisEventLog eventData = callback.activity.createEventLog((LegendApiManager) request);
        eventData.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_SUCCESS.getValue());
        // Cart id, total and item count are logged only when a cart is present.
        if(callback.activity.cart != null) {
            eventData.addHeaderParam("sourceId", callback.activity.cart.id);
            eventData.addHeaderParam("price", callback.activity.cart.getTotal());
            eventData.addHeaderParam("cartItemsCount", callback.activity.cart.items.size());
        }
        eventData.addBodyParam("orderItemId", callback.item.id);
        // Only the first voucher's id on the entry held by the callback is logged, and none if its
        // list is empty.
        if(callback.item.vouchers.size() > 0) {
            eventData.addBodyParam("voucherId", callback.item.vouchers.get(0).getId());
        }
        eventData.addApiParam("url",request.url);
        eventData.addApiParam("duration",request.duration);
        // Reports success true and a fixed HTTP 200 under "httpStatus", then submits.
        EventLogSteps.addApiParamsAndSubmit(eventData, "success", Boolean.TRUE, HttpURLConnection.HTTP_OK, "httpStatus");

    }
}
