package android.support.v4.media;

import com.albelix.utils.KinesisEventLog;

/**
 * Shared last steps of the event logs.
 */
public class a_2 {

    /** Adds one parameter to the log, then saves and submits it. */
    public static void v(KinesisEventLog log, String key, Object value) {
        log.addParameter(key, value);
        log.save();
        log.submit();
    }

    /** Adds two api values to the log, then saves and submits it. */
    public static void u(KinesisEventLog log, String key1, Boolean value1, int value2, String key2) {
        log.addApiParam(key1, value1);
        log.addApiParam(key2, value2);
        log.save();
        log.submit();
    }
}
