package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.LegendApiManager;

import java.net.HttpURLConnection;

/**
 * Runs on the UI thread after a card is removed: it drops the card from the list, updates the
 * adapter at selectedIndex and logs success.
 */
public class RemoveCardSuccessTask implements java.lang.Runnable{

    public final RemoveCardCallback screen;

    public RemoveCardSuccessTask(RemoveCardCallback screen, BaseApiClient quantityUpdateManager) {
        this.screen = screen;
        this.quantityUpdateManager = quantityUpdateManager;
    }

    public final BaseApiClient quantityUpdateManager;

    @Override
    public void run() {
        screen.activity.hideProgressWheel(true);
        // Removal is by object, so screen.item must equal the card held in cards.
        screen.activity.cards.remove(screen.item);
        screen.activity.adapter.notifyItemRemoved(screen.activity.selectedIndex);
        screen.activity.adapter.notifyItemRangeChanged(screen.activity.selectedIndex, screen.activity.cards.size());
        KinesisEventLog eventData = screen.activity.createEventLog((LegendApiManager) quantityUpdateManager);
        EventLogSteps.addEventHeader(KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_CARD_REMOVAL_SUCCESS, eventData,
                "eventType", "sourceId", null);
        // the removed card is no longer in the list, so log its own id
        eventData.addBodyParam("cardId", screen.item.id);
        eventData.addApiParam("url",quantityUpdateManager.url);
        eventData.addApiParam("duration", quantityUpdateManager.duration);
        eventData.addApiParam("url",quantityUpdateManager.url);
        EventLogSteps.addApiParamsAndSubmit(eventData, "success", Boolean.TRUE, HttpURLConnection.HTTP_OK, "httpStatus");
        // selectedIndex is cleared last, because the adapter calls above still read it.
        screen.activity.selectedIndex = null;

    }
}
