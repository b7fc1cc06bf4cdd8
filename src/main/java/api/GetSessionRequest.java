/*
 * Fetches one session by its blackout reference and wraps the answer in a LegendScheduleItem.
 */
package api;

import android.net.Uri;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.modal.LegendScheduleItem;

import legendapi.LegendApiManager;

import org.json.JSONObject;

/**
 * Loads the session that a cart entry books; the payload is a {@link LegendScheduleItem}.
 */
public class GetSessionRequest extends LegendApiManager {

    public GetSessionRequest(String apiBaseUrl, String blackoutReference, BaseApiClient.Listener listener) {
        // Uri.encode keeps the reference inside one path segment; for example, "a/b c" becomes
        // "a%2Fb%20c".
        super(apiBaseUrl, "/legend/sessions/" + Uri.encode(blackoutReference), listener);
    }

    @Override
    public Object parse(JSONObject response) {
        return new LegendScheduleItem(response);
    }
}
