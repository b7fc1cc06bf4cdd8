/*
 * Runs through ApiRequest. The base success handling runs first and may record an error. Otherwise
 * the answer is parsed into a ConversationSyncResponse. Every failure ends in handleErrorResponse,
 * which passes the error unchanged to the callback.
 */
package requests;

import app.auth.ApiRequest;

import com.albelix.api.MFResponseError;

import org.json.JSONException;
import org.json.JSONObject;

import responses.ConversationSyncResponse;

/**
 * POST users/<accountId>/conversations/sync: the conversations added, updated and deleted since
 * the body's lastSyncDateTime, with the counts. The answer reaches the callback as a
 * ConversationSyncResponse.
 */
public class ConversationSyncRequest extends ApiRequest {
    public final String accountId;

    public ConversationSyncRequest(String accountId, ApiRequest.ResponseCallback callback) {
        super(callback);
        this.accountId = accountId;
        this.httpMethod = "POST";
    }

    @Override
    public String getPath() {
        return "users/" + accountId + "/conversations/sync";
    }

    @Override
    public void prepareRequest() {
    }

    @Override
    public void handleSuccessResponse(JSONObject json) {
        super.handleSuccessResponse(json);
        // A non-zero code left by the base handling takes the error path, and the answer is never
        // parsed.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
            return;
        }
        ConversationSyncResponse response;
        try {
            response = new ConversationSyncResponse(json);
        } catch (JSONException e) {
            // A malformed answer becomes code 1005, the same code the Legend requests use for a
            // parse failure.
            getError().setCode(1005);
            handleErrorResponse(getError());
            return;
        }
        callback.onSuccessResponse(this, response);
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        callback.onErrorResponse(this, error);
    }
}
