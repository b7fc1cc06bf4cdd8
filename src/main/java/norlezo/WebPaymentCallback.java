/*
 * Works like the add-card answer, but it also stops the progress wheel.
 */
package norlezo;

import com.albelix.legend.LegendPaymentActivity;

import com.albelix.legend.LegendWebPageActivity;

/**
 * Answer of the web payment: the provider's payment page opens; its return (request code 22) ends the flow.
 */
public class WebPaymentCallback extends PaymentScreenCallback {

    public WebPaymentCallback(LegendPaymentActivity activity) {
        super(activity);
    }

    @Override
    public void onAnswer(Object result) {
        activity.hideProgressWheel(true);
        activity.pendingTask = LegendPaymentActivity.PendingTask.None;
        // The String answer goes to LegendWebPageActivity.intent; the screen's result handling
        // sees request code 22.
        activity.startActivityForResult(LegendWebPageActivity.intent(activity, (String) result), 22);
    }
}
