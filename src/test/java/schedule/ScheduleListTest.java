/*
 * Robolectric tests of the class schedule screen BLActivityScheduleList, fed by a MockWebServer on
 * this machine. open queues the server's answers, launches the screen with a module built from
 * JSON and waits until rows appear or the flash message shows. rows, view, text and background
 * then read the list. The tests check the request path, the day headers and pinned header, the
 * time and availability badges, the details screen a tap opens, and the error and empty states
 * with retry.
 */
package schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.blClass.BLActivityScheduleDetails;
import com.albelix.blClass.BLActivityScheduleList;
import com.albelix.module.BLModule;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.parceler.Parcels;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest {
    /**
     * Three classes. Spin is full (16 of 16) with 3 waiting, Yoga has 12 of 20 booked with
     * bookingStatus BOOKED, and Aqua Fit has no capacity fields. Spread over two days they give
     * five rows: a header, Spin, Yoga, a second header, Aqua Fit.
     */
    static final String CLASSES = q("{'data':[{'title':'Spin','start':'2026-06-01T07:00','site':{'name':'Pendle'},"
            + "'resourceName':'Cycle Studio','capacity':16,'booked':16,'waitingListCount':3},"
            + "{'title':'Yoga','start':'2026-06-01T18:30','capacity':20,'booked':12,'bookingStatus':'BOOKED'},"
            + "{'title':'Aqua Fit','start':'2026-06-02T10:00'}]}");
    final MockWebServer server = new MockWebServer();

    static String q(String s) {
        // This lets the JSON above be written with single quotes. Every single quote in a string
        // value becomes a double quote too.
        return s.replace('\'', '"');
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and pointAppAt then writes that port into the
        // app's URLs.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppTestSupport.pointAppAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    BLActivityScheduleList open(String module, String... answers) throws Exception {
        // An answer starting with ! is served as a 500, with every ! removed from its body; any
        // other answer is a 200. Answers are served in order, one per request.
        for (String answer : answers) server.enqueue(new MockResponse().setResponseCode(answer.startsWith("!") ? 500 : 200).setBody(answer.replace("!", "")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLActivityScheduleList.class).putExtra("Module_PARCEL_KEY",
                Parcels.wrap(BLModule.class, (BLModule) Module.fromJson(new JSONObject(q(module)))));
        BLActivityScheduleList screen = Robolectric.buildActivity(BLActivityScheduleList.class, intent).setup().get();
        // Loading is asynchronous, so this waits until either a row or the flash message (error or
        // empty state) is visible.
        AppTestSupport.await(() -> rows(screen).getChildCount() > 0 || screen.flashMessage.getVisibility() == View.VISIBLE);
        return screen;
    }

    static ViewGroup rows(BLActivityScheduleList screen) {
        return (ViewGroup) screen.list.getChildAt(0);
    }

    static TextView view(BLActivityScheduleList screen, int row, int id) {
        return rows(screen).getChildAt(row).findViewById(id);
    }

    static String text(BLActivityScheduleList screen, int row, int id) {
        // Id 0 means the row itself; it is used for day headers, whose row view is a TextView.
        return (id == 0 ? (TextView) rows(screen).getChildAt(row) : view(screen, row, id)).getText().toString();
    }

    static int background(TextView view) {
        // Returns the resource id the background drawable was loaded from, so badges can be told
        // apart by drawable.
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void scheduleRowsUnderDayHeadersAndTapOpensDetails() throws Exception {
        BLActivityScheduleList screen = open("{'id':60,'type':'BL_SCHEDULE','filters':{'site':'pendle'}}", CLASSES);
        // The module id goes into the path and the module's filters become query parameters.
        assertEquals("/proxy/bl/schedule/60?site=pendle", server.takeRequest().getPath());
        assertEquals(5, rows(screen).getChildCount());
        assertEquals("Monday 1 June", text(screen, 0, 0));
        // The pinned header repeats the first header's day.
        assertEquals("Monday 1 June", ((TextView) screen.pinnedHeader.itemView).getText().toString());
        assertEquals("Spin 7:00 AM Pendle Cycle Studio", text(screen, 1, R.id.bl_schedule_list_item_title) + " "
                + text(screen, 1, R.id.bl_schedule_list_item_time) + " " + text(screen, 1, R.id.bl_schedule_list_item_time_meridiem)
                + " " + text(screen, 1, R.id.bl_schedule_list_item_desc) + " " + text(screen, 1, R.id.bl_schedule_list_item_loc));
        // In a BL_SCHEDULE module a full class shows its waiting count, 3, on the full badge.
        assertEquals("3 waiting", text(screen, 1, R.id.bl_schedule_list_item_wait_status));
        assertEquals(R.drawable.bl_badge_full, background(view(screen, 1, R.id.bl_schedule_list_item_wait_status)));
        // Yoga has spaces, so its wait badge is INVISIBLE (it still takes space) while its booking
        // status reads Booked.
        assertEquals(View.INVISIBLE, view(screen, 2, R.id.bl_schedule_list_item_wait_status).getVisibility());
        assertEquals("Booked", text(screen, 2, R.id.bl_schedule_list_item_booking_status));

        // Row 2 is Yoga. The started intent is replayed into the details screen, which shows the
        // day and 18:30 as 6:30 PM.
        rows(screen).getChildAt(2).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(BLActivityScheduleDetails.class, next).setup().get();
        assertEquals("Monday 1 June, 6:30 PM", ((TextView) details.findViewById(R.id.bl_details_when)).getText().toString());
    }

    @Test
    public void meridiemHiddenIn24HourFormat() throws Exception {
        // This switches the device to 24-hour time before the screen opens.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        BLActivityScheduleList screen = open("{'id':60,'type':'BL_SCHEDULE'}", CLASSES);
        assertEquals("/proxy/bl/schedule/60", server.takeRequest().getPath());
        // Yoga's 18:30 is shown unchanged and its AM/PM view is GONE.
        assertEquals("18:30", text(screen, 2, R.id.bl_schedule_list_item_time));
        assertEquals(View.GONE, view(screen, 2, R.id.bl_schedule_list_item_time_meridiem).getVisibility());
    }

    @Test
    public void availabilityModuleShowsFullSpacesOrNoBadge() throws Exception {
        // With a favourites module and showAvailability, the badge shows free spaces instead of
        // the waiting count.
        BLActivityScheduleList screen = open("{'id':61,'type':'BL_FAVOURITES','showAvailability':true}", CLASSES);
        TextView full = view(screen, 1, R.id.bl_schedule_list_item_wait_status);
        // Spin has 16 of 16 booked, so it reads Full in the bl_full colour on the bordered
        // drawable.
        assertEquals("Full", full.getText().toString());
        assertEquals(screen.getColor(R.color.bl_full), full.getCurrentTextColor());
        assertEquals(R.drawable.bl_border_full, background(full));
        // Yoga has a capacity of 20 minus 12 booked, which gives 8 spaces.
        assertEquals("8 spaces", text(screen, 2, R.id.bl_schedule_list_item_wait_status));
        // Row 4 is Aqua Fit, which has no capacity or booked count, so it shows no badge.
        assertEquals(View.INVISIBLE, view(screen, 4, R.id.bl_schedule_list_item_wait_status).getVisibility());
        assertEquals(R.drawable.bl_status_booked, background(view(screen, 2, R.id.bl_schedule_list_item_booking_status)));
        rows(screen).getChildAt(2).performClick();
        assertNotNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void errorOffersRetryAndAnswerWithoutReadableClassesShowsNone() throws Exception {
        // The first answer is a 500 carrying errorTitle Down. The second, used by the retry, holds
        // one class with no start time.
        BLActivityScheduleList screen = open("{'id':60,'type':'BL_SCHEDULE'}", "!" + q("{'errorTitle':'Down'}"), q("{'data':[{'title':'No start'}]}"));
        assertEquals("Down", screen.flashMessage.titleView.getText().toString());
        // The flash message button requests the schedule again and takes the second queued answer.
        screen.flashMessage.button.performClick();
        AppTestSupport.await(() -> screen.flashMessage.getVisibility() == View.VISIBLE);
        // A class without a start is not listed, so the list is empty: the message reads No
        // classes and the pinned header is hidden.
        assertEquals("No classes", screen.flashMessage.titleView.getText().toString());
        assertEquals(View.GONE, screen.pinnedHeader.itemView.getVisibility());
    }
}
