/*
 * Drives the cart, schedule-details, activity-list and slot-picker screens under Robolectric
 * against a MockWebServer. The server's dispatcher replies from a per-test map of canned answers
 * keyed by "METHOD path", falls back to an empty JSON object, and logs every request together with
 * its body. Each test primes replies with answer or fail and opens a screen through open with the
 * intent the launcher builds. It then waits on the request log or on screen state with
 * AppTestSupport.await before asserting. setUp must run first: it resets Realm, starts the server,
 * points the app at it, saves a user with a token and primes the cart and ACT-1 schedule replies
 * that most tests share.
 */
package com.albelix.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.LauncherActivity;
import com.albelix.pendleleisuretrust.R;

import io.realm.Realm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.shadows.ShadowAlertDialog;

import org.parceler.Parcels;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LegendScreensTest {
    final MockWebServer server = new MockWebServer();
    /**
     * Canned replies keyed by method and path, query included; a test can replace a key partway
     * through to change what the next identical request gets, as the cancel and voucher steps do.
     */
    final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Every request as "METHOD path body" in arrival order; concurrent collections are used
     * because the dispatcher writes from the server's thread while the test thread reads.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * CANCEL targets slot SL-1, the slot that schedule(1, ...) returns; PAGE and SIZE bracket the
     * page number of an activity list request, so PAGE + 2 + SIZE asks for page 2 of ten items.
     */
    static final String CANCEL = "POST /api/legend/bookings/SL-1/cancel", PAGE = "GET /api/legend/activities?page=", SIZE = "&pageSize=10";

    @Before
    public void setUp() throws Exception {
        // Clears stored data so that users or carts saved by an earlier test don't leak into this
        // one.
        Realm.reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Reading the body consumes it, so it is captured once here; a GET logs with an
                // empty body and a trailing space.
                calls.add(r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());
                // Unprimed requests, such as the event log posts, get a 200 with "{}", so screens
                // never stall waiting on them.
                return answers.getOrDefault(r.getMethod() + " " + r.getPath(), new MockResponse().setBody("{}"));
            }
        });
        server.start();
        // The server must already be started before its address is handed to the app.
        AppTestSupport.pointAppAt(server);
        AppUser user = new AppUser();
        // The stored token is what the 401 steps expect to be dropped, leaving isUserLoggedIn
        // false.
        user.realmSet$providerId("legend-7");
        user.realmSet$token("t-0");
        user.save();
        // Entry e1 already carries voucher V-1, and entry e2 offers two vouchers; the first has
        // only a name, so picking index 1 sends identifier F3.
        answer("GET /api/legend/cart", "{'id':'c1','currency':'GBP','total':16.25,'items':[{'id':'e1','name':'Swim','price':12.5,"
                + "'vouchers':[{'id':'V-1','name':'Welcome'}]},{'id':'e2','price':8.75,'availableVouchers':[{'name':'Swim'},{'identifier':'F3'}]}]}");
        // Default schedule: slot SL-1 with status BOOKED, which the details test expects to read
        // "Booked".
        answer("GET /api/legend/activities/ACT-1/schedule", schedule(1, "BOOKED"));
    }

    /** The schedule answer with slot day, and linked members marked Sam B, Kim R[T-1], Lee R, Ash none. */
    static String schedule(int day, String status) {
        // Every booking but M-5's ends with this ACT-1 suffix; M-5's only booking is for ACT-2.
        String act1 = ",'activity':{'identifier':'ACT-1'}}";
        // The details test expects these bookings to mark M-2 booked, M-3 reserved with only T-1
        // as a ticket, M-4 reserved with no tickets and M-5 unmarked.
        return "{'scheduleItem':" + slot(day, status) + ",'members':[{'memberId':'M-2'},{'memberId':'M-3','name':'Kim'},{'memberId':'M-4'},"
                + "{'memberId':'M-5'}],'bookings':[{'memberId':'M-2','bookingStatus':'BOOKED','isTicketed':true,'ticketId':'T-0'" + act1
                + ",{'memberId':'M-3','bookingStatus':'RESERVED','isTicketed':true,'ticketId':'T-1'" + act1
                + ",{'memberId':'M-3','bookingStatus':'BOOKED'" + act1 + ",{'memberId':'M-4','bookingStatus':'RESERVED','ticketId':'T-2'" + act1
                + ",{'memberId':'M-5','bookingStatus':'BOOKED','activity':{'identifier':'ACT-2'}}]}";
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees the server's port before the next test's setUp starts another one.
        server.shutdown();
    }

    static String slot(int day, String status) {
        // slot(4, "") gives id SL-4 with day 4 zero-padded to 04 in both start and end; an empty
        // status becomes an empty bookingStatus string.
        return String.format("{'id':'SL-%d','bookableItemType':'ACTIVITY','start':'2027-01-%02dT09:00','end':'2027-01-%02dT10:00',"
                + "'bookingStatus':'%s'}", day, day, day, status);
    }

    void answer(String request, String body) {
        // Bodies are written with single quotes and turned into JSON double quotes here, so canned
        // text can't hold a literal apostrophe.
        answers.put(request, new MockResponse().setBody(body.replace('\'', '"')));
    }

    void fail(String request, int code, String title) {
        // The screens show errorTitle as the alert title; the title is inserted unescaped, so it
        // must not contain a double quote.
        answers.put(request, new MockResponse().setResponseCode(code).setBody("{\"errorTitle\":\"" + title + "\"}"));
    }

    long count(String call) {
        // Matches by prefix, so count("POST") counts every POST including event log posts, and a
        // path prefix also counts longer paths beneath it.
        return calls.stream().filter(c -> c.startsWith(call)).count();
    }

    /** Waits for a request that starts with call and contains all of parts. */
    void sent(String call, String... parts) {
        // The logged line includes the body, so parts can check fragments of posted JSON.
        AppTestSupport.await(() -> calls.stream().anyMatch(c -> c.startsWith(call) && List.of(parts).stream().allMatch(c::contains)));
    }

    /** The screen of a module entry, with the intent that the launcher builds (null type: the details of ACT-1). */
    static <T extends Activity> T open(String type) throws Exception {
        // The unchecked cast only holds if SCREENS maps the type to the class the caller assigns;
        // a mismatch throws ClassCastException at the call site.
        Class<T> screen = (Class<T>) (type == null ? LegendActivityScheduleDetails.class : LauncherActivity.SCREENS.get(type));
        Module m = Module.fromJson(new JSONObject().put("type", type == null ? "LEGEND_ACTIVITIES" : type).put("providerId", 7));
        // Both extras go on every screen's intent; the module travels parcelled under
        // Module_PARCEL_KEY.
        Intent intent = new Intent(App.instance, screen).putExtra("activityIdentifier", "ACT-1")
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(m.getClass(), m));
        // setup runs create, start and resume, so the screen has begun its first load when this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static LegendActivityScheduleDetails details() throws Exception {
        LegendActivityScheduleDetails d = open(null);
        // Four linked members means the ACT-1 schedule has arrived and been applied.
        AppTestSupport.await(() -> d.linkedMembers.size() == 4);
        return d;
    }

    static View row(View list, int position, int id) {
        // Takes the rows from the list's first child, indexed by position; a missing row or id
        // leads to a NullPointerException.
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position).findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void awaitAlert(String title) {
        // Waits for the newest alert dialog to carry this exact title, so an earlier dialog with a
        // different title doesn't satisfy it.
        AppTestSupport.await(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    void pickVoucher(LegendCartListActivity a, int which) {
        // Row 1 is entry e2, which has no applied voucher; tapping its apply button opens
        // voucherDialog.
        row(a.findViewById(R.id.recycler_view), 1, R.id.apply_voucher).performClick();
        // A negative which selects nothing and only presses OK.
        if (which >= 0) shadowOf(a.voucherDialog).clickOnItem(which);
        a.voucherDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cart_showsVouchersAndTotal_appliesPickedVoucher_checkout() throws Exception {
        LegendCartListActivity a = open("LEGEND_CART");
        AppTestSupport.await(() -> a.cart != null);
        View list = a.findViewById(R.id.recycler_view);
        assertEquals("£16.25", text(a.findViewById(R.id.total_price)));
        // 12.5 is shown with two decimals and the GBP sign, as £12.50.
        assertEquals("£12.50 Remove voucher: Welcome", text(row(list, 0, R.id.entry_price)) + " " + text(row(list, 0, R.id.remove_voucher)));

        // Pressing OK with no choice must close the dialog and send nothing.
        pickVoucher(a, -1);
        assertFalse(a.voucherDialog.isShowing());
        pickVoucher(a, 1);
        sent("POST /api/legend/cart/c1/items/e2/voucher {\"identifier\":\"F3\"}");
        // Exactly one POST across both picks, so the empty pick sent none and applying a voucher
        // logs no event.
        assertEquals(1, count("POST"));
        // A successful apply triggers a second cart fetch.
        AppTestSupport.await(() -> count("GET /api/legend/cart") == 2);

        a.findViewById(R.id.pay_button).performClick();
        // The pay button starts the payment screen and passes the module on.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertTrue(pay.hasExtra("Module_PARCEL_KEY") && pay.getComponent().getClassName().equals(LegendPaymentActivity.class.getName()));
    }

    @Test
    public void removeVoucher_reloadsAndConfirms_failuresAlert_1013ExpiresSession() throws Exception {
        LegendCartListActivity a = open("LEGEND_CART");
        AppTestSupport.await(() -> a.cart != null);
        View remove = row(a.findViewById(R.id.recycler_view), 0, R.id.remove_voucher);
        remove.performClick();
        // A successful removal is logged with the removed voucher's id, V-1.
        sent("POST /api/eventLog", "LEGEND_REMOVE_VOUCHER_SUCCESS", "\"voucherId\":\"V-1\"");
        // Waits for the reloaded cart and the closed progress dialog before checking the
        // confirmation alert.
        AppTestSupport.await(() -> count("GET /api/legend/cart") == 2 && !a.progressDialog.isShowing());
        assertEquals(1, count("DELETE /api/legend/cart/c1/items/e1/voucher"));
        awaitAlert("Voucher removed");

        // Priming a 500 on the same path makes the next tap fail.
        fail("DELETE /api/legend/cart/c1/items/e1/voucher", 500, "Voucher locked");
        remove.performClick();
        awaitAlert("Voucher locked");
        // A 500 only shows the alert; the user stays signed in.
        assertFalse(a.progressDialog.isShowing() || a.isLoginShown());
        sent("POST /api/eventLog", "LEGEND_REMOVE_VOUCHER_FAILURE", "\"orderItemId\":\"e1\"");

        // A 401 on apply shows its alert, opens the login and signs the user out.
        fail("POST /api/legend/cart/c1/items/e2/voucher", 401, "Session expired");
        pickVoucher(a, 0);
        awaitAlert("Session expired");
        assertTrue(a.isLoginShown() && !a.isUserLoggedIn());
    }

    @Test
    public void details_marksLinkedMembers_cancelFailuresThenMessage() throws Exception {
        LegendActivityScheduleDetails d = details();
        String marks = "";
        // One token per linked member in list order: B if booked, R if reserved, then ticketIds as
        // printed by its toString.
        for (var m : d.linkedMembers) marks += (m.isBooked ? "B" : "") + (m.isReserved ? "R" : "") + m.ticketIds + " ";
        assertEquals("B[] R[T-1] R[] [] ", marks);
        // Row 1 is M-3, the only member given a name in the schedule.
        assertEquals("Kim: reserved T-1", text(((ViewGroup) d.findViewById(R.id.linked_members)).getChildAt(1)));
        assertEquals("Booked", text(d.findViewById(R.id.schedule_status)));

        View cancel = d.findViewById(R.id.cancel_booking);
        // A 500 must leave the user signed in, and a following 401 must show the login.
        fail(CANCEL, 500, "Too late");
        cancel.performClick();
        awaitAlert("Too late");
        assertFalse(d.progressDialog.isShowing() || d.isLoginShown());
        sent("POST /api/eventLog", "LEGEND_CANCELLATION_USER_MESSAGE_FAILURE");
        fail(CANCEL, 401, "Session expired");
        cancel.performClick();
        awaitAlert("Session expired");
        assertTrue(d.isLoginShown());

        // The third attempt succeeds, so its message replaces the status text and the cancel
        // button is hidden.
        answer(CANCEL, "{'cancelMessage':'Cancelled: refund in 3 days'}");
        cancel.performClick();
        AppTestSupport.await(() -> d.scheduleItem.cancelMessage != null);
        assertEquals("Cancelled: refund in 3 days", text(d.findViewById(R.id.schedule_status)));
        assertEquals(View.GONE, cancel.getVisibility());
        // A successful cancellation is logged with SL-1 as its sourceId.
        sent("POST /api/eventLog", "LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS", "\"sourceId\":\"SL-1\"");
    }

    void answerActivities(int page, int from, int to) {
        String list = "";
        // Builds comma-joined entries ACT-from through ACT-to.
        for (int i = from; i <= to; i++) list += (i > from ? "," : "") + "{'identifier':'ACT-" + i + "'}";
        // hasMore is true only when to is 10, so page 1 (ACT-1..10) invites another page and page
        // 2 (ACT-11..12) ends the list.
        answer(PAGE + page + SIZE, "{'activities':[" + list + "],'hasMore':" + (to == 10) + "}");
    }

    @Test
    public void activityList_flashActionReloads_pagesOnScroll_tapOpensDetails() throws Exception {
        // The first page fails, so the screen opens with the flash message showing "Offline".
        fail(PAGE + 1 + SIZE, 500, "Offline");
        LegendActivityListActivity a = open("LEGEND_ACTIVITIES");
        AppTestSupport.await(() -> a.flashMessage.getVisibility() == View.VISIBLE && !a.swipeRefreshLayout.isRefreshing());
        assertEquals("Offline", text(a.flashMessage.titleView));
        answerActivities(1, 1, 10);
        answerActivities(2, 11, 12);
        // Lets pending work run; the request count stays at 1, so priming answers alone triggers
        // no reload.
        AppTestSupport.await(() -> true);
        assertEquals(1, server.getRequestCount());

        // The flash message's button starts a refresh that now gets the ten-item page.
        a.flashMessage.button.performClick();
        assertTrue(a.swipeRefreshLayout.isRefreshing());
        AppTestSupport.await(() -> a.adapter.items.size() == 10 && !a.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, a.flashMessage.getVisibility());
        assertEquals(2, server.getRequestCount());
        // Scrolling to the end asks for page 2, bringing the list to 12 items.
        a.recyclerView.scrollTo(0, 100000);
        AppTestSupport.await(() -> a.adapter.items.size() == 12);
        // Scrolling again sends nothing, because page 2 reported hasMore false; three requests in
        // all.
        a.recyclerView.scrollTo(0, 200000);
        AppTestSupport.await(() -> true);
        assertEquals(3, server.getRequestCount());

        ((ViewGroup) a.recyclerView.getChildAt(0)).getChildAt(11).performClick();
        // Row 11 holds ACT-12, and tapping it starts the details screen with that identifier.
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(LegendActivityScheduleDetails.class.getName() + " ACT-12",
                details.getComponent().getClassName() + " " + details.getStringExtra("activityIdentifier"));
    }

    @Test
    public void slotPicker_pageSelectionFollowsDayList_pickedSlotReloadsDetails() throws Exception {
        LegendActivityScheduleDetails d = details();
        // choose_slot starts the picker for a result; the captured intent is used to build the
        // picker by hand.
        d.findViewById(R.id.choose_slot).performClick();
        var started = shadowOf(d).getNextStartedActivityForResult();
        // Seven slots, SL-4 to SL-10, one for each day from 4 to 10.
        String slots = slot(4, "");
        for (int day = 5; day <= 10; day++) slots += "," + slot(day, "");
        answer("GET /api/legend/activities/ACT-1/slots", "{'slots':[" + slots + "]}");
        LegendSlotPickerActivity p = Robolectric.buildActivity(LegendSlotPickerActivity.class, started.intent).setup().get();
        // Seven pager items means the slot list has arrived.
        AppTestSupport.await(() -> p.slotPagerState.items.size() == 7);

        // Row 6 of the day list is SL-10; tapping it must scroll the list and move the pager, its
        // selected position and currentPosition to 6.
        row(p.slotRecyclerView, 6, android.R.id.text1).performClick();
        AppTestSupport.await(() -> p.slotRecyclerView.getScrollY() > 0);
        assertEquals("6 6 6", p.viewPager.getCurrentItem() + " " + p.slotPagerState.selectedPosition + " " + p.currentPosition);
        // Only the tapped row is marked activated.
        assertTrue(row(p.slotRecyclerView, 6, android.R.id.text1).isActivated());
        assertFalse(row(p.slotRecyclerView, 0, android.R.id.text1).isActivated());

        ((ViewGroup) ((ViewGroup) p.viewPager.getChildAt(6)).getChildAt(0)).getChildAt(0).performClick();
        // Primed before the result comes back, so the reload for SL-10 finds its schedule.
        answer("GET /api/legend/activities/ACT-1/schedule?scheduleId=SL-10", schedule(10, ""));
        // Delivers the picker's result intent to the details screen as its activity result.
        shadowOf(d).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        AppTestSupport.await(() -> "SL-10".equals(d.scheduleItem.getId()));
    }
}
