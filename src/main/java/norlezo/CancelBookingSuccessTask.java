/*
 * Applies a successful cancellation to the schedule details screen on the UI thread. It stores the
 * returned cancel message on the schedule item, refreshes the view, hides the progress wheel, then
 * submits a success event log. All of this is skipped if the screen is finishing or destroyed.
 */
package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import legendapi.CancelBookingResponse;
import legendapi.LegendApiManager;

import java.net.HttpURLConnection;

public class CancelBookingSuccessTask implements java.lang.Runnable{

    public final CancelBookingResponse response;
    public final BaseApiClient request;
    public final CancelBookingCallback callback;

    public CancelBookingSuccessTask(CancelBookingCallback callback, CancelBookingResponse response, BaseApiClient request) {
        this.callback = callback;
        this.response = response;
        this.request = request;
    }
    @Override
    public void run() {
        if (!callback.details.isFinishing() && !callback.details.isDestroyed())
        {
            // Requires a loaded scheduleItem, because it is used here before the null check
            // further down.
            callback.details.scheduleItem.setCancelMessage(response.cancelMessage);
            callback.details.refreshView();
            callback.details.hideProgressWheel(true);

            // request must be a LegendApiManager for this cast.
            KinesisEventLog eventData = callback.details.createEventLog((LegendApiManager) request);
            eventData.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS.getValue());
            // sourceId falls back to scheduleId when the item or its id is missing, the same rule
            // as the error path in CancelBookingCallback.
            if(callback.details.scheduleItem != null && callback.details.scheduleItem.getId() != null) {
                eventData.addHeaderParam("sourceId", callback.details.scheduleItem.getId());
                callback.details.addScheduleParams(callback.details.scheduleItem, request, eventData);
            }
            else{
                eventData.addHeaderParam("sourceId", callback.details.scheduleId);
            }
            eventData.addApiParam("duration", request.duration);
            eventData.addApiParam("url",request.url);
            // Records success true and a fixed HTTP 200 under "httpStatus", then submits; the
            // status is not read from the response.
            EventLogSteps.addApiParamsAndSubmit(eventData, "success", Boolean.TRUE, HttpURLConnection.HTTP_OK, "httpStatus");
        }

    }
}
