/*
 * onAnswer runs on the UI thread through PaymentScreenCallback.
 */
package norlezo;

import com.albelix.legend.LegendPaymentActivity;

import com.albelix.legend.LegendWebPageActivity;

/**
 * Answer of the add-card request: the provider's add-card page opens; its return (request code 23) reloads the cards.
 */
public class AddPaymentCardCallback extends PaymentScreenCallback {

    public AddPaymentCardCallback(LegendPaymentActivity activity) {
        super(activity);
    }

    @Override
    public void onAnswer(Object result) {
        // The pending task is cleared before the screen is left. The answer must be a String, and
        // it is handed to LegendWebPageActivity.intent.
        activity.pendingTask = LegendPaymentActivity.PendingTask.None;
        activity.startActivityForResult(LegendWebPageActivity.intent(activity, (String) result), 23);
    }
}
