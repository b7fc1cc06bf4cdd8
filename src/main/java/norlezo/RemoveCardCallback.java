/*
 * Receives the result of a payment card removal for the payment screen and always switches to its
 * UI thread. Success goes to RemoveCardSuccessTask. Errors hide the progress wheel, then either
 * pass session expiry (code 1013) to the activity or show an alert with the error's title and
 * description, and finally submit a failure event log.
 */
package norlezo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendPaymentActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.LegendApiManager;
import model.PaymentCard;

public class RemoveCardCallback implements BaseApiClient.Listener{

    public final LegendPaymentActivity activity;
    /**
     * The card being removed; the success task removes this same object from the activity's cards
     * list.
     */
    public final PaymentCard item;

    public RemoveCardCallback(LegendPaymentActivity activity, PaymentCard item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object result) {
        // result must be a BaseApiClient or this cast throws, although the value itself is not used.
        final BaseApiClient wrResp = (BaseApiClient) result;
        activity.runOnUiThread(new RemoveCardSuccessTask(this, request));
    }

    @Override
    public void onErrorResponse(BaseApiClient request, final MFResponseError error) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Stuff that updates the UI
                activity.hideProgressWheel(true);
                // Session expiry takes the place of the alert, unlike voucher removal, which does
                // both.
                if(error.getCode() == 1013){
                    activity.onSessionExpired();
                }else {
                    // The OK button adds no action beyond closing the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle(error.getTitle())
                            .setMessage(error.getDescription())
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
                KinesisEventLog log = activity.createEventLog((LegendApiManager) request);
                log.setError(error);
                log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_CARD_REMOVAL_FAILURE.getValue());
                // The card id is looked up by selectedIndex, so that index must still point at the
                // card when the error arrives; the list is not changed on failure.
                log.addBodyParam("cardId", activity.cards.get(activity.selectedIndex).id);
                // sourceId is sent explicitly as null.
                log.addHeaderParam("sourceId", null);
                log.addApiParam("duration", request.duration);
                EventLogSteps.addApiParamAndSubmit(log, "url", request.url);
            }
        });
    }


}
