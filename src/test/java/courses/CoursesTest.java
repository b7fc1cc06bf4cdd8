/*
 * Covers the courses screens against a fresh mock server per test, with club 7 and an app id
 * stored. The course request path is built from these. The helpers build course JSON and answers,
 * open the list activity, and wait for its refresh to end. The tests cover the route from the
 * launcher through the list and details to the share intent. They also cover the empty and error
 * messages with retry, the request's parsing rules, banners keyed by weekday, and pull-to-refresh,
 * which is only allowed at the very top of the list.
 */
package courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppTestSupport.await;

import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.courses.ActivityCourseDetails;
import com.albelix.courses.CoursesListActivity;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.LauncherActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * A share block reused by most answers. Its text and url end up in the shared message, but its
     * title does not.
     */
    static final String SHARE = "\"shareDetails\":{\"title\":\"Share it\",\"text\":\"Join me\",\"url\":\"https://example.org/c\"}";
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppTestSupport.pointAppAt(server);
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit()
                .putInt("SHARED_PREFERENCE_CLUB_ID", 7).putString("SHARED_PREFERENCE_APP_ID", "app-1").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A null location leaves the key out. categories is spliced in as raw JSON, so "null" gives
     * JSON null and "\"Kids\"" gives a string.
     */
    static String course(String name, String location, String categories) {
        return "{\"name\":\"" + name + "\",\"shortDesc\":\"About " + name + "\",\"startTime\":\"Mon 10:00\",\"duration\":\"45 mins\""
                + (location == null ? "" : ",\"location\":\"" + location + "\"") + ",\"categories\":" + categories + "}";
    }

    static String answer(String items) {
        return "{\"courseItemJSONDTOList\":[" + items + "]," + SHARE + "}";
    }

    CoursesListActivity open(Intent intent, String body) {
        server.enqueue(new MockResponse().setBody(body));
        CoursesListActivity activity = Robolectric.buildActivity(CoursesListActivity.class, intent).setup().get();
        // Waits until the first load finishes, so callers see the answer applied.
        await(() -> !activity.swipeRefreshLayout.isRefreshing());
        return activity;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensCoursesAndTapOpensDetails() throws Exception {
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit().putString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", "t").commit();
        server.enqueue(new MockResponse().setBody("{\"apiBaseUrl\":\"x\",\"appId\":\"app-1\",\"clubId\":7,"
                + "\"modules\":[{\"id\":50,\"name\":\"Courses\",\"type\":\"COURSES\"}]}"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits for the config to load before reading the module rows.
        await(() -> launcher.modules.size() == 1);
        ViewGroup rows = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.module_list)).getChildAt(0);
        rows.getChildAt(1).performClick();
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(CoursesListActivity.class.getName(), intent.getComponent().getClassName());

        // Three courses cover location plus category, a location holding the text null, and no
        // location with null categories.
        CoursesListActivity list = open(intent, answer(course("Swim", "Pool", "\"Kids\"") + "," + course("Yoga", "null", "\"Calm\"")
                + "," + course("Tennis", null, "null")));
        // Skips the launcher's config request, so the next recorded request is the course list.
        server.takeRequest();
        assertEquals("/proxy/json/courseItems/7?appid=app-1", server.takeRequest().getPath());
        assertEquals("Courses", list.getTitle().toString());
        ListView listView = list.findViewById(R.id.list_view);
        await(() -> listView.getChildCount() == 3);
        View row = listView.getChildAt(0);
        assertEquals("Swim", text(row, R.id.course_list_item_title));
        assertEquals("About Swim", text(row, R.id.course_list_item_desc));
        assertEquals("Mon 10:00", text(row, R.id.start_time));
        assertEquals("45 mins", text(row, R.id.duration));
        // The location cell joins location and categories with a comma. The text null and missing
        // values are left out, which gives just Calm for Yoga and an empty cell for Tennis.
        assertEquals("Pool, Kids", text(row, R.id.course_list_item_loc));
        assertEquals("Calm", text(listView.getChildAt(1), R.id.course_list_item_loc));
        assertEquals("", text(listView.getChildAt(2), R.id.course_list_item_loc));

        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Intent details = Shadows.shadowOf(list).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Round-trips the intent through a Parcel, so the details screen reads extras that really
        // survived parceling. The class loader is set so the wrapped course can be read back.
        details.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        copy.setExtrasClassLoader(getClass().getClassLoader());
        ActivityCourseDetails screen = Robolectric.buildActivity(ActivityCourseDetails.class, copy).setup().get();
        assertEquals("Yoga", text(screen.getWindow().getDecorView(), R.id.course_name));
        // Yoga's location text null is treated as no location, so the field is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.course_location).getVisibility());
        assertEquals("Calm", text(screen.getWindow().getDecorView(), R.id.course_categories));
        screen.findViewById(R.id.course_share).performClick();
        // Sharing starts a chooser, and the real send intent is inside its EXTRA_INTENT. Its text
        // is the course name, the share text and the url, one per line.
        Intent send = Shadows.shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Yoga\nJoin me\nhttps://example.org/c", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noCoursesShowsMessageOverList() {
        CoursesListActivity list = open(new Intent(), answer(""));
        FlashMessage message = list.findViewById(R.id.flash_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No Course found", message.subTitleView.getText().toString());
        assertEquals(0, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void badResponseShowsError1004AndRetryLoads() {
        // No course list in the answer is a bad response, shown with the default error title and
        // message.
        CoursesListActivity list = open(new Intent(), "{" + SHARE + "}");
        assertEquals(View.VISIBLE, list.flashMessage.getVisibility());
        assertEquals(list.getString(R.string.club_search_default_error_message_title), list.flashMessage.titleView.getText().toString());
        assertEquals(list.getString(R.string.default_unknown_error_message), list.flashMessage.subTitleView.getText().toString());

        server.enqueue(new MockResponse().setBody(answer(course("Swim", "Pool", "\"Kids\""))));
        // The retry button loads again, and the good answer hides the message and fills the list.
        list.flashMessage.button.performClick();
        await(() -> list.findViewById(R.id.list_view) != null && !list.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, list.flashMessage.getVisibility());
        assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    /** The request's rules: code 1004 for a bad list or an error document, any failed item fails it, share is optional. */
    @Test
    public void requestErrorsAndOptionalShare() {
        // Queued in this order: a list with one item missing its name, an error document, and a
        // share block with only a title.
        String[] bodies = {
                "{\"courseItemJSONDTOList\":[" + course("Swim", "Pool", "null") + ",{\"shortDesc\":\"no name\"}]}",
                "{\"responseDocType\":\"ERROR_RESPONSE\",\"errorTitle\":\"Closed\",\"errorDescription\":\"Club closed\"}",
                "{\"courseItemJSONDTOList\":[" + course("Swim", "Pool", "null") + "],\"shareDetails\":{\"title\":\"x\"}}"};
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
        CourseItemsRequest bad = run();
        assertTrue(result instanceof MFResponseError);
        assertEquals(1004, bad.getError().getCode());
        assertEquals(App.instance.getString(R.string.club_search_default_error_message_title), bad.getError().getTitle());
        CourseItemsRequest closed = run();
        assertEquals(1004, closed.getError().getCode());
        assertEquals("Closed", closed.getError().getTitle());
        assertEquals("Club closed", closed.getError().getDescription());
        CourseItemsRequest noShare = run();
        // On success the listener receives the request itself, whose fields hold the parsed data.
        assertEquals(noShare, result);
        // A share block without its text and url is dropped rather than failing the request.
        assertNull(noShare.share);
        assertEquals(1, noShare.courseItems.size());
    }

    /**
     * Whatever the last run passed to its listener, either the request or an MFResponseError.
     */
    Object result;

    /** Runs a request for club 7 and keeps what its listener got in result. */
    CourseItemsRequest run() {
        AtomicReference<Object> done = new AtomicReference<>();
        CourseItemsRequest request = new CourseItemsRequest(new BaseApiClient.Listener() {
            @Override
            public void onSuccessResponse(BaseApiClient source, Object result) {
                done.set(result);
            }

            @Override
            public void onErrorResponse(BaseApiClient source, MFResponseError error) {
                done.set(error);
            }
        }, 7);
        // The request runs in the background, so await blocks until either listener method has
        // stored a value.
        request.execute();
        await(() -> done.get() != null);
        result = done.get();
        return request;
    }

    @Test
    public void bannersKeyedByDay() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"courseItemJSONDTOList\":[],\"banners\":["
                + "{\"dow\":\"Mon\",\"dowInt\":1,\"title\":\"Monday\",\"url\":\"u\"},{\"dow\":\"Sun\",\"dowInt\":0,\"title\":\"Sunday\",\"url\":\"u\"},"
                + "{\"dow\":\"Wed\",\"dowInt\":3,\"title\":\"Wed 1\",\"url\":\"u\"},{\"dow\":\"Wed\",\"dowInt\":3,\"title\":\"Wed 2\",\"url\":\"u\"}]}"));
        CourseItemsRequest request = run();
        // Keys are (dowInt + 6) % 7, so Monday is 0: Mon 1 gives 0, Sun 0 gives 6 and Wed 3 gives
        // 2. The two Wednesday banners share key 2, the later one wins, and three keys remain.
        assertEquals(3, request.banners.length());
        assertEquals("Monday", ((CourseBanner) request.banners.get("0")).title);
        assertEquals("Sunday", ((CourseBanner) request.banners.get("6")).title);
        assertEquals("Wed 2", ((CourseBanner) request.banners.get("2")).title);
    }

    @Test
    public void pullToRefreshOnlyAtTop() {
        StringBuilder many = new StringBuilder(course("C0", "Pool", "null"));
        for (int i = 1; i < 30; i++) {
            many.append(',').append(course("C" + i, "Pool", "null"));
        }
        CoursesListActivity list = open(new Intent(), answer(many.toString()));
        ListView listView = list.findViewById(R.id.list_view);
        await(() -> listView.getChildCount() > 0);
        // Thirty rows make the list scroll. Refresh is enabled while the first row is at the top.
        assertTrue(list.swipeRefreshLayout.isEnabled());
        listView.setSelection(10);
        await(() -> listView.getFirstVisiblePosition() == 10);
        // Away from the top, refresh is disabled and a pull does nothing.
        assertFalse(list.swipeRefreshLayout.isEnabled());
        pull(list);
        assertFalse(list.swipeRefreshLayout.isRefreshing());
        listView.setSelectionFromTop(0, -20);
        // Even at position 0, a first row scrolled up by 20 pixels keeps refresh disabled. It is
        // only enabled once that row's top is back at 0.
        await(() -> listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == -20);
        assertFalse(list.swipeRefreshLayout.isEnabled());
        listView.setSelection(0);
        await(() -> listView.getChildAt(0).getTop() == 0);
        assertTrue(list.swipeRefreshLayout.isEnabled());

        server.enqueue(new MockResponse().setBody(answer(course("Only", "Pool", "null"))));
        pull(list);
        // At the top a pull starts a refresh, which reloads the single-course answer.
        assertTrue(list.swipeRefreshLayout.isRefreshing());
        await(() -> !list.swipeRefreshLayout.isRefreshing());
        assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    static void pull(CoursesListActivity list) {
        // Two events make a drag from y 10 down to y 600.
        list.swipeRefreshLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.swipeRefreshLayout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 600, 0));
    }
}
