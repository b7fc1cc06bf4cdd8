package android.support.v4.media;

import android.content.Context;

import app.auth.ApiRequest;

import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;

/**
 * Shared steps of the error and event-log code.
 */
public class c_2 {

    /** Sets the error's description from a string resource. */
    public static void u(Context context, int resId, MFResponseError error) {
        error.setDescription(context.getString(resId));
    }

    /** Records the request and its outcome on the log, then saves and submits it. */
    public static void y(KinesisEventLog log, ApiRequest request, boolean success) {
        log.setRequest(request, success);
        log.save();
        log.submit();
    }

    /** Adds one api value to the log, then saves and submits it. */
    public static void x(KinesisEventLog log, String key, String value) {
        log.addApiParam(key, value);
        log.save();
        log.submit();
    }

    /** Sets the event type under the first key and the value under the second. */
    public static void v(KinesisEventLog.ServerLogEventType type, KinesisEventLog log, String typeKey, String key, Object value) {
        log.addHeaderParam(typeKey, type.getValue());
        log.addHeaderParam(key, value);
    }
}
