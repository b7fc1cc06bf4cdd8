/*
 * Shows the signed-in user's saved payment cards next to a cart total and pays for the cart with
 * the selected card, either directly or as a web payment with a return URL. Work is driven by the
 * shared pendingTask field: onCreate, the refresh gesture, the pay button and activity results set
 * it and then call performPendingTask, which starts one request whose callback is given this
 * activity. A logged-out user leaves pendingTask unchanged, so onUserLoaded can rerun the same
 * task after login. refreshUi pushes cards into the adapter and updates the total and the pay
 * button from cart and cards, so it needs the views inflated in onCreate.
 */
package com.albelix.legend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.JsonApiClient;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

import adapter.CardListAdapter;
import api.AddPaymentCardRequest;
import api.FetchCartRequest;
import api.GetPaymentCardsRequest;
import api.GetSessionRequest;
import api.PaymentRequest;
import api.RemovePaymentCardRequest;
import api.WebPaymentRequest;
import app.club.AppContext;
import norlezo.AddPaymentCardCallback;
import norlezo.FetchCartCallback;
import norlezo.GetPaymentCardsCallback;
import norlezo.GetSessionCallback;
import norlezo.LoginButtonListener;
import norlezo.PaymentCallback;
import norlezo.RemoveCardCallback;
import norlezo.WebPaymentCallback;
import model.Cart;
import model.PaymentCard;
import state.BookingState;
import util.ActivityUtils;

/**
 * Registers itself as the card list adapter's action listener and keeps the cards, the cart and
 * the next task as public fields, so the request callbacks and the static refreshUi can read and
 * change them.
 */
public class LegendPaymentActivity extends LegendBaseActivity implements CardListAdapter.CardActionListener {

    /**
     * Each value selects one branch of performPendingTask; None, and any value without a branch,
     * makes it do nothing.
     */
    public enum PendingTask {
        FetchCart,
        addNewcCard,
        GetPaymentCards,
        DoPayment,
        GetSession,
        removeCard,
        None,
    }

