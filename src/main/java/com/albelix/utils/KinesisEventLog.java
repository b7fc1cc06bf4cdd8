/*
 * Builds one JSON event and batches events for upload. Values go either to the top level or to one
 * of three nested objects, "data", "api" and "error", each created on first use. save appends the
 * event to a static pending list that all logs share. submit empties that list in one locked step
 * and posts every event in it as {"events":[...]} to the API's /eventLog path. On a network
 * failure or a status outside 200–299, it puts the batch back at the front of the list.
 */
package com.albelix.utils;

import android.util.Log;

import app.auth.ApiRequest;
import app.club.AppContext;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One event for the server's event log: its top-level values, a "data" object, an "api" object
 * and an "error" object. save keeps the event; submit takes every kept event out and sends it to
 * the server's event log, and puts the batch back when the send fails.
 */
public class KinesisEventLog {

    public enum ServerLogEventType {
        FORCED_LOGOUT_INITIATED, FETCH_OAUTH_TOKEN_FAILURE, FETCH_DEV_TOKEN_FAILURE, PC_MESSAGE_RECEIVED,
        MF_BRADALOR_LOAD_FAILED, MF_BRADALOR_LOAD_SUCCESS, MF_COMPLETED_VIDEOS_LOAD_FAILED, MF_COMPLETED_VIDEOS_LOAD_SUCCESS,
        MF_TAG_DETAIL_LOAD_FAILED, MF_TAG_DETAIL_LOAD_SUCCESS, MF_WIDGET_LIST_FAILURE, MF_WIDGET_LIST_SUCCESS,
        LEGEND_CANCELLATION_USER_MESSAGE_FAILURE, LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS,
        LEGEND_PAYMENT_CARD_REMOVAL_FAILURE, LEGEND_PAYMENT_CARD_REMOVAL_SUCCESS,
        LEGEND_REMOVE_VOUCHER_FAILURE, LEGEND_REMOVE_VOUCHER_SUCCESS;

        public String getValue() {
            return name();
        }
    }

    /** Events saved and not yet taken by the server. */
    public static final List<JSONObject> pending = new ArrayList<>();

    public final JSONObject event = new JSONObject();

    /**
     * A null value is stored as JSONObject.NULL, so the key appears with a JSON null instead of
     * being left out. A JSONException is only printed, and that key is skipped.
     */
    private static void set(JSONObject target, String key, Object value) {
        try {
            target.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the object stored under name, creating and attaching it the first time, so writes
     * made through it appear inside event.
     */
    private JSONObject part(String name) {
        JSONObject part = event.optJSONObject(name);
        if (part == null) {
            part = new JSONObject();
            set(event, name, part);
        }
        return part;
    }

    public void put(String key, Object value) {
        set(event, key, value);
    }

    public void putField(String key, Object value) {
        put(key, value);
    }

    public void addValue(String key, Object value) {
        put(key, value);
    }

    public void addHeaderParam(String key, Object value) {
        put(key, value);
    }

    public void putData(String key, Object value) {
        set(part("data"), key, value);
    }

    public void addParameter(String key, Object value) {
        putData(key, value);
    }

    public void addBodyParam(String key, Object value) {
        putData(key, value);
    }

    public void addApiParam(String key, Object value) {
        set(part("api"), key, value);
    }

    public void setRequest(ApiRequest request, boolean success) {
        addApiParam("url", request.path);
        addApiParam("requestId", request.requestId);
        addApiParam("duration", request.requestDurationMs);
        addApiParam("success", success);
        // httpStatus is added only when the request carries an error.
        if (request.error != null) {
            addApiParam("httpStatus", request.error.httpStatus);
        }
    }

    public void setError(MFResponseError error) {
        JSONObject part = part("error");
        set(part, "code", error.getCode());
        set(part, "title", error.getTitle());
        set(part, "description", error.getDescription());
    }

    /** Adds the standard values: time, platform, app, version, account, club and user. */
    public void prepare() {
        put("timestamp", System.currentTimeMillis());
        put("platform", "ANDROID");
        put("appId", AppContext.getAppId());
        put("appVersion", App.instance.getAppVersion());
        put("accountId", AppContext.getAccountId());
        put("clubId", AppContext.getInstance().getClubId());
        AppUser user = AppContext.getInstance().getCurrentUser();
        // userId is written only when there is a current user; the other values are written even
        // when null, as JSON null.
        if (user != null) {
            put("userId", user.getAccountId());
        }
    }

    public void save() {
        // The event object itself is queued, so values set after save still reach the server, and
        // saving twice queues the event twice.
        synchronized (pending) {
            pending.add(event);
        }
    }

    public void submit() {
        final List<JSONObject> batch;
        // Copying and clearing under one lock hands each pending event to exactly one submit, even
        // when two submits run at once.
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        // With nothing pending, no request is made.
        if (batch.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        set(body, "events", new JSONArray(batch));
        Request.Builder builder = new Request.Builder();
        builder.url(AppContext.getApiBaseUrl() + "/eventLog");
        builder.post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8")));
        App.instance.getHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("KinesisEventLog", "event log not sent: " + e);
                synchronized (pending) {
                    // Index 0 puts the failed batch ahead of events saved meanwhile: if A and B
                    // fail while C is saved, the list becomes A, B, C for the next submit.
                    pending.addAll(0, batch);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed right away because only the status code is used.
                response.body().close();
                // Any status outside 200–299 is handled like a network failure, so the batch is
                // queued again.
                if (response.code() < 200 || response.code() >= 300) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
