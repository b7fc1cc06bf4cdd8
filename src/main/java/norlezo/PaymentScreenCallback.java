/*
 * Subclasses supply onAnswer and may override onErrorResponse. Both paths are posted to the
 * activity's UI thread, so the request may answer from any thread.
 */
package norlezo;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendPaymentActivity;

/**
 * Common part of the payment screen's request callbacks: the answer is handled on the UI thread by
 * onAnswer, an error is shown there by the screen (1013 ends the session).
 */
public abstract class PaymentScreenCallback implements BaseApiClient.Listener {

    public final LegendPaymentActivity activity;

    public PaymentScreenCallback(LegendPaymentActivity activity) {
        this.activity = activity;
    }

    public abstract void onAnswer(Object result);

    @Override
    public void onSuccessResponse(BaseApiClient request, Object result) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
        // onAnswer may touch views.
        activity.runOnUiThread(() -> onAnswer(result));
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        activity.runOnUiThread(() -> activity.showApiError(error));
    }
}
