/*
 * Shows the Legend cart as a list with its total and a checkout button. reloadCart fetches the
 * cart for the module's provider and replaces every row. Applying or removing a voucher goes
 * through a request whose callback classes are given this screen and the entry. Checkout, a pull
 * to refresh, a loaded user and a return from the payment screen all reload the cart. Only
 * reloadCart sets the cart field, and rows are bound only after that, so price can always read the
 * cart's currency.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.pendleleisuretrust.R;

import java.text.NumberFormat;

import api.FetchCartRequest;
import app.club.AppContext;
import legendapi.VoucherRemoveRequest;
import legendmodel.CartEntry;
import model.Cart;
import norlezo.CartVoucherClickListener;
import norlezo.RemoveVoucherCallback;

/**
 * The Legend cart: entries, vouchers and total. A voucher is applied or removed, then the cart
 * reloads; checkout opens the payment screen. The provider's user must be signed in.
 */
public class LegendCartListActivity extends LegendBaseActivity {
    /**
     * Null until the first fetch returns. bindEntry and price dereference it, which works because
     * rows exist only after reloadCart has set it and filled the adapter.
     */
    public Cart cart;
    public AlertDialog voucherDialog;
    /**
     * Every row inflates legend_cart_row and is filled by bindEntry.
     */
    public LegendRowAdapter<CartEntry> adapter = new LegendRowAdapter<>(R.layout.legend_cart_row, this::bindEntry);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_payment_cards_list_activity);
        setTitle(R.string.legend_cart_header);
        initToolbar();
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setSwipeRefreshLayout(findViewById(R.id.swipe_container));
        // A pull to refresh fetches the whole cart again rather than updating rows in place.
        swipeRefreshLayout.setOnRefreshListener(this::reloadCart);
        Button checkout = findViewById(R.id.pay_button);
        checkout.setText(R.string.legend_checkout);
        // The screen's own extras, such as its module, are passed on to the payment screen.
        // Request code 1 brings control back to onActivityResult, which reloads whatever the
        // outcome.
        checkout.setOnClickListener(v -> startActivityForResult(new Intent(this, LegendPaymentActivity.class).putExtras(getIntent()), 1));
        // Without a signed-in user nothing is fetched here; onUserLoaded starts the load once a
        // user is loaded.
        if (isUserLoggedIn()) {
            reloadCart();
        } else {
            showLogin();
        }
    }

    /**
     * Called for each row as it appears, reused rows included, so every text, visibility and
     * listener is set each time and nothing is left over from another entry. Only the entry's
     * first voucher is named. Remove shows when the entry has a voucher. Apply shows only when it
     * has none and some are available, so at most one of the two is visible.
     */
    void bindEntry(View row, CartEntry entry, int position) {
        boolean hasVoucher = !entry.vouchers.isEmpty();
        ((TextView) row.findViewById(R.id.entry_name)).setText(entry.name);
        ((TextView) row.findViewById(R.id.entry_price)).setText(price(entry.price));
        TextView remove = row.findViewById(R.id.remove_voucher);
        View apply = row.findViewById(R.id.apply_voucher);
        // Null clears any text left by a reused row.
        remove.setText(hasVoucher ? getString(R.string.legend_remove_voucher, entry.vouchers.get(0).name) : null);
        remove.setVisibility(hasVoucher ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(v -> removeVoucher(entry));
        apply.setVisibility(!hasVoucher && !entry.availableVouchers.isEmpty() ? View.VISIBLE : View.GONE);
        apply.setOnClickListener(v -> showVoucherDialog(entry));
    }

    /**
     * Formats in the default locale's currency style. The currency is switched to the cart's when
     * the cart has one; otherwise the locale's own currency is kept.
     */
    String price(double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        if (cart.getCurrency() != null) {
            format.setCurrency(cart.getCurrency());
        }
        return format.format(amount);
    }

    /** Its Apply button is a CartVoucherClickListener. */
    public void showVoucherDialog(CartEntry entry) {
        // Cleared so that a voucher picked in an earlier dialog is not applied when nothing is
        // picked now.
        entry.selectedVoucher = null;
        // Checked item -1 starts with nothing selected. Each tap stores the voucher at the tapped
        // index, which works because the names are mapped in the same order as availableVouchers.
        voucherDialog = new AlertDialog.Builder(this).setTitle(R.string.legend_apply_voucher)
                .setSingleChoiceItems(entry.availableVouchers.stream().map(v -> v.name).toArray(String[]::new), -1,
                        (dialog, which) -> entry.selectedVoucher = entry.availableVouchers.get(which))
                .setPositiveButton(R.string.legend_apply_voucher, null).setNegativeButton(R.string.cancel, null).show();
        // The button exists only after show(). Replacing its listener means a tap no longer closes
        // the dialog by itself, which leaves closing to CartVoucherClickListener.
        voucherDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CartVoucherClickListener(this, entry));
    }

    public void removeVoucher(CartEntry entry) {
        showProgressWheel();
        // The request sends the cart and entry ids. The provider id is set on it before execute,
        // as in reloadCart.
        VoucherRemoveRequest request = new VoucherRemoveRequest(AppContext.getApiBaseUrl(), cart.id, entry.id, new RemoveVoucherCallback(this, entry));
        request.providerId = getProvider().getProviderIdAsString();
        request.execute();
    }

    public void showProgressWheel() {
        showProgressDialog();
    }

    public LegendModule getProvider() {
        return getModule();
    }

    public void reloadCart() {
        showProgressWheel();
        FetchCartRequest request = new FetchCartRequest(AppContext.getApiBaseUrl(), onUiThread(result -> {
            cart = (Cart) result;
            hideProgressWheel(true);
            // Clearing before adding drops entries the server no longer lists.
            // notifyDataSetChanged then rebinds every row against the new cart.
            adapter.items.clear();
            adapter.items.addAll(cart.items);
            adapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.total_price)).setText(price(cart.getTotal()));
            findViewById(R.id.title_card_view).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the buttons' space in the layout while hiding
            // checkout for an empty cart.
            findViewById(R.id.button_group).setVisibility(cart.items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }));
        request.providerId = getProvider().getProviderIdAsString();
        request.execute();
    }

    public void handleSessionExpired() {
        onSessionExpired();
    }

    @Override
    public void onUserLoaded(AppUser appUser) {
        super.onUserLoaded(appUser);
        reloadCart();
    }

    /**
     * Runs for any request code and result, a cancelled payment included, so the screen always
     * shows the server's current cart afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reloadCart();
    }
}
