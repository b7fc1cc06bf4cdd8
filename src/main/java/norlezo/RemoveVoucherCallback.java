/*
 * Receives the result of removing a voucher from a cart entry and switches to the cart screen's UI
 * thread. Success is delegated to RemoveVoucherSuccessTask. Errors hide the progress wheel, notify
 * the activity on code 1013, always show an alert with the error, and submit a failure event with
 * cart and voucher details.
 */
package norlezo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.LegendApiManager;
import legendapi.VoucherRemoveResponse;
import legendmodel.CartEntry;

public class RemoveVoucherCallback implements BaseApiClient.Listener{

    public final LegendCartListActivity activity;
    /**
     * The cart entry whose voucher is being removed; its id and first voucher id go into the event
     * log.
     */
    public final CartEntry item;

    public RemoveVoucherCallback(LegendCartListActivity activity, CartEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object result) {
        // result must be a VoucherRemoveResponse or this cast throws, although the value itself is
        // not used.
        final VoucherRemoveResponse wrResp = (VoucherRemoveResponse) result;
        activity.runOnUiThread(new RemoveVoucherSuccessTask(this, request));
    }

    @Override
    public void onErrorResponse(BaseApiClient request, final MFResponseError error) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Stuff that updates the UI
                activity.hideProgressWheel(true);

                // After session handling, the alert below is still shown, since there is no else
                // branch.
                if(error.getCode() == 1013){
                    activity.handleSessionExpired();
                }
                new AlertDialog.Builder(activity)
                        .setTitle(error.getTitle())
                        .setMessage(error.getDescription())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                KinesisEventLog eventData = activity.createEventLog((LegendApiManager) request);
                eventData.setError(error);
                eventData.addHeaderParam("eventType",KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_FAILURE.getValue());
                // Cart fields are added only when a cart is loaded: its id as sourceId, its total
                // as price, and its item count.
                if(activity.cart != null) {
                    eventData.addHeaderParam("sourceId", activity.cart.id);
                    eventData.addHeaderParam("price",activity.cart.getTotal());
                    eventData.addHeaderParam("cartItemsCount",activity.cart.items.size());
                }
                eventData.addBodyParam("orderItemId", item.id);
                // Only the first voucher's id is logged; an entry with no vouchers logs none.
                if(item.vouchers.size() > 0) {
                    eventData.addBodyParam("voucherId", item.vouchers.get(0).getId());
                }
                eventData.addApiParam("duration", request.duration);
                // Adds the url and submits the event in one step.
                EventLogSteps.addApiParamAndSubmit(eventData, "url", request.url);
            }
        });
    }


}
