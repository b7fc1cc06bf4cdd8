/*
 * Runs LegendPaymentActivity against a mock server whose dispatcher answers by method and path
 * from a map, falling back to an empty JSON object, and checks sign-in, cart and card loading,
 * card payment, web payment, adding and removing cards, pull-to-refresh and the handling of
 * returned activity results. start stores a signed-in user when asked, builds the screen from a
 * LEGEND_PAYMENT module for provider 7 and releases the server only after the first frame. take
 * skips unrelated requests such as event logs, so an assertion can pick out the one call it needs.
 */
package com.albelix.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import io.realm.Realm;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.club.AppContext;
import org.parceler.Parcels;
import state.BookingState;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LegendPaymentActivityTest {
    MockWebServer server = new MockWebServer();
    /**
     * Keys are the HTTP method and path joined by a space, the same form take compares against.
     */
    final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /** Answers wait for the first frame (which shows the refresh indicator that onCreate posts), as on a device. */
    final CountDownLatch firstFrame = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        Realm.reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // Every answer blocks here until start counts the latch down or five seconds pass.
                firstFrame.await(5, TimeUnit.SECONDS);
                return answers.getOrDefault(r.getMethod() + " " + r.getPath(), new MockResponse().setBody("{}"));
            }
        });
        server.start();
        AppTestSupport.pointAppAt(server);
        // Defaults for every test: a cart in EUR with total 12.345678 and two items, and two saved
        // cards.
        answer("GET /api/legend/cart", "{'id':'c1','currency':'EUR','total':12.345678,'items':[{'blackoutReference':'BR-1'},{'blackoutReference':'BR-2'}]}");
        answer("GET /api/legend/cards", "{'cards':[{'id':'k1','identifier':'tok-1','label':'Visa'},{'id':'k2','identifier':'tok-2','label':'Mastercard'}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void answer(String request, String body) {
        answers.put(request, new MockResponse().setBody(body.replace('\'', '"')));
    }

    /** The next request to methodAndPath; others (event logs) are skipped. */
    RecordedRequest take(String methodAndPath) throws Exception {
        // Each wait lasts up to five seconds; running out of requests fails the test.
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if ((r.getMethod() + " " + r.getPath()).equals(methodAndPath)) return r;
        }
        throw new AssertionError("no request " + methodAndPath);
    }

    LegendPaymentActivity start(boolean webPayment, boolean signedIn) throws Exception {
        // The stored user ties the screen to provider legend with providerId legend-7 and token
        // t-0.
        if (signedIn) {
            AppUser user = new AppUser();
            user.realmSet$provider("legend");
            user.realmSet$providerId("legend-7");
            user.realmSet$token("t-0");
            user.save();
        }
        LegendModule module = new LegendModule(new JSONObject().put("type", "LEGEND_PAYMENT").put("providerId", 7).put("isWebPayment", webPayment));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegendPaymentActivity.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, module));
        LegendPaymentActivity a = Robolectric.buildActivity(LegendPaymentActivity.class, intent).setup().get();
        // Idling the main looper lets onCreate's posted work run, so the first frame exists before
        // any answer is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        firstFrame.countDown();
        // Two cards plus the add-card row make three entries, and the refresh indicator must be
        // off before the tests touch the list.
        if (signedIn) AppTestSupport.await(() -> a.cards.size() == 3 && !a.swipeRefresh.isRefreshing());
        return a;
    }

    static View row(LegendPaymentActivity a, int position, int id) {
        // Finds the view with the given id in the row at that position of the recyclerView's first
        // child.
        return ((ViewGroup) a.recyclerView.getChildAt(0)).getChildAt(position).findViewById(id);
    }

    static void chooseCard(LegendPaymentActivity a, int position, String code) {
        // Tapping the card name selects that card; the security code goes into the same row.
        row(a, position, R.id.card_name).performClick();
        ((EditText) row(a, position, R.id.card_security_code)).setText(code);
    }

    @Test
    public void signedOut_signInRetriesAndLoadsCartThenCards() throws Exception {
        // After login the cards answer is empty, so only the add-card row remains, which is what
        // the wait below checks.
        answer("POST /api/legend/login", "{'username':'alex','ContactIdentifier':'C-1','token':'t-1'}");
        answer("GET /api/legend/cards", "{'cards':[]}");
        // This cache entry must be gone after login.
        App.instance.cache.put("previous user", 1);
        LegendPaymentActivity a = start(false, false);
        assertEquals(View.VISIBLE, a.flashMessage.getVisibility());
        assertEquals("Sign in", a.flashMessage.button.getText().toString());
        a.flashMessage.button.performClick();
        // The login dialog's view holds the username field first and the password field second.
        ViewGroup form = (ViewGroup) shadowOf(a.loginDialog).getView();
        ((EditText) form.getChildAt(0)).setText("alex");
        ((EditText) form.getChildAt(1)).setText("pw");
        a.loginDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> a.cards.size() == 1);

        RecordedRequest login = take("POST /api/legend/login");
        // Login carries the module's providerId as a header and the password in the JSON body; the
        // cart request then uses the token from the login answer.
        assertEquals("7", login.getHeader("providerId"));
        assertEquals("pw", new JSONObject(login.getBody().readUtf8()).getString("password"));
        assertEquals("Bearer t-1", take("GET /api/legend/cart").getHeader("Authorization"));
        take("GET /api/legend/cards");
        // ContactIdentifier from the login answer becomes the stored user's account id.
        assertEquals("C-1", AppUser.findByProviderId("legend-7").getAccountId());
        assertTrue(App.instance.cache.isEmpty());
        assertEquals(View.GONE, a.flashMessage.getVisibility());
        // The total is shown in euros rounded to two places, 12.345678 to 12.35, and pay stays
        // disabled with no card chosen.
        assertEquals("€12.35", ((TextView) a.findViewById(R.id.total_price)).getText().toString());
        assertFalse(a.findViewById(R.id.pay_button).isEnabled());
    }

    @Test
    public void pay_needsCardAndCode_sendsRoundedAmount_sessionToSuccessDialog() throws Exception {
        answer("GET /api/legend/sessions/BR-1", "{'id':'s1','bookableItemType':'ACTIVITY'}");
        LegendPaymentActivity a = start(false, true);
        View pay = a.findViewById(R.id.pay_button);
        // The two invalid taps below must only show toasts, so the request count stays unchanged.
        int sent = server.getRequestCount();
        pay.performClick();
        assertEquals("Please select a card.", ShadowToast.getTextOfLatestToast());
        // Position 1 is the Mastercard card with identifier tok-2.
        chooseCard(a, 1, "");
        pay.performClick();
        assertEquals("Please enter the security code of your card.", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.getRequestCount());
        chooseCard(a, 1, "123");
        Locale.setDefault(Locale.GERMANY); // the amount is sent with a point under a comma locale too
        pay.performClick();
        AppTestSupport.await(() -> a.scheduleItem != null);

        JSONObject body = new JSONObject(take("POST /api/legend/cart/c1/payment").getBody().readUtf8());
        assertEquals("tok-2", body.getString("identifier"));
        assertEquals("123", body.getString("securityCode"));
        // The amount is the total rounded to four places, 12.345678 to 12.3457, sent as a number.
        assertEquals(12.3457, body.getDouble("amount"), 0);
        // After payment the session for the first cart item's blackout reference is fetched, and
        // its bookable item type ends up on scheduleItem.
        take("GET /api/legend/sessions/BR-1");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Payment complete", dialog.getTitle().toString());
        assertEquals("Your bookings are confirmed.", dialog.getMessage().toString());
        assertEquals(LegendActivityScheduleDetails.BookableItemType.ACTIVITY, a.scheduleItem.getBookableItemType());
    }

    @Test
    public void webPayment_sendsReturnAddressAndKeepsItsId() throws Exception {
        answer("POST /api/legend/cart/c1/webPayment", "{'url':'https://pay.test/p'}");
        LegendPaymentActivity a = start(true, true);
        // Position 0 is card tok-1; with web payment the pay tap posts to webPayment instead of
        // payment.
        chooseCard(a, 0, "999");
        Locale.setDefault(Locale.GERMANY);
        a.findViewById(R.id.pay_button).performClick();
        AppTestSupport.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);

        JSONObject body = new JSONObject(take("POST /api/legend/cart/c1/webPayment").getBody().readUtf8());
        String returnId = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_PAYMENT_RETURN_ID", null);
        // The return URL ends in the id stored under SHARED_PREFERENCE_PAYMENT_RETURN_ID, which
        // the web page later compares against.
        assertEquals("mfa://payment/" + returnId, body.getString("returnUrl"));
        var started = shadowOf(a).getNextStartedActivityForResult();
        // Request code 22 is the web payment page, opened with the URL from the answer.
        assertEquals(22, started.requestCode);
        assertEquals("https://pay.test/p", started.intent.getStringExtra("url"));

        LegendWebPageActivity page = Robolectric.buildActivity(LegendWebPageActivity.class, started.intent).setup().get();
        // A payment URL with a different id cancels; only the stored id gives RESULT_OK.
        page.handleUrl(Uri.parse("mfa://payment/other"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        page = Robolectric.buildActivity(LegendWebPageActivity.class, started.intent).setup().get();
        page.handleUrl(Uri.parse("mfa://payment/" + returnId));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void addCard_opensPageAndCode23ReloadsCards() throws Exception {
        answer("POST /api/legend/cards", "{'url':'https://pay.test/add'}");
        LegendPaymentActivity a = start(false, true);
        row(a, 2, R.id.card_add).performClick();
        AppTestSupport.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals("mfa://closeview", new JSONObject(take("POST /api/legend/cards").getBody().readUtf8()).getString("redirectUrl"));
        var started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(23, started.requestCode);

        answer("GET /api/legend/cards", "{'cards':[{'id':'k3','identifier':'tok-3','label':'Amex'}]}");
        // An OK result for code 23 shows the refresh indicator at once and reloads cards, here one
        // Amex card plus the add row.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(a.swipeRefresh.isRefreshing());
        AppTestSupport.await(() -> a.cards.size() == 2 && !a.swipeRefresh.isRefreshing());
        assertEquals("tok-3", a.cards.get(0).identifier);
    }

    @Test
    public void removeCard_goneFromListAndAdapterAndLogged() throws Exception {
        LegendPaymentActivity a = start(false, true);
        // Removal is requested by the card's identifier, tok-1, while the event log records its
        // id, k1.
        row(a, 0, R.id.card_remove).performClick();
        AppTestSupport.await(() -> a.cards.size() == 2);
        take("DELETE /api/legend/cards/tok-1");
        assertEquals(2, ((ViewGroup) a.recyclerView.getChildAt(0)).getChildCount());
        assertEquals("Mastercard", ((TextView) row(a, 0, R.id.card_name)).getText().toString());
        // The remaining Mastercard moves to row 0 and no card stays selected.
        assertNull(a.selectedIndex);
        String log = take("POST /api/eventLog").getBody().readUtf8();
        assertTrue(log, log.contains("LEGEND_PAYMENT_CARD_REMOVAL_SUCCESS") && log.contains("\"cardId\":\"k1\""));
    }

    @Test
    public void removeCardFailure_alertsAndLogs_1013EndsSession() throws Exception {
        // A 500 with an error title and description shows an alert titled from errorTitle, logs a
        // failure and keeps all entries.
        answers.put("DELETE /api/legend/cards/tok-1", new MockResponse().setResponseCode(500)
                .setBody("{\"errorTitle\":\"Card locked\",\"errorDescription\":\"Try later\"}"));
        LegendPaymentActivity a = start(false, true);
        row(a, 0, R.id.card_remove).performClick();
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Card locked".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(3, a.cards.size());
        String log = take("POST /api/eventLog").getBody().readUtf8();
        assertTrue(log, log.contains("LEGEND_PAYMENT_CARD_REMOVAL_FAILURE") && log.contains("\"cardId\":\"k1\""));

        // A 401 answer signs the user out and shows the login prompt, still keeping the cards list
        // as it was.
        answers.put("DELETE /api/legend/cards/tok-1", new MockResponse().setResponseCode(401).setBody("{}"));
        row(a, 0, R.id.card_remove).performClick();
        AppTestSupport.await(a::isLoginShown);
        assertFalse(a.isUserLoggedIn());
        assertEquals(3, a.cards.size());
    }

    @Test
    public void pullToRefresh_reloadsCards() throws Exception {
        LegendPaymentActivity a = start(false, true);
        answer("GET /api/legend/cards", "{'cards':[]}");
        long t = SystemClock.uptimeMillis();
        // A down at y 0 and an up at 600 about 100 ms later count as a pull, which reloads cards;
        // the empty answer leaves only the add row.
        a.swipeRefresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        a.swipeRefresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        AppTestSupport.await(() -> a.cards.size() == 1 && !a.swipeRefresh.isRefreshing());
    }

    @Test
    public void resultCodes22_25_26_endTheFlow() throws Exception {
        // Cleared first so the final check shows which results set it.
        BookingState.shared.needsRefresh = false;
        LegendPaymentActivity a = start(false, false), b = start(false, false), c = start(false, false);
        // Code 22 with RESULT_CANCELED leaves the screen open, and 26 with RESULT_OK finishes it
        // without setting needsRefresh.
        a.onActivityResult(22, Activity.RESULT_CANCELED, null);
        b.onActivityResult(26, Activity.RESULT_OK, null);
        assertTrue(!a.isFinishing() && b.isFinishing() && !BookingState.shared.needsRefresh);
        // Codes 22 and 25 with RESULT_OK both finish with RESULT_OK and leave needsRefresh set.
        a.onActivityResult(22, Activity.RESULT_OK, null);
        c.onActivityResult(25, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing() && c.isFinishing() && BookingState.shared.needsRefresh);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }
}
