/*
 * A listener for the cart list screen whose two paths both run on that screen's UI thread.
 */
package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;

import legendmodel.CartEntry;

/**
 * Applying a voucher: success reloads the cart; a failure stops the wheel, ends the session on
 * 1013 and shows the error.
 */
public class VoucherApplyCallback implements BaseApiClient.Listener {

    public final LegendCartListActivity activity;
    public final CartEntry item;

    public VoucherApplyCallback(LegendCartListActivity activity, CartEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object result) {
        // The answer is not read; reloading fetches the cart as it now stands with the voucher.
        activity.runOnUiThread(activity::reloadCart);
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        activity.runOnUiThread(() -> {
            activity.hideProgressWheel(true);
            // The session handling runs before showError, and showError still runs for 1013.
            if (error.getCode() == 1013) {
                activity.handleSessionExpired();
            }
            activity.showError(error);
        });
    }
}
