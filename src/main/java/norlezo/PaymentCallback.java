/*
 * The content of the payment answer is ignored: only the success counts, and the next task starts
 * at once.
 */
package norlezo;

import com.albelix.legend.LegendPaymentActivity;

/**
 * Answer of the card payment: the session of the first paid entry is looked up next.
 */
public class PaymentCallback extends PaymentScreenCallback {

    public PaymentCallback(LegendPaymentActivity activity) {
        super(activity);
    }

    @Override
    public void onAnswer(Object result) {
        activity.pendingTask = LegendPaymentActivity.PendingTask.GetSession;
        activity.performPendingTask();
    }
}
