/*
 * Subclasses give a path and a method and may override parse. prepareRequest runs once the
 * parameters are set: it adds the headers and chooses the body. handleSuccessResponse passes the
 * answer through parse before the listener sees it. Every error passes through onError, so the 401
 * mapping reaches every listener.
 */
package legendapi;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the Legend part of the app's server (api base URL + path). It names the module's
 * provider in the "providerId" header and the signed-in Legend user with the user's token. The
 * parameters go in the query of a GET and form the JSON body otherwise, unless payload is set. An
 * answer of 401 means that the Legend session has ended: code 1013. The listener gets what parse
 * makes of the answer.
 */
public class LegendApiManager extends JsonApiClient {
    public String providerId;
    public JSONObject payload;

    public LegendApiManager(String apiBaseUrl, String path, BaseApiClient.Listener listener) {
        // The base gets no URL. url is the plain concatenation of the two parts, so the path
        // carries its own leading "/".
        super(null, listener);
        this.url = apiBaseUrl + path;
    }

    /** The provider id under which the provider's signed-in user is stored. */
    public static String userProviderId(String providerId) {
        // For example, provider "42" gives "legend-42".
        return "legend-" + providerId;
    }

    public void addParameter(String key, String value) {
        addParam(key, value);
    }

    public void addNumericParameter(String key, Double value) {
        try {
            // JSONObject rejects NaN and infinite numbers, and the exception is only printed, so
            // such a parameter is left out.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareRequest() {
        super.prepareRequest();
        addHeader("providerId", providerId);
        AppUser user = AppUser.findByProviderId(userProviderId(providerId));
        // With no stored user, or no token, the request goes out without Authorization.
        if (user != null && user.realmGet$token() != null) {
            addHeader("Authorization", "Bearer " + user.realmGet$token());
        }
        if (method != GET) {
            // A GET leaves the body unset. For any other method, a payload that is set replaces
            // the parameters entirely.
            jsonBody = payload != null ? payload : params;
        }
    }

    /** The success payload made from the answer: the answer itself unless a request says otherwise. */
    public Object parse(JSONObject response) throws JSONException {
        return response;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        Object result;
        try {
            result = parse(response);
        } catch (JSONException | RuntimeException e) {
            // A parse failure becomes code 1005 and goes through onError, so the listener gets an
            // error and never a success.
            getError().setCode(1005);
            onError(defaultError());
            return;
        }
        if (listener != null) {
            listener.onSuccessResponse(this, result);
        }
    }

    @Override
    public void onError(MFResponseError error) {
        // Mapped before super, so the listener already sees 1013.
        if (error.httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
            error.setCode(1013);
        }
        super.onError(error);
    }
}
