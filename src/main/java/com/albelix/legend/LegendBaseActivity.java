/*
 * Shared base for the Legend screens. It holds the Legend module from the Intent, the schedule
 * item being shown, and the progress and refresh views. Requests are built through legendRequest
 * and answered through onUiThread, which moves both callbacks to the UI thread and sends errors to
 * showApiError by default. Sign-in runs from showLogin's dialog to signIn, which saves the
 * returned user under this provider and calls onUserLoaded. Subclasses override onUserLoaded to
 * load their data, and a 1013 error deletes the user and starts sign-in again.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.KinesisEventLog;

import java.util.function.Consumer;

import api.LegendLoginRequest;
import app.club.AppContext;
import legendapi.LegendApiManager;
import org.parceler.Parcels;
import state.BookingState;

import org.json.JSONObject;

/**
 * Base of the Legend screens: the Legend module of the Module_PARCEL_KEY extra; the sign-in to the
 * provider (a dialog, the app's own sign-in request, the user stored, then onUserLoaded); the
 * progress dialog and pull-to-refresh indicator; API errors, where 1013 ends the session; the event
 * logs of the Legend requests; and the share and add-to-calendar links of the booked item.
 */
public class LegendBaseActivity extends AppCompatActivity {
    /**
     * Null when the Intent has no Module extra.
     */
    public LegendModule module;
    /**
     * The item a subclass shows; requestDeepLink builds its link request and calendar entry from
     * it.
     */
    public LegendScheduleItem scheduleItem;
    /**
     * Set only through setSwipeRefreshLayout; hideProgressWheel checks it for null, so screens
     * without pull-to-refresh can leave it unset.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressDialog progressDialog;
    /**
     * Kept so showLogin can tell that a dialog is already open and avoid opening a second one.
     */
    public AlertDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable extra = getIntent().getParcelableExtra("Module_PARCEL_KEY");
        if (extra != null) {
            module = Parcels.unwrap(extra);
        }
    }

    public LegendModule getModule() {
        return module;
    }

    public LegendModule getLegendModule() {
        return module;
    }

    public void initToolbar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen instead of navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        swipeRefreshLayout = layout;
    }

    public String getUserProviderId() {
        // The key under which this provider's signed-in user is stored, derived by
        // LegendApiManager from the provider id.
        return LegendApiManager.userProviderId(getModule().getProviderIdAsString());
    }

    /** Whether a user of this module's provider is signed in. */
    public boolean isUserLoggedIn() {
        return AppUser.findByProviderId(getUserProviderId()) != null;
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so the user cannot close it while a request runs; only
            // dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
        }
        // Repeated calls while it is showing do not show it a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Dismisses the progress dialog and, with stopRefreshing, the pull-to-refresh indicator. */
    public void hideProgressWheel(boolean stopRefreshing) {
        dismissProgressDialog();
        if (stopRefreshing && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setLoading(boolean loading) {
        // false also stops the pull-to-refresh indicator.
        if (loading) {
            showProgressDialog();
        } else {
            hideProgressWheel(true);
        }
    }

    public boolean isLoginShown() {
        return loginDialog != null && loginDialog.isShowing();
    }

    /** Asks for the provider's user name and password and signs in with them. */
    public void showLogin() {
        // A second call while the dialog is open does nothing, so repeated 1013 errors open only
        // one sign-in dialog.
        if (isLoginShown()) {
            return;
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText username = new EditText(this);
        username.setHint(R.string.legend_username);
        EditText password = new EditText(this);
        password.setHint(R.string.legend_password);
        // The password field masks what is typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(username);
        form.addView(password);
        // Cancel just closes the dialog; the positive button reads both fields when pressed and
        // signs in with them.
        loginDialog = new AlertDialog.Builder(this).setTitle(R.string.gs_activity_login_title).setView(form)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.gs_activity_login_title, (dialog, which) ->
                        signIn(username.getText().toString(), password.getText().toString()))
                .show();
    }

    /** Signs in to the provider; the answer is stored as the provider's user and handed to onUserLoaded. */
    public void signIn(String username, String password) {
        showProgressDialog();
        // Read before the request so the saved user is stored under the same provider key that
        // isUserLoggedIn looks up.
        String userProviderId = getUserProviderId();
        LegendLoginRequest request = new LegendLoginRequest(AppContext.getInstance().getApiBaseUrl(), username, password, onUiThread(result -> {
            AppUser user = new AppUser();
            user.updateFromLegendJson((JSONObject) result);
            user.realmSet$providerId(userProviderId);
            // The fallback null means an answer without a token stores null rather than an empty
            // string.
            user.realmSet$token(((JSONObject) result).optString("token", null));
            user.save();
            // Subclasses override onUserLoaded to carry on with their work; the base version only
            // closes the progress dialog.
            onUserLoaded(user);
        }));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** A request listener that hands the answer to done, or shows the error, on the UI thread. */
    public BaseApiClient.Listener onUiThread(Consumer<Object> done) {
        // Errors go to showApiError by default, so a 1013 error leads to sign-in.
        return onUiThread(done, this::showApiError);
    }

    /** A request listener that hands the answer to done, or the error to failed, on the UI thread. */
    public BaseApiClient.Listener onUiThread(Consumer<Object> done, Consumer<MFResponseError> failed) {
        return new BaseApiClient.Listener() {
            @Override
            public void onSuccessResponse(BaseApiClient source, Object result) {
                // Both callbacks are posted to the UI thread because the consumers update views.
                runOnUiThread(() -> done.accept(result));
            }

            @Override
            public void onErrorResponse(BaseApiClient source, MFResponseError error) {
                runOnUiThread(() -> failed.accept(error));
            }
        };
    }

    /** A request to the Legend API path for this module's provider. */
    public LegendApiManager legendRequest(String path, BaseApiClient.Listener listener) {
        LegendApiManager request = new LegendApiManager(AppContext.getApiBaseUrl(), path, listener);
        // Every request built here carries this module's provider id.
        request.providerId = getModule().getProviderIdAsString();
        return request;
    }

    /** The provider's user has signed in. */
    public void onUserLoaded(AppUser appUser) {
        dismissProgressDialog();
    }

    /** The Legend session has ended: the stored user is signed out and asked to sign in again. */
    public void onSessionExpired() {
        // Deleting the stored user makes isUserLoggedIn false until the next sign-in.
        AppUser.deleteByProviderId(getUserProviderId());
        showLogin();
    }

    /** Shows the error of a Legend request: 1013 ends the session, any other opens an alert. */
    public void showApiError(MFResponseError error) {
        // Progress and refresh stop in both cases, before the sign-in dialog or the alert appears.
        hideProgressWheel(true);
        if (error.getCode() == 1013) {
            onSessionExpired();
        } else {
            new AlertDialog.Builder(this).setTitle(error.getTitle()).setMessage(error.getDescription())
                    .setPositiveButton(R.string.alert_dialog_ok, null).show();
        }
    }

    public void showError(MFResponseError error) {
        // A plain alert with no 1013 handling, unlike showApiError.
        new AlertDialog.Builder(this).setTitle(error.getTitle()).setMessage(error.getDescription())
                .setPositiveButton(R.string.ok, null).show();
    }

    public KinesisEventLog createEventLog(LegendApiManager request) {
        KinesisEventLog log = new KinesisEventLog();
        // The log is returned for the caller to add body parameters to, as addScheduleParams does.
        log.prepare();
        log.addHeaderParam("providerId", request.providerId);
        return log;
    }

    public void showActionDialog(int titleResId, int messageResId, boolean isCancellable) {
        new AlertDialog.Builder(this).setTitle(titleResId).setMessage(messageResId)
                .setPositiveButton(R.string.alert_dialog_ok, null).setCancelable(isCancellable).show();
    }

    /**
     * Asks the Legend API (path) for a link to scheduleItem, then shares it ("share") or opens the
     * calendar's new-event screen with it ("add_to_calendar").
     */
    public void requestDeepLink(String action, String path) {
        showProgressDialog();
        // Read now, so the calendar title comes from the item shown when the request was made.
        LegendScheduleItem item = scheduleItem;
        LegendApiManager request = new LegendApiManager(AppContext.getInstance().getApiBaseUrl(), path, onUiThread(result -> {
            // optString gives an empty string when url is missing.
            String link = ((JSONObject) result).optString("url");
            dismissProgressDialog();
            // Any action other than "share" opens the calendar's insert screen, with the item's
            // name as the title and the link as the description.
            startActivity("share".equals(action)
                    ? Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), null)
                    : new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.Events.TITLE, item.name).putExtra(CalendarContract.Events.DESCRIPTION, link));
        }));
        // Sent as a POST that carries the item's id.
        request.method = JsonApiClient.POST;
        request.providerId = getModule().getProviderIdAsString();
        request.addParameter("id", item.getId());
        request.execute();
    }

    /** The booking flow (request code 25) confirmed a booking: booking screens reload, the caller hears RESULT_OK. */
    public void onBookingConfirmed() {
        // The flag lives in the shared BookingState, so other booking screens can see it.
        BookingState.shared.needsRefresh = true;
        // Sets this screen's result, which the caller receives when the screen finishes.
        setResult(RESULT_OK);
    }

    /** The booking flow (request code 25 or 26) has closed: nothing is left loading. */
    public void onBookingFlowClosed() {
        // Ends any progress dialog and refresh indicator that were left from starting the flow.
        hideProgressWheel(true);
    }
}
