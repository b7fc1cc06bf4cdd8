/*
 * Carries one request through its life. execute calls prepareRequest, whose setupParams hook lets
 * subclasses add params, then builds and enqueues the OkHttp request. The answer goes through
 * handleResponse or onFailure, then onSuccess or onError, then handleSuccessResponse or
 * handleErrorResponse, and finally the listener. All steps share one MFResponseError from
 * getError, so the status, code and texts set at different steps end up on the same object. cancel
 * only sets a flag that stops delivery.
 */
package com.albelix.api;

import android.content.Context;
import android.net.Uri;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Iterator;

import network.RequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A JSON request to `url`: GET with its params in the query, or POST, PUT and DELETE with the JSON
 * body. A 2xx JSON answer goes to onSuccess (a body that is not an object arrives under "data"),
 * an ERROR_RESPONSE document or an HTTP error to onError with the mapped code, a transport failure
 * to onFailure. The default hooks hand on to handleSuccessResponse / handleErrorResponse and then
 * to the listener. Answers arrive on the HTTP client's thread.
 */
public abstract class JsonApiClient extends BaseApiClient {
    public static final int GET = 0, POST = 1, PUT = 2, DELETE = 3;
    /**
     * Every request shares the client taken from App.
     */
    public static final OkHttpClient httpClient = App.baseClient;

    public String requestId;
    public String requestCode;
    public int method = GET;
    public boolean authenticationRequired = true;
    public JSONObject jsonBody;
    /**
     * Params are used only for GET, where they go into the query string; other methods send only
     * jsonBody.
     */
    public final JSONObject params = new JSONObject();
    public final JSONObject headers = new JSONObject();
    public MFResponseError error;
    /**
     * volatile because cancel is usually called on another thread than the HTTP callbacks that
     * read the flag.
     */
    public volatile boolean cancelled;

    public JsonApiClient(Context context, BaseApiClient.Listener listener) {
        this.listener = listener;
    }

    public MFResponseError getError() {
        // Created lazily and then reused, so every later step writes into the same error.
        if (error == null) {
            error = new MFResponseError();
        }
        return error;
    }

    public MFResponseError createError() {
        return getError();
    }

    /** The request's error, with the app's default title and message where it has none. */
    public MFResponseError defaultError() {
        MFResponseError e = getError();
        // For example, an error with an empty title gets the app's default title, while a title
        // from the server is kept.
        if (e.getTitle() == null || e.getTitle().isEmpty()) {
            e.setTitle(App.instance.getString(R.string.default_unknown_error_title));
        }
        if (e.getDescription() == null || e.getDescription().isEmpty()) {
            e.setDescription(App.instance.getString(R.string.default_unknown_error_message));
        }
        return e;
    }

    public void addBodyParam(String key, Object value) {
        if (jsonBody == null) {
            jsonBody = new JSONObject();
        }
        // null is stored as JSONObject.NULL, because org.json's put with null would drop the key
        // instead of sending null.
        put(jsonBody, key, value == null ? JSONObject.NULL : value);
    }

    public void addHeader(String key, String value) {
        put(headers, key, value);
    }

    public void addParam(String key, String value) {
        put(params, key, value);
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            // A failed put is logged and the key is simply absent from the request.
            e.printStackTrace();
        }
    }

    public void setupParams() {
    }

    public void prepareRequest() {
        setupParams();
    }

    @Override
    public void execute() {
        prepareRequest();
        // Any method value other than POST, PUT or DELETE is sent as GET.
        String methodName = method == POST ? "POST" : method == PUT ? "PUT" : method == DELETE ? "DELETE" : "GET";
        Request.Builder builder = new Request.Builder();
        String target = url;
        if (method == GET && params.length() > 0) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns each value into text before it goes into the query.
                uri.appendQueryParameter(key, params.optString(key));
            }
            target = uri.build().toString();
        }
        builder.url(target);
        for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
            String key = keys.next();
            builder.addHeader(key, headers.optString(key));
        }
        // Non-GET requests always carry a body, "{}" when none was added.
        if (method != GET) {
            String body = jsonBody == null ? "{}" : jsonBody.toString();
            builder.method(methodName, RequestBody.create(body, MediaType.parse("application/json; charset=utf-8")));
        }
        final RequestInfo info = new RequestInfo(methodName, target);
        // Timing starts before enqueue, so duration includes the time spent waiting in the queue.
        final long start = System.currentTimeMillis();
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                duration = System.currentTimeMillis() - start;
                // duration is recorded even for a cancelled request, but no callback runs.
                if (!cancelled) {
                    JsonApiClient.this.onFailure(e, info);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                duration = System.currentTimeMillis() - start;
                // The body is read whether or not the request was cancelled, so the response is
                // always consumed.
                String body = response.body().string();
                if (!cancelled) {
                    handleResponse(response.code(), body);
                }
            }
        });
    }

    /** Sorts one answer into success or the mapped error. */
    public void handleResponse(int status, String body) {
        // The HTTP status is recorded first, whichever branch follows.
        getError().setHttpStatus(status);
        JSONObject json = null;
        try {
            // A body that is not an object is wrapped; for example, "[1,2]" becomes
            // {"data":[1,2]}, and an empty body leaves json null.
            json = new JSONObject(body);
        } catch (JSONException e) {
            try {
                json = new JSONObject().put("data", new org.json.JSONTokener(body).nextValue());
            } catch (JSONException | RuntimeException e2) {
                json = null;
            }
        }
        // A 2xx answer is not yet a success: an unreadable body gives 1005, and an ERROR_RESPONSE
        // document gives 1007 or 1004.
        if (status >= 200 && status < 300) {
            if (json == null) {
                getError().setCode(1005);
                onError(defaultError());
            } else if ("ERROR_RESPONSE".equals(json.optString("responseDocType"))) {
                getError().setCode("INVALID_LOGIN".equals(json.optString("errorCode")) ? 1007 : 1004);
                readErrorTexts(json);
                onError(defaultError());
            } else {
                onSuccess(json);
            }
            return;
        }
        // Non-2xx statuses map as follows: 401 and 403 give 1007, 400 gives 1011, 404 gives 1008,
        // and any other status is kept, so 500 stays 500.
        int code = status;
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
            code = 1007;
        } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
            code = 1011;
        } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
            code = 1008;
        }
        getError().setCode(code);
        // Server texts are used only when the body could be read; defaultError fills in whatever
        // is still missing.
        if (json != null) {
            readErrorTexts(json);
        }
        onError(defaultError());
    }

    private void readErrorTexts(JSONObject json) {
        if (json.has("errorTitle")) {
            getError().setTitle(json.optString("errorTitle"));
        }
        if (json.has("errorDescription")) {
            getError().setDescription(json.optString("errorDescription"));
        }
    }

    public void onFailure(IOException exception, RequestInfo info) {
        // Other IOExceptions keep whatever code the error already has, 0 on a fresh error.
        if (exception instanceof UnknownHostException) {
            getError().setCode(1002);
        }
        onError(defaultError());
    }

    /**
     * onSuccess and onError are the hooks subclasses override; an override reaches the listener
     * only if it calls super.
     */
    public void onSuccess(JSONObject response) {
        handleSuccessResponse(response);
    }

    public void onError(MFResponseError error) {
        handleErrorResponse(error);
    }

    public void handleSuccessResponse(JSONObject response) {
        if (listener != null) {
            listener.onSuccessResponse(this, response);
        }
    }

    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    /** Stops listening: an answer that arrives later is dropped. */
    public void cancel() {
        // The OkHttp call is not stored, so the request still runs; only its answer is dropped.
        cancelled = true;
    }
}
