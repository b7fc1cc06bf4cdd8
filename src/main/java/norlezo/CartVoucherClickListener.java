/*
 * Handles a tap that applies a cart entry's chosen voucher. It closes the voucher dialog and, if a
 * voucher is selected, shows progress and sends a VoucherApplyRequest whose reply goes to
 * VoucherApplyCallback.
 */
package norlezo;

import android.view.View;

import app.club.AppContext;
import com.albelix.legend.LegendCartListActivity;

import legendapi.VoucherApplyRequest;
import legendmodel.CartEntry;

public class CartVoucherClickListener implements View.OnClickListener {

    public final LegendCartListActivity activity;
    public final CartEntry item;

    public CartVoucherClickListener(LegendCartListActivity activity, CartEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.activity.voucherDialog.dismiss();
        // With no voucher selected, the dialog just closes and no request is sent.
        if(this.item.getSelectedVoucher() != null){
            this.activity.showProgressWheel();
            VoucherApplyRequest request = new VoucherApplyRequest(AppContext.getInstance().getLegendSettings(), this.activity.cart.id, this.item.id, new VoucherApplyCallback(this.activity, this.item));
            // The identifier param and providerId are set before execute() so they go out with the
            // request.
            request.addParam("identifier", this.item.getSelectedVoucher().identifier);
            request.providerId = activity.getProvider().getProviderIdAsString();
            request.execute();
        }
    }
}
