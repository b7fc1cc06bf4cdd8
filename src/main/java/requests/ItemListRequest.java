/*
 * The path comes from the caller. Subclasses override parse to read other answers while keeping
 * the same success and error flow.
 */
package requests;

import app.auth.ApiRequest;

import com.albelix.api.MFResponseError;

import models.ShopFrontItem;

import org.json.JSONObject;

/**
 * A GET of the video library: answers its callback with the items of the reply (an
 * ArrayList of ShopFrontItem; subclasses read other replies), or with the error, whose title and
 * text default to the unknown-error ones.
 */
public class ItemListRequest extends ApiRequest {
    public ItemListRequest(ResponseCallback callback, String path) {
        super(callback);
        // path is the base's field, which getPath returns.
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void prepareRequest() {
    }

    public Object parse(JSONObject json) {
        return ShopFrontItem.list(json.optJSONArray("items"));
    }

    @Override
    public void handleSuccessResponse(JSONObject json) {
        super.handleSuccessResponse(json);
        // The base may set an error code while handling the answer. A non-zero code goes to the
        // error path without any parse.
        if (getError().getCode() != 0) {
            handleErrorResponse(getError());
        } else {
            callback.onSuccessResponse(this, parse(json));
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Only an error without a title gets the defaults, chosen by its code. The description is
        // then replaced as well, even if it was set.
        if (error.getTitle() == null || error.getTitle().isEmpty()) {
            error.setTitle(getDefaultErrorTitle(error.getCode()));
            error.setDescription(getDefaultErrorMessage(error.getCode()));
        }
        callback.onErrorResponse(this, error);
    }
}
