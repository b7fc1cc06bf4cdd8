/*
 * Base class for the app's JSON API calls. A subclass fills in parameters in prepareRequest and
 * names the endpoint in getPath. execute() then adds common device and account headers, builds an
 * OkHttp request for the chosen method and sends it asynchronously. The outcome goes either to
 * handleSuccessResponse or to handleHttpError, and the error path ends in the subclass's
 * handleErrorResponse. The headers, bodyParams and queryParams objects are filled before sending.
 * The lazily created error object is written by both paths. A 401 whose body has the code
 * AuthErrorForceLogout starts a session logout, and the error report is then left to
 * ForceLogoutCallback.
 */
package app.auth;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.SessionLogoutHelper;

import app.club.AppContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ApiRequest {

    public interface ResponseCallback<E> {
        void onSuccessResponse(ApiRequest request, E responseObject);
        void onErrorResponse(ApiRequest request, MFResponseError error);
    }

    public abstract String getPath();
    /**
     * The default only spots error documents inside a successful body. If responseDocType is
     * ERROR_RESPONSE, the error code becomes 1007 for errorCode INVALID_LOGIN and 1004 otherwise,
     * and the title and description come from optString, which gives an empty string when they are
     * missing. A body without responseDocType throws JSONException, which is swallowed, so a
     * normal success leaves the error untouched. This method never calls handleErrorResponse
     * itself.
     */
    public void handleSuccessResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("responseDocType").equals("ERROR_RESPONSE")) {
                if (jsonObject.getString("errorCode").equals("INVALID_LOGIN")) {
                    getError().setCode(1007);
                } else {
                    getError().setCode(1004);
                }
                getError().setTitle(jsonObject.optString("errorTitle"));
                getError().setDescription(jsonObject.optString("errorDescription"));
            }
        } catch (JSONException | NullPointerException e) {
        }
    }
    /**
     * Reached through handleHttpError, or through ForceLogoutCallback after a forced logout, with
     * getError() already carrying its code.
     */
    public abstract void handleErrorResponse(MFResponseError error);
    /**
     * Runs first in execute(), before getPath(), so a subclass can set httpMethod, parameters and
     * headers here.
     */
    public abstract void prepareRequest();

    /**
     * Only "POST", "GET", "DELETE" and "PATCH" change the builder. Any other value is sent with
     * the OkHttp builder default (GET) to base/path with no query string.
     */
    public String httpMethod;
    /**
     * Holds the placeholder "requestid" until the response header, or the requestId field of an
     * error body, replaces it.
     */
    public String requestId;
    public String path;
    public ResponseCallback callback;
    public String authType;
    public Object tag;
    public long requestStartTime;
    public long requestDurationMs;
    public String responseBody;
    public JSONObject bodyParams;
    public JSONObject queryParams;
    public JSONObject headers;
    /**
     * Created on demand by getError(), so both response paths write into the same instance.
     */
    public MFResponseError error;
    /**
     * Used only by a forced logout to pick which stored user to log out.
     */
    public String username;

    /**
     * The code argument is ignored, so every code gets the same resource string.
     */
    public String getDefaultErrorTitle(int code){
        return App.instance.getString(R.string.default_unknown_error_title);
    }
    public String getDefaultErrorMessage(int code){
        return App.instance.getString(R.string.default_unknown_error_message);
    }

    public ApiRequest(ApiRequest.ResponseCallback callback) {
        this.bodyParams = new JSONObject();
        this.queryParams = new JSONObject();
        this.headers = new JSONObject();
        this.httpMethod = "GET";
        this.requestId = "requestid";
        this.authType = "MFA";
        this.callback  = callback;
    }

    /**
     * A JSONException from put is printed and the entry is dropped. The caller gets no signal.
     */
    public void putBodyParam(String key, Object value){
        try {
            bodyParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Values are kept as Strings because execute() casts every header back to String when it
     * copies them.
     */
    public void putHeader(String key, String value){
        try {
            headers.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putQueryParam(String key, Object value){
        try {
            queryParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public MFResponseError getError(){
        if(this.error == null)
            error = new MFResponseError();
        return error;
    }

    /**
     * Sends the request without blocking. The result arrives on OkHttp's background thread through
     * the enqueue callback, so subclass handlers run off the main thread.
     */
    public void execute(){
        prepareRequest();
        // Read after prepareRequest so the path can depend on state prepared there.
        this.path = getPath();
        try {

            OkHttpClient client = App.instance.getHttpClient();

            Request.Builder requestBuilder = new Request.Builder();
			// For GET and DELETE this URL is replaced further down by one that carries the query
			// string.
			requestBuilder.url(AppContext.getApiBaseUrl()+"/"+path);

            // These headers are set only when a user is logged in. Because headers is shared, a
            // second execute() keeps values from the first and overwrites any keys that repeat.
            AppUser user = AppContext.getInstance().getCurrentUser();
            if(user != null) {
            	putHeader("userid", user.getAccountId());
                putHeader("serverlessuserid", user.getAccountId());
			}


            // Locale example: language "en" with network country "gb" gives "en_GB". When there is
            // no network country, for example with no SIM, it falls back to Locale.toString(),
            // such as "en_US".
            String language = Locale.getDefault().getLanguage();
            TelephonyManager manager = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
            String country = manager.getNetworkCountryIso();

                if (!language.isEmpty() && country != null && !country.isEmpty()) {
                    language = language + "_" + country.toUpperCase();
                } else {
                    language = Locale.getDefault().toString();
                }

            putHeader("locale", language);
            putHeader("ostype","ANDROID");
            putHeader("appid", AppContext.getAppId());
            putHeader("appver", App.instance.getAppVersion());
            // Concatenating with "" turns the club id into text, because every header value must
            // be a String.
            putHeader("clubId", "" + AppContext.getInstance().getClubId());
            putHeader("x-mfa-aid", AppContext.getAid());
            putHeader("build", App.instance.getBuildNumber());
            putHeader("accountId", AppContext.getAccountId());

            // The region header comes from the device locale. It is left out when the locale has
            // no country.
            String countryCode = Locale.getDefault().getCountry();
            if(!countryCode.isEmpty()) {
                putHeader("region",countryCode);
            }

            String userLanguage = AppContext.getInstance().getLanguage();
            if(userLanguage != null) {
                putHeader("language",userLanguage);
            }



            // Every value must be a String. Any other type throws ClassCastException, which is not
            // caught here, so it reaches the outer catch and the request is never sent.
            Iterator<String> keys = headers.keys();
            while( keys.hasNext() ) {
                String key = keys.next();
                try {
                    String value = (String) headers.get(key);
                    requestBuilder.addHeader(key, value);
                }
                catch (JSONException e ) {

                }
            }



            // The body is bodyParams serialised as JSON. With no parameters this sends "{}".
            if(httpMethod.equals("POST"))
            {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(this.bodyParams.toString(), JSON);
                Log.d("WWWWWWWWW",this.bodyParams.toString());
                requestBuilder.post(requestBody);
            }
            else if(httpMethod.equals("GET"))
            {
                // Rebuilds the URL as base/path and appends each query parameter. Uri.Builder
                // percent-encodes the values, and toString() turns numbers into text. For example,
                // path "classes" with {"page":2} becomes base/classes?page=2.
                if(queryParams.keys() != null) {
                    String baseUrl = AppContext.getApiBaseUrl();
                    if (path != null) {
                        baseUrl = baseUrl + "/" + path;
                    }
                    Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
                    Iterator<String> qKeys = queryParams.keys();
                    while (qKeys.hasNext()) {
                        String key = qKeys.next();
                        try {
                            String value = queryParams.get(key).toString();
                            uriBuilder.appendQueryParameter(key, value);

                        } catch (JSONException e) {

                        }
                    }
                    requestBuilder.url(uriBuilder.build().toString());
                }
            }

            // DELETE sends bodyParams as a JSON body and also carries the query parameters in the
            // URL, built the same way as for GET.
            if(httpMethod.equals("DELETE"))
            {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = null;
                if(this.bodyParams != null){
                    requestBody = RequestBody.create(this.bodyParams.toString(), JSON);
                }
                if(queryParams.keys() != null) {
                    String baseUrl = AppContext.getApiBaseUrl();
                    if (path != null) {
                        baseUrl = baseUrl + "/" + path;
                    }
                    Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
                    Iterator<String> qKeys = queryParams.keys();
                    while (qKeys.hasNext()) {
                        String key = qKeys.next();
                        try {
                            String value = queryParams.get(key).toString();
                            uriBuilder.appendQueryParameter(key, value);

                        } catch (JSONException e) {

                        }
                    }
                    requestBuilder.url(uriBuilder.build().toString());
                }
                requestBuilder.method("DELETE",requestBody);
            }

            // PATCH sends only the JSON body. Query parameters are ignored for this method.
            if(httpMethod.equals("PATCH"))
            {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(this.bodyParams.toString(), JSON);
                requestBuilder.method("PATCH",requestBody);
            }


            Request request = requestBuilder.build();

            // Set just before the call is queued, so both callbacks measure from the same point.
            requestStartTime = System.currentTimeMillis();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // Only UnknownHostException gets its own code, 1002. Other IO failures keep
                    // whatever code the error already had. Passing null to handleHttpError skips
                    // the status mapping and just reports the error.
                    ApiRequest.this.requestDurationMs = (System.currentTimeMillis() - ApiRequest.this.requestStartTime);
                    if(e instanceof UnknownHostException){
                        getError().setCode(1002);
                    }
                    handleHttpError(null);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    ApiRequest.this.requestDurationMs = (System.currentTimeMillis() - ApiRequest.this.requestStartTime);
                    ApiRequest.this.requestId = response.header("requestid", "requestid");
                    // The HTTP status is recorded before the body is read, so every later path can
                    // see it.
                    getError().setHttpStatus(response.code());
                    boolean parsedResponse = false;
                    // try-with-resources closes the body after it is read once.
                    try (ResponseBody responseBody = response.body()) {
                        String responseString = responseBody.string();
                        ApiRequest.this.responseBody = responseString;
                        // For 400 and above, the body is parsed only to get requestId.
                        // parsedResponse stays false, so handleHttpError runs afterwards.
                        if (response.code() >= 400) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                ApiRequest.this.requestId = jsonObject.getString("requestId");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // A body that is not a JSON object is wrapped. For example, "[1,2]"
                            // becomes {'data':[1,2]}, since org.json accepts single-quoted keys.
                            // If both parses fail, as with plain text, handleHttpError reports it
                            // with the 2xx status as its code.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseString);
                                Log.d("FM_REQUEST_SL_Body",jsonObject.toString());
                                parsedResponse = true;
                                handleSuccessResponse(jsonObject);
                            } catch (JSONException e) {
                                // Body is not a JSON object; wrap it (e.g. a JSON array) under "data"
                                try {
                                    String wrapped = "{ 'data' : " + responseString + "}";
                                    jsonObject = new JSONObject(wrapped);
                                    parsedResponse = true;
                                    handleSuccessResponse(jsonObject);
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }


                            }

                        }

                    }
                    // Reached for status 400 and above, or for a body that could not be parsed.
                    // parsedResponse is set before handleSuccessResponse runs, so exceptions
                    // thrown inside that method do not route here.
                    if(!parsedResponse)
                        handleHttpError(response);
                }
            });
        } catch (Exception exception) {
            // Failures while building the request are only printed. Neither handler runs, so the
            // subclass never hears back.
            exception.printStackTrace();

        }
    }


    /**
     * The HTTP status becomes the error code, and is then replaced by these mappings: 401 and 403
     * give 1007, 400 gives 1011 and 404 gives 1008. On 401 or 403 the cached Cognito credentials
     * and the stored developer token are cleared, so the next call authenticates again. With a
     * null response, only the final report runs.
     */
    public void handleHttpError(Response response){
        if(response != null) {
            int code = response.code();
            getError().setCode(code);
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                CognitoCredentialsManager.getInstance().clear();
                // When reached from the OkHttp callbacks this runs off the main thread. clearToken
                // needs that unless the Realm config allows writes on the UI thread.
                DevTokenManager.getInstance().clearToken();
                getError().setCode(1007);
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        // Parses the responseBody field saved in onResponse, not the Response
                        // object. A body without a "code" key throws, and the exception is caught
                        // below.
                        JSONObject responseJson = new JSONObject(responseBody);
                        if (responseJson.getString("code").equals("AuthErrorForceLogout")) {
                            KinesisEventLog log = new KinesisEventLog();
                            log.put("eventType", KinesisEventLog.ServerLogEventType.FORCED_LOGOUT_INITIATED.getValue());
                            log.put("sourceId", this.getClass().getSimpleName());
                            log.prepare();
                            log.save();
                            getError().setCode(1013);
                            // If no stored AppUser matches this.username, the MF user's provider
                            // id is used. If that lookup also finds nothing, the original
                            // username, which may be null, is passed on.
                            String username = this.username;
                            if (AppUser.findByProviderId(username) == null) {
                                AppUser user = AppUser.findMfUser();
                                if (user != null) {
                                    username = user.getProviderId();
                                }
                            }
                            SessionLogoutHelper.logout(username, new ForceLogoutCallback(this));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                getError().setCode(1011);
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                getError().setCode(1008);
            }
        }
        // A forced logout reports the error from its own callback
        if(getError().getCode() != 1013)
            handleErrorResponse(getError());
    }
}
