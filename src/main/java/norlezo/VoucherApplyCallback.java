package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;

import legendmodel.CartEntry;

/** Applying a voucher: success reloads the cart, the cart screen shows a failure (UI thread). */
public class VoucherApplyCallback implements BaseApiClient.Listener {

    public final LegendCartListActivity activity;
    public final CartEntry item;

    public VoucherApplyCallback(LegendCartListActivity activity, CartEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccessResponse(BaseApiClient response, Object resp) {
        activity.runOnUiThread(activity::reloadCart);
    }

    @Override
    public void onErrorResponse(BaseApiClient response, MFResponseError error) {
        activity.runOnUiThread(() -> activity.showError(error));
    }
}
