/*
 * Receives the result of a booking cancellation for a schedule details screen and moves all
 * handling onto that screen's UI thread. Success is delegated to CancelBookingSuccessTask. Errors
 * are handled inline: hide the progress wheel, prompt login on code 1013, show the error, and
 * submit a failure event log.
 */
package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.utils.KinesisEventLog;

import legendapi.CancelBookingResponse;
import legendapi.LegendApiManager;

public class CancelBookingCallback implements BaseApiClient.Listener{

    public final LegendActivityScheduleDetails details;

    public CancelBookingCallback(LegendActivityScheduleDetails details) {
        this.details = details;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object result) {
        // result must be a CancelBookingResponse or this cast throws.
        details.runOnUiThread(new CancelBookingSuccessTask(this, (CancelBookingResponse) result, request));


    }

    @Override
    public void onErrorResponse(BaseApiClient request, final MFResponseError error) {

        details.runOnUiThread(() -> {
            // Stuff that updates the UI

            if (details.isFinishing() || details.isDestroyed()) {
                // The screen may have closed before the response arrived; in that case nothing is
                // shown and no event is logged.
                return;
            }
            details.hideProgressWheel(true);
            // Code 1013 opens login only if it is not already showing, so repeated errors do not
            // open it again; the error itself is shown either way.
            if (error.getCode() == 1013 && !details.isLoginShown()) {
                details.showLogin();
            }
            details.showError(error);
            KinesisEventLog log = details.createEventLog((LegendApiManager) request);
            log.setError(error);
            log.addHeaderParam("eventType",KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_FAILURE.getValue());
            // sourceId uses the loaded item's id, along with its schedule params, when present;
            // otherwise it falls back to scheduleId.
            if(details.scheduleItem != null && details.scheduleItem.getId() != null) {
                log.addHeaderParam("sourceId", details.scheduleItem.getId());
                details.addScheduleParams(details.scheduleItem, request, log);
            }
            else{
                log.addHeaderParam("sourceId", details.scheduleId);
            }
            log.save();
            log.submit();
        });
    }


}
