/*
 * Links the cart load to the card load by setting the next pending task.
 */
package norlezo;

import com.albelix.legend.LegendPaymentActivity;

import model.Cart;

/**
 * Answer of the cart request: the cart is kept and shown, and the cards load next.
 */
public class FetchCartCallback extends PaymentScreenCallback {

    public FetchCartCallback(LegendPaymentActivity activity) {
        super(activity);
    }

    @Override
    public void onAnswer(Object result) {
        activity.cart = (Cart) result;
        LegendPaymentActivity.refreshUi(activity);
        // The cart is shown first; only then does the next task start.
        activity.pendingTask = LegendPaymentActivity.PendingTask.GetPaymentCards;
        activity.performPendingTask();
    }
}
