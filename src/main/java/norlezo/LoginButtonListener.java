/*
 * Holds the payment screen and calls its showLogin when the message's button is pressed; the
 * FlashMessage passed in is not used.
 */
package norlezo;

import com.albelix.legend.LegendPaymentActivity;
import com.albelix.utils.FlashMessage;

/**
 * The sign-in button of the payment screen's "not signed in" message: opens the sign-in.
 */
public class LoginButtonListener implements FlashMessage.OnButtonClickListener {

    public final LegendPaymentActivity activity;

    public LoginButtonListener(LegendPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(FlashMessage flashMessage) {
        activity.showLogin();
    }
}
