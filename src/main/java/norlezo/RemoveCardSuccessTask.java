/*
 * Applies a successful card removal on the UI thread. It removes the card from the list, notifies
 * the adapter at selectedIndex, logs a success event, and only then clears selectedIndex.
 */
package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.LegendApiManager;

import java.net.HttpURLConnection;

public class RemoveCardSuccessTask implements java.lang.Runnable{

    public final RemoveCardCallback callback;

    public RemoveCardSuccessTask(RemoveCardCallback callback, BaseApiClient request) {
        this.callback = callback;
        this.request = request;
    }

    public final BaseApiClient request;

    @Override
    public void run() {
        callback.activity.hideProgressWheel(true);
        // Removal is by object, so callback.item must equal the card held in cards.
        callback.activity.cards.remove(callback.item);
        // Notifications must come after the removal. For example, selectedIndex 1 with three cards
        // leaves two cards: row 1 is removed and rows from 1 onward are rebound.
        callback.activity.adapter.notifyItemRemoved(callback.activity.selectedIndex);
        callback.activity.adapter.notifyItemRangeChanged(callback.activity.selectedIndex, callback.activity.cards.size());
        KinesisEventLog eventData = callback.activity.createEventLog((LegendApiManager) request);
        EventLogSteps.addEventHeader(KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_CARD_REMOVAL_SUCCESS, eventData,
                "eventType", "sourceId", null);
        // the removed card is no longer in the list, so log its own id
        eventData.addBodyParam("cardId", callback.item.id);
        eventData.addApiParam("url",request.url);
        eventData.addApiParam("duration", request.duration);
        EventLogSteps.addApiParamsAndSubmit(eventData, "success", Boolean.TRUE, HttpURLConnection.HTTP_OK, "httpStatus");
        // Cleared last because the notifications above still read it.
        callback.activity.selectedIndex = null;

    }
}
