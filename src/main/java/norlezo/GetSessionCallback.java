/*
 * Overrides both listener methods. Success goes through onAnswer on the UI thread. The error path
 * replaces the usual error display with the success dialog.
 */
package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendPaymentActivity;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.pendleleisuretrust.R;

/**
 * Answer of the session lookup after a payment: the booked session becomes the screen's
 * scheduleItem and the success dialog offers to share it or add it to the calendar. The payment is
 * done either way, so when the lookup fails the plain success dialog shows.
 */
public class GetSessionCallback extends PaymentScreenCallback {

    public GetSessionCallback(LegendPaymentActivity activity) {
        super(activity);
    }

    @Override
    public void onAnswer(Object result) {
        activity.hideProgressWheel(true);
        activity.pendingTask = LegendPaymentActivity.PendingTask.None;
        activity.scheduleItem = (LegendScheduleItem) result;
        // The message follows the cart's entry count: two or more entries use the multiple-items
        // text, and one entry uses the single-item text.
        activity.showActionDialog(R.string.legend_place_payment_success_title, activity.cart.items.size() > 1
                ? R.string.legend_place_payment_multiple_items_success_message
                : R.string.legend_place_payment_single_item_success_message, false);
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        // Posted to the UI thread itself, because this override bypasses the base error path that
        // would otherwise do so.
        activity.runOnUiThread(() -> {
            activity.hideProgressWheel(true);
            activity.pendingTask = LegendPaymentActivity.PendingTask.None;
            activity.showSuccessDialog();
        });
    }
}
