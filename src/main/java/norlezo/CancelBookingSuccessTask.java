package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.CancelBookingResponse;
import legendapi.LegendApiManager;

import java.net.HttpURLConnection;

/**
 * Runs on the UI thread after a cancellation succeeds: it shows the cancel message, refreshes the
 * screen and logs a success event.
 */
public class CancelBookingSuccessTask implements java.lang.Runnable{

    public final CancelBookingResponse response;
    public final BaseApiClient quantityUpdateManager;
    public final CancelBookingCallback screen;

    public CancelBookingSuccessTask(CancelBookingCallback screen, CancelBookingResponse response, BaseApiClient quantityUpdateManager) {
        this.screen = screen;
        this.response = response;
        this.quantityUpdateManager = quantityUpdateManager;
    }
    @Override
    public void run() {
        // Everything is skipped, the event log included, once the screen is finishing or
        // destroyed.
        if (!screen.details.isFinishing() && !screen.details.isDestroyed())
        {
            // scheduleItem must be non-null at this point, because the check below only guards its
            // id.
            screen.details.scheduleItem.setCancelMessage(response.cancelMessage);
            screen.details.refreshView();
            screen.details.hideProgressWheel(true);

            // quantityUpdateManager must be a LegendApiManager for this cast.
            KinesisEventLog eventData = screen.details.createEventLog((LegendApiManager) quantityUpdateManager);
            eventData.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS.getValue());
            if(screen.details.scheduleItem != null && screen.details.scheduleItem.getId() != null) {
                eventData.addHeaderParam("sourceId", screen.details.scheduleItem.getId());
                screen.details.addScheduleParams(screen.details.scheduleItem, quantityUpdateManager, eventData);
            }
            else{
                // When the item has no id, scheduleId is used as the source instead.
                eventData.addHeaderParam("sourceId", screen.details.scheduleId);
            }
            eventData.addApiParam("duration", quantityUpdateManager.duration);
            eventData.addApiParam("url",quantityUpdateManager.url);
            EventLogSteps.addApiParamsAndSubmit(eventData, "success", Boolean.TRUE, HttpURLConnection.HTTP_OK, "httpStatus");
        }

    }
}
