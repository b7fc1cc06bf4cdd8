/*
 * Runs Robolectric tests of the bradalor video screens: the tag list with its search and filter
 * sheet, and the completed and favourite pages. A MockWebServer dispatcher answers paths under
 * /api/bradalor/ from per-path reply queues filled by answer() and records each answered URL in
 * sent. launch() opens a screen through the launcher's screen map and waits until its progress
 * view hides.
 */
package app.bradalor.listing;

import static org.junit.Assert.*;
import static testsupport.AppTestSupport.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.bradaLor.CompletedWorkoutsActivity;
import com.albelix.bradaLor.FavListActivity;
import com.albelix.bradaLor.TagListActivity;
import com.albelix.bradaLor.VideoPageActivity;
import com.albelix.bradaLor.modal.TagGroupSection;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.LauncherActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;
import com.albelix.videoPlayer.VideoPlayerActivity;

import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

import models.ShopFrontItem;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import org.parceler.Parcels;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /** Per path after /api/bradalor/: replies ("status body") in turn, the last one repeating. */
    final Map<String, ArrayDeque<String>> answers = new HashMap<>();
    /**
     * Copy-on-write because the dispatcher adds to it from the server thread while the tests read
     * it.
     */
    final List<HttpUrl> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        io.realm.Realm.reset();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keys are the path after the prefix, so /api/bradalor/tags/yoga becomes
                // tags/yoga.
                String path = request.getRequestUrl().encodedPath().replace("/api/bradalor/", "");
                ArrayDeque<String> replies = answers.get(path);
                // Paths with no queued replies get an empty object and are not recorded in sent.
                if (replies == null) return new MockResponse().setBody("{}");
                sent.add(request.getRequestUrl());
                // Takes the head while more than one reply is left and otherwise keeps serving the
                // last, so answer(p, "500 {}", x) fails once and then returns x every time.
                String reply = replies.size() > 1 ? replies.poll() : replies.peek();
                // A reply is a three-digit status, a space, then the body: "500 {}" sends status
                // 500 with body {}.
                return new MockResponse().setResponseCode(Integer.parseInt(reply.substring(0, 3))).setBody(reply.substring(4));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppTestSupport.pointAppAt(server);
    }

    void answer(String path, String... replies) {
        answers.computeIfAbsent(path, k -> new ArrayDeque<>()).addAll(Arrays.asList(replies));
    }

    /** A reply listing "id" or "id:sectionKey" videos ("banner": an entry without a video). */
    static String items(String... ids) {
        StringJoiner list = new StringJoiner(",", "200 {\"title\":\"Library\",\"items\":[", "]}");
        for (String id : ids) {
            // The trailing colon makes split always give the parts needed: "a" gives [a, ""] and
            // "a:A" gives [a, A, ""].
            String[] p = (id + ":").split(":", -1);
            // Each entry also uses its id as its title, and every id except banner gets a
            // videoUrl.
            list.add(String.format("{\"id\":\"%1$s\",\"title\":\"%1$s\",\"sectionKey\":\"%2$s\"%3$s}", p[0], p[1], p[0].equals("banner") ? "" : ",\"videoUrl\":\"v\""));
        }
        return list.toString();
    }

    /**
     * The tag detail reply: items a, b and c under the title Yoga, with one Level section holding
     * the tags Beginner and Advanced.
     */
    static final String DETAIL = items("a", "b", "c").replace("Library\"", "Yoga\",\"sections\":[{\"title\":\"Level\",\"tags\":[\"Beginner\",\"Advanced\"]}]");

    List<String> sent(String path, String param) {
        List<String> values = new ArrayList<>();
        // Collects that parameter from every recorded URL ending in the path, in send order, with
        // null where the parameter was absent.
        for (HttpUrl url : sent) if (url.encodedPath().endsWith("/bradalor/" + path)) values.add(url.queryParameter(param));
        return values;
    }

    /** Opens the screen of a module of that type with the intent that the launcher builds. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T launch(String type) throws Exception {
        // The module names bradalor front, tag yoga and widget w1, which match the paths the tests
        // answer.
        Module module = Module.fromJson(new JSONObject("{\"name\":\"Videos\",\"type\":\"" + type + "\",\"bradalorId\":\"front\",\"tagId\":\"yoga\",\"widgetId\":\"w1\"}"));
        Intent intent = new Intent(App.instance, LauncherActivity.SCREENS.get(type)).putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
        T activity = Robolectric.buildActivity((Class<T>) LauncherActivity.SCREENS.get(type), intent).setup().get();
        View progress = activity.findViewById(R.id.progress);
        // The screen's first load is done once its progress view is hidden.
        await(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void tagScreenListsDetailThenWidgetListAndTapOpensPlayer() throws Exception {
        answer("tags/yoga", DETAIL);
        answer("widgets/w1/items", items("b"));
        TagListActivity activity = launch("BRADALOR");
        // The action bar takes the detail's title, and the list holds its three items.
        assertEquals("Yoga", activity.getActionBar().getTitle().toString());
        assertEquals(3, activity.tagWidgetAdapter.getItemCount());

        // A search sends the widget items request with the query, and the answer's single item
        // replaces the list.
        activity.searchInput.setText("b");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.tagWidgetAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("b"), sent("widgets/w1/items", "query"));
        // The adapter and the tag detail share one list object, so the search results live in
        // both.
        assertSame(activity.tagDetail.items, activity.tagWidgetAdapter.items);

        ((ViewGroup) activity.list.getChildAt(0)).getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b", Parcels.<ShopFrontItem>unwrap(next.getParcelableExtra("ShopFrontItem_PARCEL_KEY")).title);
    }

    @Test
    public void tagScreenErrorRetriesAndEmptyShowsNoResultsWithoutRetry() throws Exception {
        // The first load fails with 500, and the retry returns a detail with no items.
        answer("tags/yoga", "500 {}", "200 {\"title\":\"Yoga\",\"items\":[]}");
        TagListActivity activity = launch("BRADALOR");
        assertFalse(activity.filterButton.isEnabled());
        assertEquals(activity.getString(R.string.default_unknown_error_title), activity.flashMessage.titleView.getText().toString());
        // The retry button reloads the detail, which makes two requests in all.
        activity.flashMessage.button.performClick();
        await(() -> activity.tagDetail != null);
        assertEquals(2, sent.size());
        // An empty item list shows the no-results message with its retry button hidden.
        assertEquals(View.VISIBLE, activity.flashMessage.getVisibility());
        assertEquals(activity.getString(R.string.search_no_results_title_label), activity.flashMessage.titleView.getText().toString());
        assertEquals(activity.getString(R.string.search_no_results_label), activity.flashMessage.subTitleView.getText().toString());
        assertEquals(View.GONE, activity.flashMessage.button.getVisibility());
    }

    @Test
    public void backKeyHidesKeyboardAndCollapsesSearch() throws Exception {
        answer("tags/yoga", DETAIL);
        TagListActivity activity = launch("BRADALOR");
        View cancel = activity.findViewById(R.id.search_cancel);
        activity.searchInput.requestFocus();
        activity.searchInput.setText("flow");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Only the back key is consumed before the keyboard: it clears the text, hides cancel and
        // returns the field to its expanded width.
        assertFalse(activity.searchInput.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.searchInput.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals("", activity.searchInput.getText().toString());
        assertEquals(activity.expandedWidth, activity.searchInput.getLayoutParams().width);
    }

    Dialog openSheet(TagListActivity activity) {
        // Opening the sheet starts its own load, and the helper waits for the sheet's progress
        // view to hide.
        activity.filterButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        await(() -> sheet.findViewById(R.id.progress).getVisibility() == View.GONE);
        return sheet;
    }

    /** Ticks a tag of the preview and waits for the count ("Found 1 item" unless given). */
    static void tick(Dialog sheet, int tag, String count) {
        ((CheckBox) ((ViewGroup) sheet.findViewById(R.id.filter_sections)).getChildAt(1 + tag)).setChecked(true);
        // Checking the box starts a preview request at once, so the count reads ... until that
        // answer arrives.
        assertEquals("...", info(sheet));
        await(() -> info(sheet).equals(count));
    }

    static String info(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.infoTxtView)).getText().toString();
    }

    @Test
    public void filterSheetPreviewsTheShopFrontAndCountsWhatTheChoiceFinds() throws Exception {
        answer("tags/yoga", DETAIL);
        // The shop front fails first, then lists a banner and three videos, then one video, then
        // nothing.
        answer("front/shopfront", "500 {}", items("banner", "a", "b", "c"), items("a"), items());
        TagListActivity activity = launch("BRADALOR");
        Dialog sheet = openSheet(activity);
        FlashMessage flash = sheet.findViewById(R.id.flash_message);
        // The failed preview offers a retry button.
        assertEquals(activity.getString(R.string.re_try), flash.button.getText().toString());
        flash.button.performClick();
        // After the retry the preview shows three rows; the banner, which has no video, is left
        // out.
        await(() -> ((RecyclerView) sheet.findViewById(R.id.video_list)).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, flash.getVisibility());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The sheet is 80% of the screen's height, so a 1000-pixel-high display gives 800.
        assertEquals((int) (size.y * 0.8), sheet.getWindow().getAttributes().height);
        assertEquals("Library", activity.bradalorTitle);
        assertEquals("Found 3 items", info(sheet));

        // Checking Beginner sends it as the tags parameter; the two earlier shop front requests
        // sent an empty tags value.
        tick(sheet, 0, "Found 1 item");
        assertEquals(Arrays.asList("", "", "Beginner"), sent("front/shopfront", "tags"));
        // The next preview returns no items, so the count reads No results and the flash message
        // shows.
        tick(sheet, 1, "No results");
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals("No News found", flash.subTitleView.getText().toString());
    }

    @Test
    public void filterCancelHandsBackTheCopiesAndGoTheChosenSections() throws Exception {
        answer("tags/yoga", DETAIL);
        answer("front/shopfront", items("a"));
        answer("widgets/w1/items", items("a"));
        TagListActivity activity = launch("BRADALOR");
        ArrayList<TagGroupSection> original = activity.filterSections;
        Dialog sheet = openSheet(activity);
        tick(sheet, 0, "Found 1 item");
        sheet.findViewById(R.id.cancel_button).performClick();
        assertFalse(sheet.isShowing());
        // Cancel still replaces the activity's sections with the sheet's copies, yet the list
        // reload that follows sends no tags.
        assertNotSame(original, activity.filterSections);
        await(() -> sent("widgets/w1/items", "tags").equals(Arrays.asList("")));

        ArrayList<TagGroupSection> copies = activity.filterSections;
        sheet = openSheet(activity);
        tick(sheet, 1, "Found 1 item");
        sheet.findViewById(R.id.go_button).performClick();
        assertFalse(sheet.isShowing());
        // Go keeps that same list object and applies the checked Advanced tag: the button counts
        // one and the reload sends it.
        assertSame(copies, activity.filterSections);
        assertEquals("Filter (1)", activity.filterButton.getText().toString());
        await(() -> sent("widgets/w1/items", "tags").equals(Arrays.asList("", "Advanced")));
    }

    /** Scrolls to the end of the list until an empty page ends it; gives the rows ("#" headers). */
    static List<String> scrollToEnd(VideoPageActivity activity) {
        // Each pass scrolls, asks for the next page and waits for it, until an empty page sets
        // endOfList.
        while (!activity.endOfList) {
            activity.list.scrollTo(0, activity.list.getChildAt(0).getHeight());
            activity.loadNextPage();
            await(() -> !activity.loading);
        }
        List<String> rows = new ArrayList<>();
        // Header rows are strings and are marked with #, while video rows show their id.
        for (Object row : activity.adapter.items) rows.add(row instanceof String ? "#" + row : ((ShopFrontItem) row).id);
        return rows;
    }

    @Test
    public void completedPagesAppendWithAHeaderWhereTheSectionChanges() throws Exception {
        // Three pages: a and b in A, then c in A and d in B, then an empty page that ends the
        // list.
        answer("completed", items("a:A", "b:A"), items("c:A", "d:B"), items());
        CompletedWorkoutsActivity activity = launch("BRADALOR_COMPLETED");
        // A header is added only where the section changes, so c joins A without a new header.
        assertEquals(Arrays.asList("#A", "a", "b", "c", "#B", "d"), scrollToEnd(activity));
        assertEquals("Completed workouts", activity.getActionBar().getTitle().toString());
        // Once the list has ended, another call sends no request, so only pages 1 to 3 went out.
        activity.loadNextPage();
        assertEquals(Arrays.asList("1", "2", "3"), sent("completed", "page"));
    }

    @Test
    public void completedErrorClearsTheListAndRetriesFromPageOne() throws Exception {
        // Page 1 succeeds and page 2 fails; the retry then reloads page 1, and page 2 comes back
        // empty.
        answer("completed", items("a:A"), "500 {}", items("a:A"), items());
        CompletedWorkoutsActivity activity = launch("BRADALOR_COMPLETED");
        activity.loadNextPage();
        await(() -> !activity.loading);
        // A failed page empties the whole list rather than keeping page 1.
        assertTrue(activity.adapter.items.isEmpty());
        activity.flashMessage.button.performClick();
        assertEquals(Arrays.asList("#A", "a"), scrollToEnd(activity));
        assertEquals(Arrays.asList("1", "2", "1", "2"), sent("completed", "page"));
    }

    @Test
    public void favouritesPageWithoutHeaders() throws Exception {
        // Items from two sections still show without headers on this screen.
        answer("favourites", items("a:A", "b:B"), items());
        FavListActivity activity = launch("BRADALOR_FAVOURITES");
        assertEquals(Arrays.asList("a", "b"), scrollToEnd(activity));
        assertEquals("Favourite videos", activity.getActionBar().getTitle().toString());
    }
}
