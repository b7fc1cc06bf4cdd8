/*
 * The last step of the refresh chain that FetchCartCallback starts, running on the UI thread.
 */
package norlezo;

import com.albelix.legend.LegendPaymentActivity;

import java.util.ArrayList;

import model.PaymentCard;

/**
 * Answer of the card list: the cards, then the row that adds a card ("-1"), are shown and the refresh ends.
 */
public class GetPaymentCardsCallback extends PaymentScreenCallback {

    public GetPaymentCardsCallback(LegendPaymentActivity activity) {
        super(activity);
    }

    @Override
    public void onAnswer(Object result) {
        ArrayList<PaymentCard> cards = (ArrayList<PaymentCard>) result;
        // Appended to the answered list itself, so the add-card row is always last; for example,
        // two cards give three rows.
        cards.add(new PaymentCard("-1", "-1", null));
        activity.cards = cards;
        activity.pendingTask = LegendPaymentActivity.PendingTask.None;
        // The wheel and the task are cleared before the redraw, so the screen ends idle.
        activity.hideProgressWheel(true);
        LegendPaymentActivity.refreshUi(activity);
    }
}
