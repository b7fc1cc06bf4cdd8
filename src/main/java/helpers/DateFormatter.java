/*
 * Both directions build a fresh formatter on each call, so no SimpleDateFormat instance, which is
 * not thread-safe, is ever shared.
 */
package helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The server's timestamps: ISO 8601 in UTC with milliseconds, e.g. "2018-01-01T05:09:21.369Z". */
public class DateFormatter {

    private static SimpleDateFormat iso() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // 'Z' is only a literal, so the zone must be UTC for the text to be true. For example, new
        // Date(0) formats as "1970-01-01T00:00:00.000Z".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String format(Date date) {
        return iso().format(date);
    }

    /** Null when the text is null or not such a timestamp. */
    public static Date parse(String text) {
        try {
            return text == null ? null : iso().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
