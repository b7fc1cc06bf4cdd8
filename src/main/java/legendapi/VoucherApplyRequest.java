/*
 * A POST on LegendApiManager, addressed to the voucher of one cart entry.
 */
package legendapi;

import android.net.Uri;

import com.albelix.api.BaseApiClient;

/** Applies the voucher "identifier" to one entry of a cart; the payload is the answer. */
public class VoucherApplyRequest extends LegendApiManager {

    public VoucherApplyRequest(String apiBaseUrl, String cartId, String entryId, BaseApiClient.Listener listener) {
        // Both ids are encoded as single segments; for example, cart "c1" and entry "e2" give
        // "/legend/cart/c1/items/e2/voucher".
        super(apiBaseUrl, "/legend/cart/" + Uri.encode(cartId) + "/items/" + Uri.encode(entryId) + "/voucher", listener);
        method = POST;
    }
}
