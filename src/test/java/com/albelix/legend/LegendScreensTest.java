package com.albelix.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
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

import parcel.ParcelHelper;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LegendScreensTest {
    final MockWebServer server = new MockWebServer();
    final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Realm.reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                calls.add(r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());
                return answers.getOrDefault(r.getMethod() + " " + r.getPath(), new MockResponse().setBody("{}"));
            }
        });
        server.start();
        AppTestSupport.pointAppAt(server);
        AppUser user = new AppUser();
        user.l0("legend");
        user.K("legend-7");
        user.a("t-0");
        user.save();
        answer("GET /api/legend/cart", "{'id':'c1','currency':'GBP','total':16.25,'items':["
                + "{'id':'e1','name':'Swim','price':12.5,'vouchers':[{'id':'V-1','name':'Welcome'}]},"
                + "{'id':'e2','name':'Court','price':8.75,'availableVouchers':[{'id':'V-2','identifier':'S2','name':'Swim'},{'id':'V-3','identifier':'F3','name':'Friend'}]}]}");
        answer("GET /api/legend/activities/ACT-1/schedule", "{'scheduleItem':" + slot(1, "BOOKED") + "}");
        answer("GET /api/legend/linkedMembers", "{'members':[{'memberId':'M-2','name':'Sam'},{'memberId':'M-3','name':'Kim'},"
                + "{'memberId':'M-4','name':'Lee'},{'memberId':'M-5','name':'Ash'}],'bookings':["
                + "{'memberId':'M-2','bookingStatus':'BOOKED','isTicketed':true,'ticketId':'T-0','activity':{'identifier':'ACT-1'}},"
                + "{'memberId':'M-3','bookingStatus':'RESERVED','isTicketed':true,'ticketId':'T-1','activity':{'identifier':'ACT-1'}},"
                + "{'memberId':'M-3','bookingStatus':'BOOKED','activity':{'identifier':'ACT-1'}},"
                + "{'memberId':'M-4','bookingStatus':'RESERVED','ticketId':'T-2','activity':{'identifier':'ACT-1'}},"
                + "{'memberId':'M-5','bookingStatus':'BOOKED','activity':{'identifier':'ACT-2'}}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String slot(int day, String status) {
        return String.format("{'id':'SL-%d','name':'Swimming','bookableItemType':'ACTIVITY','start':'2027-01-%02dT09:00',"
                + "'end':'2027-01-%02dT10:00','bookingStatus':'%s','activity':{'identifier':'ACT-1'}}", day, day, day, status);
    }

    void answer(String request, String body) {
        answers.put(request, new MockResponse().setBody(body.replace('\'', '"')));
    }

    void fail(String request, int code, String title) {
        answers.put(request, new MockResponse().setResponseCode(code).setBody("{\"errorTitle\":\"" + title + "\"}"));
    }

    /** How many requests start with call ("METHOD path body"). */
    long count(String call) {
        return calls.stream().filter(c -> c.startsWith(call)).count();
    }

    /** Waits for a request that starts with call and contains all of parts. */
    void sent(String call, String... parts) {
        AppTestSupport.await(() -> calls.stream().anyMatch(c -> c.startsWith(call) && List.of(parts).stream().allMatch(c::contains)));
    }

    /** The screen of a module entry, with the intent that the launcher builds. */
    static <T extends Activity> T open(String type) throws Exception {
        Module m = Module.fromJson(new JSONObject().put("type", type).put("name", "Legend").put("providerId", 7));
        Intent intent = new Intent(App.instance, LauncherActivity.SCREENS.get(type))
                .putExtra("Module_PARCEL_KEY", ParcelHelper.wrap((Class<Module>) m.getClass(), m));
        return (T) Robolectric.buildActivity(LauncherActivity.SCREENS.get(type), intent).setup().get();
    }

    static LegendActivityScheduleDetails details() throws Exception {
        LegendModule m = new LegendModule(new JSONObject().put("providerId", 7));
        Intent intent = new Intent(App.instance, LegendActivityScheduleDetails.class).putExtra("activityIdentifier", "ACT-1")
                .putExtra("Module_PARCEL_KEY", ParcelHelper.wrap(LegendModule.class, m));
        LegendActivityScheduleDetails d = Robolectric.buildActivity(LegendActivityScheduleDetails.class, intent).setup().get();
        AppTestSupport.await(() -> d.linkedMembers.size() == 4);
        return d;
    }

    static View row(View list, int position, int id) {
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position).findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void cart_entriesVouchersTotal_pickedVoucherApplied_checkoutOpensPayment() throws Exception {
        LegendCartListActivity a = open("LEGEND_CART");
        AppTestSupport.await(() -> a.cart != null);
        View list = a.findViewById(R.id.recycler_view);
        assertEquals("£16.25", text(a, R.id.total_price));
        assertEquals("£12.50", ((TextView) row(list, 0, R.id.entry_price)).getText().toString());
        assertEquals("Welcome", ((TextView) row(list, 0, R.id.entry_voucher)).getText().toString());
        assertEquals(View.GONE, row(list, 0, R.id.apply_voucher).getVisibility());
        assertEquals(View.GONE, row(list, 1, R.id.remove_voucher).getVisibility());

        row(list, 1, R.id.apply_voucher).performClick();
        a.voucherDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(a.voucherDialog.isShowing());
        row(list, 1, R.id.apply_voucher).performClick();
        shadowOf(a.voucherDialog).clickOnItem(1);
        a.voucherDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sent("POST /api/legend/cart/c1/items/e2/voucher {\"identifier\":\"F3\"}");
        assertEquals(1, count("POST"));
        AppTestSupport.await(() -> count("GET /api/legend/cart") == 2);

        a.findViewById(R.id.pay_button).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(LegendPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(7, ((LegendModule) ParcelHelper.unwrap(pay.getParcelableExtra("Module_PARCEL_KEY"))).providerId);
    }

    @Test
    public void removeVoucher_reloadsConfirmsLogs_failuresAlert_1013ExpiresSessionFirst() throws Exception {
        LegendCartListActivity a = open("LEGEND_CART");
        AppTestSupport.await(() -> a.cart != null);
        View list = a.findViewById(R.id.recycler_view);
        row(list, 0, R.id.remove_voucher).performClick();
        sent("POST /api/eventLog", "LEGEND_REMOVE_VOUCHER_SUCCESS", "\"voucherId\":\"V-1\"");
        AppTestSupport.await(() -> count("GET /api/legend/cart") == 2 && !a.progressDialog.isShowing());
        assertEquals(1, count("DELETE /api/legend/cart/c1/items/e1/voucher"));
        assertEquals("Voucher removed", alertTitle());

        fail("DELETE /api/legend/cart/c1/items/e1/voucher", 500, "Voucher locked");
        row(list, 0, R.id.remove_voucher).performClick();
        AppTestSupport.await(() -> "Voucher locked".equals(alertTitle()));
        assertFalse(a.progressDialog.isShowing() || a.isLoginShown());
        sent("POST /api/eventLog", "LEGEND_REMOVE_VOUCHER_FAILURE", "\"orderItemId\":\"e1\"");

        fail("POST /api/legend/cart/c1/items/e2/voucher", 401, "Session expired");
        row(list, 1, R.id.apply_voucher).performClick();
        shadowOf(a.voucherDialog).clickOnItem(0);
        a.voucherDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> "Session expired".equals(alertTitle()));
        assertTrue(a.isLoginShown() && !a.isUserLoggedIn());
    }

    @Test
    public void details_linkedMembersMarkedFromTheirFirstItemOnThisActivity_cancelShowsMessage() throws Exception {
        LegendActivityScheduleDetails d = details();
        assertTrue(d.linkedMembers.get(0).isBooked && d.linkedMembers.get(0).ticketIds.isEmpty());
        assertTrue(d.linkedMembers.get(1).isReserved && !d.linkedMembers.get(1).isBooked);
        assertEquals("[T-1]", d.linkedMembers.get(1).ticketIds.toString());
        assertTrue(d.linkedMembers.get(2).isReserved && d.linkedMembers.get(2).ticketIds.isEmpty());
        assertFalse(d.linkedMembers.get(3).isBooked || d.linkedMembers.get(3).isReserved);
        assertEquals("Kim: reserved T-1", ((TextView) ((ViewGroup) d.findViewById(R.id.linked_members)).getChildAt(1)).getText().toString());
        assertEquals("Booked", text(d, R.id.schedule_status));

        answer("POST /api/legend/bookings/SL-1/cancel", "{'cancelMessage':'Cancelled: refund in 3 days'}");
        d.findViewById(R.id.cancel_booking).performClick();
        AppTestSupport.await(() -> d.scheduleItem.cancelMessage != null);
        assertEquals("Cancelled: refund in 3 days", text(d, R.id.schedule_status));
        assertEquals(View.GONE, d.findViewById(R.id.cancel_booking).getVisibility());
        assertFalse(d.progressDialog.isShowing());
        sent("POST /api/eventLog", "LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS", "\"sourceId\":\"SL-1\"");
    }

    @Test
    public void cancelFailure_hidesWheelAndShowsError_1013ShowsSignIn() throws Exception {
        LegendActivityScheduleDetails d = details();
        fail("POST /api/legend/bookings/SL-1/cancel", 500, "Too late");
        d.findViewById(R.id.cancel_booking).performClick();
        AppTestSupport.await(() -> "Too late".equals(alertTitle()));
        assertFalse(d.progressDialog.isShowing() || d.isLoginShown());
        sent("POST /api/eventLog", "LEGEND_CANCELLATION_USER_MESSAGE_FAILURE");

        fail("POST /api/legend/bookings/SL-1/cancel", 401, "Session expired");
        d.findViewById(R.id.cancel_booking).performClick();
        AppTestSupport.await(() -> "Session expired".equals(alertTitle()));
        assertTrue(d.isLoginShown());
        assertEquals("Booked", text(d, R.id.schedule_status));
    }

    void answerActivities(int page, int from, int to, boolean more) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i <= to; i++) list.append(i > from ? "," : "").append("{'identifier':'ACT-").append(i).append("','name':'A").append(i).append("'}");
        answer("GET /api/legend/activities?page=" + page + "&pageSize=10", "{'activities':[" + list + "],'hasMore':" + more + "}");
    }

    @Test
    public void activityList_nextPageLoadsOnScrollToEnd_tapOpensDetails() throws Exception {
        answerActivities(1, 1, 10, true);
        answerActivities(2, 11, 12, false);
        LegendActivityListActivity a = open("LEGEND_ACTIVITIES");
        AppTestSupport.await(() -> a.adapter.items.size() == 10 && !a.swipeRefreshLayout.isRefreshing());
        assertEquals(1, server.getRequestCount());
        a.recyclerView.scrollTo(0, 100000);
        AppTestSupport.await(() -> a.adapter.items.size() == 12);
        a.recyclerView.scrollTo(0, 200000);
        AppTestSupport.await(() -> true);
        assertEquals(2, server.getRequestCount());

        ((ViewGroup) a.recyclerView.getChildAt(0)).getChildAt(11).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(LegendActivityScheduleDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("ACT-12", details.getStringExtra("activityIdentifier"));
    }

    @Test
    public void activityList_failureShowsFlash_itsActionResetsPagingAndReloads() throws Exception {
        fail("GET /api/legend/activities?page=1&pageSize=10", 500, "Offline");
        LegendActivityListActivity a = open("LEGEND_ACTIVITIES");
        AppTestSupport.await(() -> a.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals("Offline", a.flashMessage.titleView.getText().toString());
        assertFalse(a.swipeRefreshLayout.isRefreshing());
        assertEquals(1, server.getRequestCount());

        answerActivities(1, 1, 10, true);
        a.flashMessage.button.performClick();
        assertTrue(a.swipeRefreshLayout.isRefreshing());
        AppTestSupport.await(() -> a.adapter.items.size() == 10 && !a.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, a.flashMessage.getVisibility());
    }

    @Test
    public void slotPicker_selectedPageMarksAndScrollsDayList_pickedSlotReloadsDetails() throws Exception {
        LegendActivityScheduleDetails d = details();
        d.findViewById(R.id.choose_slot).performClick();
        var started = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(27, started.requestCode);
        StringBuilder slots = new StringBuilder();
        for (int day = 4; day <= 10; day++) slots.append(day > 4 ? "," : "").append(slot(day, "AVAILABLE"));
        answer("GET /api/legend/activities/ACT-1/slots", "{'slots':[" + slots + "]}");
        LegendSlotPickerActivity p = Robolectric.buildActivity(LegendSlotPickerActivity.class, started.intent).setup().get();
        AppTestSupport.await(() -> p.slotPagerState.items.size() == 7);

        row(p.slotRecyclerView, 6, android.R.id.text1).performClick();
        AppTestSupport.await(() -> p.slotRecyclerView.getScrollY() > 0);
        assertEquals(6, p.viewPager.getCurrentItem());
        assertEquals(6, p.slotPagerState.selectedPosition);
        assertEquals(6, p.currentPosition);
        assertTrue(row(p.slotRecyclerView, 6, android.R.id.text1).isActivated());
        assertFalse(row(p.slotRecyclerView, 0, android.R.id.text1).isActivated());

        ((ViewGroup) ((ViewGroup) p.viewPager.getChildAt(6)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        answer("GET /api/legend/activities/ACT-1/schedule?scheduleId=SL-10", "{'scheduleItem':" + slot(10, "AVAILABLE") + "}");
        shadowOf(d).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        AppTestSupport.await(() -> "SL-10".equals(d.scheduleItem.getId()));
    }
}