    public RecyclerView recyclerView;
    public FlashMessage flashMessage;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list for the adapter; refreshUi hands this same list object to the adapter rather
     * than a copy.
     */
    public ArrayList<PaymentCard> cards = new ArrayList<>();
    /**
     * Stays null until a cart is loaded; refreshUi hides the total and the buttons while it is
     * null, and both payment branches read cart.id and its total.
     */
    public Cart cart = null;
    /**
     * The task that performPendingTask runs; it is left unchanged when the user is not logged in
     * so the same task can be retried.
     */
    public PendingTask pendingTask = PendingTask.None;
    /**
     * Position in cards of the card to remove; null means no card is chosen, and then the
     * removeCard task does nothing.
     */
    public Integer selectedIndex;
    /**
     * Filled by the DoPayment task from the cards marked selected; it is reset to null at the
     * start of every payment attempt.
     */
    public PaymentCard selectedCard;
    public CardListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_payment_cards_list_activity);

        setTitle(getString(R.string.legend_payment_header));

        ActivityUtils.configure(this, true);

        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The listener is set after construction so that card actions from each row reach this
        // activity.
        adapter = new CardListAdapter(module, this);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // setting up refresh controller
        swipeRefresh = findViewById(R.id.swipe_container);
        // A pull to refresh reloads only the card list, not the cart.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pendingTask = PendingTask.GetPaymentCards;
                performPendingTask();
            }
        });
        // Posted so the spinner is turned on after the layout has been attached; setting it
        // directly during onCreate may not show the indicator.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        setSwipeRefreshLayout(swipeRefresh);

        //flash message
        flashMessage = findViewById(R.id.flash_message);

        //pay button
        Button payButton = findViewById(R.id.pay_button);
        // Each tap tries a payment; the checks for a selected card and its security code happen
        // inside performPendingTask.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingTask = PendingTask.DoPayment;
                performPendingTask();
            }
        });

        //lock portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The first load fetches the cart; the card list is loaded through a separate
        // GetPaymentCards task.
        pendingTask = PendingTask.FetchCart;
        performPendingTask();

    }

    /**
     * Called once a user has been loaded, for example after logging in from the flash message. It
     * clears the app cache, hides the not-logged-in message and rebuilds the menu, then retries
     * whatever task was blocked while logged out.
     */
    @Override
    public void onUserLoaded(AppUser appUser) {
        super.onUserLoaded(appUser);
        App.instance.cache.clear();
        flashMessage.hide(true);
        invalidateOptionsMenu();
        performPendingTask();
    }

    /**
     * Reacts to screens this activity started. 23 reloads the card list with the spinner shown. 22
     * passes RESULT_OK back to the caller, flags the booking state for refresh and closes, and
     * does nothing for any other result. 25 confirms the booking and then also runs the closing
     * steps of 26.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23:
                swipeRefresh.setRefreshing(true);
                pendingTask = PendingTask.GetPaymentCards;
                performPendingTask();
                break;
            case 22:
                if (resultCode == Activity.RESULT_OK) {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    BookingState.shared.needsRefresh = true;
                    finish();
                }
                break;
            case 25:
                onBookingConfirmed();
                finish();
                // falls through
            case 26:
                onBookingFlowClosed();
                finish();
                break;

        }
    }

    /**
     * Runs the task held in pendingTask. Each request gets the API base URL and the module's
     * provider id, and a callback built around this activity that handles the reply. Without a
     * login it shows a login prompt and stops.
     */
    public final void performPendingTask() {
        if (!isUserLoggedIn()) {
            // Errors raised while filling the flash message are ignored so that the progress
            // dialog below is still dismissed.
            try {
                flashMessage.setTitleText(getString(R.string.legend_payment_not_logged_in_error_title));
                flashMessage.hideSubtitle();
                flashMessage.setButtonText(getString(R.string.gs_activity_login_title));
                flashMessage.setOnButtonClickListener(new LoginButtonListener(this));
                flashMessage.showButton();
                flashMessage.show();
            } catch (Exception e) {
            }
            dismissProgressDialog();
            return;
        }

        switch (pendingTask) {
            case FetchCart: {
                FetchCartRequest fetchCart = new FetchCartRequest(AppContext.getInstance().getApiBaseUrl(), new FetchCartCallback(this));
                fetchCart.providerId = getModule().getProviderIdAsString();
                fetchCart.execute();
                break;
            }
            // Posts with a null payload and only a redirectUrl parameter; what is done with the
            // reply is left to AddPaymentCardCallback.
            case addNewcCard: {
                AddPaymentCardRequest addCardRequest = new AddPaymentCardRequest(AppContext.getInstance().getApiBaseUrl(), new AddPaymentCardCallback(this));
                addCardRequest.addParameter("redirectUrl", "mfa://closeview");
                addCardRequest.payload = null;
                addCardRequest.method = JsonApiClient.POST;
                addCardRequest.providerId = getModule().getProviderIdAsString();
                addCardRequest.execute();
                break;
            }
            case GetPaymentCards: {
                GetPaymentCardsRequest getCardsRequest = new GetPaymentCardsRequest(AppContext.getInstance().getApiBaseUrl(), new GetPaymentCardsCallback(this));
                getCardsRequest.providerId = getModule().getProviderIdAsString();
                getCardsRequest.execute();
                break;
            }
            // Picks the card to charge: if several cards have selected set, the last one in list
            // order wins.
            case DoPayment: {
                selectedCard = null;
                for (PaymentCard card : cards) {
                    if (card.selected) {
                        selectedCard = card;
                    }
                }

                // The module decides between the web payment request, which also sends a
                // returnUrl, and the direct PaymentRequest. The parameters, checks and messages
                // are otherwise the same.
                if (getLegendModule().getIsWebPayment()) {
                    WebPaymentRequest webPaymentRequest = new WebPaymentRequest(AppContext.getInstance().getApiBaseUrl(), cart.id, new WebPaymentCallback(this));
                    webPaymentRequest.providerId = getModule().getProviderIdAsString();
                    if (selectedCard != null) {
                        String securityCode = null;
                        // A null or empty security code counts as missing, so the request is never
                        // sent and the user is asked for the CVV instead.
                        if ((selectedCard.securityCode != null) && (selectedCard.securityCode.length() > 0)) {
                            securityCode = selectedCard.securityCode;
                        }

                        webPaymentRequest.addParameter("identifier", selectedCard.identifier);
                        if (securityCode != null) {
                            webPaymentRequest.addParameter("securityCode", securityCode);
                            // The progress dialog is shown only once all checks have passed; a
                            // missing card or security code only shows a toast.
                            showProgressDialog();

                            webPaymentRequest.method = JsonApiClient.POST;
                            DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            // DecimalFormat "#.####" rounds the total to at most four decimals and
                            // drops trailing zeros, e.g. 12.345678 becomes 12.3457 and 10.0
                            // becomes 10, before it is parsed back to a double. The point is the
                            // separator whatever the device's locale.
                            webPaymentRequest.addNumericParameter("amount", Double.valueOf(decimalFormat.format(cart.getTotal())));
                            // A fresh random id is stored under
                            // SHARED_PREFERENCE_PAYMENT_RETURN_ID and also placed at the end of
                            // the returnUrl, so the stored value and the URL carry the same id.
                            // commit() writes it synchronously before the request starts.
                            String returnId = UUID.randomUUID().toString();
                            AppContext appContext = AppContext.getInstance();
                            appContext.getEditor().putString("SHARED_PREFERENCE_PAYMENT_RETURN_ID", returnId);
                            appContext.getEditor().commit();
                            String returnUrl = "mfa://payment/" + returnId;
                            webPaymentRequest.addParameter("returnUrl", returnUrl);
                            webPaymentRequest.providerId = getModule().getProviderIdAsString();
                            webPaymentRequest.execute();

                            // Hides the soft keyboard once the request is under way;
                            // getCurrentFocus is null when no view has focus, and then nothing is
                            // hidden.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View focusedView = getCurrentFocus();
                            if (focusedView != null) {
                                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } else {
                            Toast toast = Toast.makeText(LegendPaymentActivity.this,
                                    getString(R.string.legend_please_enter_cvv_number_message), Toast.LENGTH_SHORT
                            );
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(LegendPaymentActivity.this,
                                getString(R.string.legend_please_select_card_message), Toast.LENGTH_SHORT
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    // Same flow as the web branch without the return id. The amount is also
                    // rounded to at most four decimals with '.' as the separator before it is
                    // sent.
                    PaymentRequest paymentRequest = new PaymentRequest(AppContext.getInstance().getApiBaseUrl(), cart.id, new PaymentCallback(this));
                    paymentRequest.providerId = getModule().getProviderIdAsString();
                    if (selectedCard != null) {
                        String securityCode = null;
                        if ((selectedCard.securityCode != null) && (selectedCard.securityCode.length() > 0)) {
                            securityCode = selectedCard.securityCode;
                        }

                        paymentRequest.addParameter("identifier", selectedCard.identifier);
                        if (securityCode != null) {
                            paymentRequest.addParameter("securityCode", securityCode);
                            showProgressDialog();

                            paymentRequest.method = JsonApiClient.POST;
                            DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            paymentRequest.addNumericParameter("amount", Double.valueOf(decimalFormat.format(cart.getTotal())));
                            paymentRequest.providerId = getModule().getProviderIdAsString();
                            paymentRequest.execute();

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View focusedView = getCurrentFocus();
                            if (focusedView != null) {
                                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } else {
                            Toast toast = Toast.makeText(LegendPaymentActivity.this,
                                    getString(R.string.legend_please_enter_cvv_number_message), Toast.LENGTH_SHORT
                            );
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(LegendPaymentActivity.this,
                                getString(R.string.legend_please_select_card_message), Toast.LENGTH_SHORT
                        );
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
            }
            // Looks up the session of the first cart item only, using its blackoutReference. A
            // null or empty cart skips the request and goes straight to the success dialog.
            case GetSession: {
                showProgressDialog();
                if (cart != null && cart.items.size() > 0) {
                    String blackoutReference = cart.items.get(0).blackoutReference;
                    GetSessionRequest sessionRequest = new GetSessionRequest(AppContext.getInstance().getApiBaseUrl(), blackoutReference, new GetSessionCallback(this));
                    sessionRequest.providerId = getModule().getProviderIdAsString();
                    sessionRequest.execute();
                    showProgressDialog();
                } else {
                    showSuccessDialog();
                }
                break;
            }
            // The bounds check guards against an index from a list that has since shrunk; in that
            // case the task is cleared and the loading state is ended without a request.
            case removeCard: {
                if (selectedIndex != null) {
                    showProgressDialog();
                    if (selectedIndex < cards.size() && cards.get(selectedIndex) != null) {
                        PaymentCard card = cards.get(selectedIndex);
                        // The card object itself is given to the callback, so the callback has the
                        // removed card without depending on the index.
                        RemovePaymentCardRequest removeRequest = new RemovePaymentCardRequest(AppContext.getInstance().getApiBaseUrl(), card.identifier, new RemoveCardCallback(this, card));
                        removeRequest.providerId = getModule().getProviderIdAsString();
                        removeRequest.execute();
                    } else {
                        pendingTask = PendingTask.None;
                        setLoading(false);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Confirms a completed payment with a message chosen by the number of cart items, for example
     * 2 items gives the multiple-items text and 1 item the single-item text. Both OK and
     * cancelling close the activity. It reads cart.items, so cart must be non-null.
     */
    public final void showSuccessDialog() {
        boolean hasMultipleItems = cart.items.size() > 1;
        String messageText = getString(
                hasMultipleItems ? R.string.legend_place_payment_multiple_items_success_message
                        : R.string.legend_place_payment_single_item_success_message
        );
        String titleText = getString(R.string.legend_place_payment_success_title);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(titleText)
                .setMessage(messageText)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                // Show the dialog
                .show();
    }

    /**
     * Offers share, close and add-to-calendar after a booking. Share and add-to-calendar request a
     * deep link from an endpoint chosen by the schedule item's type, ACTIVITY using the
     * activity-slot endpoint. The dialog cannot be cancelled, so the user must pick a button.
     */
    @Override
    public void showActionDialog(int titleResId, int messageResId, boolean isCancellable) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(titleResId))
                .setMessage(getString(messageResId)).setNeutralButton(R.string.activity_booking_share_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (scheduleItem != null && scheduleItem.getBookableItemType() == LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                            requestDeepLink("share", "/legend/createActivitySlotDeepLink");
                        } else {
                            requestDeepLink("share", "/legend/createDeepLink");
                        }

                    }
                }).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton(R.string.legend_add_to_calender, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (scheduleItem.getBookableItemType() == LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                            requestDeepLink("add_to_calendar", "/legend/createActivitySlotDeepLink");
                        } else {
                            requestDeepLink("add_to_calendar", "/legend/createDeepLink");
                        }

                    }
                }).setCancelable(false).create();
        // The dialog must be shown before its buttons are styled, because getButton returns null
        // until then.
        dialog.show();

        // Stacks the buttons vertically and aligns each to the right. Each block has its own try,
        // so a null button or a parent that is not a LinearLayout only leaves that button in its
        // default layout.
        try {
            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            LinearLayout parent = (LinearLayout) btn.getParent();
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) btn.getLayoutParams();
            layoutparams.gravity = Gravity.RIGHT;
            parent.setOrientation(LinearLayout.VERTICAL);
            btn.setLayoutParams(layoutparams);
        } catch (Exception e) {
        }
        try {
            Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            LinearLayout parent = (LinearLayout) btn.getParent();
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) btn.getLayoutParams();
            parent.setOrientation(LinearLayout.VERTICAL);
            layoutparams.gravity = Gravity.RIGHT;
            btn.setLayoutParams(layoutparams);
        } catch (Exception e) {
        }
        try {
            Button btn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            LinearLayout parent = (LinearLayout) btn.getParent();
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) btn.getLayoutParams();
            layoutparams.gravity = Gravity.RIGHT;
            parent.setOrientation(LinearLayout.VERTICAL);
            btn.setLayoutParams(layoutparams);
        } catch (Exception e) {
        }

    }

    /**
     * Static and given the activity explicitly, so a callback holding the activity can redraw it.
     * Rebinds the adapter to the current card list, shows or hides the cart total and buttons, and
     * enables the pay button.
     */
    public static void refreshUi(LegendPaymentActivity paymentActivity) {
        paymentActivity.adapter.cards = paymentActivity.cards;

        // tell the list that its cards changed
        paymentActivity.adapter.notifyDataSetChanged();

        final ViewGroup title_card_view = paymentActivity.findViewById(R.id.title_card_view);
        final ViewGroup button_group = paymentActivity.findViewById(R.id.button_group);
        final Button payButton = paymentActivity.findViewById(R.id.pay_button);
        // INVISIBLE keeps the space of the title and buttons in the layout while no cart is
        // loaded.
        if (paymentActivity.cart != null) {
            title_card_view.setVisibility(View.VISIBLE);
            button_group.setVisibility(View.VISIBLE);
            TextView total_price = paymentActivity.findViewById(R.id.total_price);
            double total = paymentActivity.cart.getTotal();
            Currency currency = paymentActivity.cart.getCurrency();
            // Uses the device locale's currency format, swapping in the cart's currency when it is
            // known. For example, with an en_US locale, USD and a total of 12.5, the text is
            // "$12.50".
            NumberFormat priceFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
            if (currency != null) {
                priceFormat.setCurrency(currency);
            }
            total_price.setText(priceFormat.format(total));
        } else {
            title_card_view.setVisibility(View.INVISIBLE);
            button_group.setVisibility(View.INVISIBLE);
        }
        // The pay button is disabled and dimmed to half opacity only when the list holds exactly
        // one card and that card's identifier is "-1". An empty list or any other single card
        // leaves it enabled.
        if (paymentActivity.cards.size() == 1 && "-1".equals(paymentActivity.cards.get(0).identifier)) {
            payButton.setEnabled(false);
            payButton.setAlpha(0.5f);
        } else {
            payButton.setEnabled(true);
            payButton.setAlpha(1f);
        }
    }
}
