/*
 * Reuses the apply request's address and headers, changing only the method and what parse returns.
 */
package legendapi;

import com.albelix.api.BaseApiClient;

import org.json.JSONObject;

/** Removes the voucher of one entry of a cart; the payload is a {@link VoucherRemoveResponse}. */
public class VoucherRemoveRequest extends VoucherApplyRequest {

    public VoucherRemoveRequest(String apiBaseUrl, String cartId, String entryId, BaseApiClient.Listener listener) {
        super(apiBaseUrl, cartId, entryId, listener);
        // Replaces the POST set by the super constructor. DELETE is not GET, so the parameters
        // still form a body.
        method = DELETE;
    }

    @Override
    public Object parse(JSONObject response) {
        // The answer's content is ignored; any success gives an empty response object.
        return new VoucherRemoveResponse();
    }
}
