/*
 * Drives the info list and detail screens against a mock server, from the launcher's module entry
 * through loading, layout options, empty and failed answers, retry and pull-to-refresh, to the
 * detail page in a WebView. Each test queues JSON bodies in the order the screens request them,
 * and answer turns the single quotes used here into double quotes first. open builds the list
 * screen from module JSON, rows reads the shown titles row by row, and tap opens a list and clicks
 * one row to get the detail intent.
 */
package com.albelix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.LauncherActivity;
import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import org.parceler.Parcels;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * TWO has two sections, News with three items and Offers with one; ONE has a single section
     * with a single item.
     */
    static final String TWO = "{'data':[{'title':'News','items':[{'id':'n1','title':'One'},{'id':'n2','title':'Two'},"
            + "{'id':'n3','title':'Three'}]},{'title':'Offers','items':[{'id':'o1','title':'Four'}]}]}";
    static final String ONE = "{'data':[{'title':'About','items':[{'id':'a1','title':'Us'}]}]}";
    final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppTestSupport.pointAppAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void answer(String json) {
        server.enqueue(new MockResponse().setBody(json.replace('\'', '"')));
    }

    /** The list screen, with the intent that the launcher builds for this module entry. */
    static InfoListViewActivity open(String module) throws Exception {
        Module m = Module.fromJson(new JSONObject(module));
        // The screen class comes from the launcher's type-to-screen map, and the module travels as
        // a parcel under Module_PARCEL_KEY.
        Intent intent = new Intent(App.instance, LauncherActivity.SCREENS.get(m.type))
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(m.getClass(), m));
        return Robolectric.buildActivity(InfoListViewActivity.class, intent).setup().get();
    }

    static ViewGroup row(Activity a, int r) {
        // Reads row r from the first child of info_list; past the last row this yields null, which
        // ends the loop in rows.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.info_list)).getChildAt(0)).getChildAt(r);
    }

    static List<List<String>> rows(Activity a) {
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; row(a, r) != null; r++) {
            List<String> cells = new ArrayList<>();
            // Every cell of a row adds its title text, so a grid row holding two items gives two
            // strings.
            for (int c = 0; c < row(a, r).getChildCount(); c++) {
                cells.add(((TextView) row(a, r).getChildAt(c).findViewById(R.id.title)).getText().toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void launcherOpensGridListWithHeadersAndPullRefreshes() throws Exception {
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit().putString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", "t").commit();
        // The first queued body answers the launcher's config request with one INFO module using
        // layout option 1; the second answers the list request.
        answer("{'apiBaseUrl':'http://a','modules':[{'id':7,'name':'News','type':'INFO','layoutOption':1}]}");
        answer(TWO);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waiting for the module to arrive first avoids clicking an empty module list.
        await(() -> launcher.modules.size() == 1);
        ((ViewGroup) ((ViewGroup) launcher.findViewById(R.id.module_list)).getChildAt(0)).getChildAt(1).performClick();
        InfoListViewActivity a = Robolectric.buildActivity(InfoListViewActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        await(() -> rows(a).size() == 5);
        // With layout option 1, section headers take a row of their own and items share rows two
        // at a time, so the three News items give One and Two, then Three.
        assertEquals(List.of(List.of("News"), List.of("One", "Two"), List.of("Three"), List.of("Offers"), List.of("Four")), rows(a));
        // The first recorded request is the config one, so the second must be the list for module
        // 7.
        server.takeRequest();
        assertEquals("/proxy/info/list/7", server.takeRequest().getPath());

        answer(ONE);
        // A touch going down at y 50, moving to 300 and lifting at 600 pulls the list far enough
        // to refresh, which fetches ONE and replaces all rows.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 600}}) {
            a.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        await(() -> rows(a).size() == 2);
        assertEquals(List.of(List.of("About"), List.of("Us")), rows(a));
    }

    @Test
    public void listLayoutGivesEachItemARowAndOverlayTitlesAreWhite() throws Exception {
        answer(TWO);
        InfoListViewActivity list = open("{'id':1,'type':'INFO','layoutOption':0}");
        // Layout option 0 gives each header and each item its own row: two headers plus four items
        // make six.
        await(() -> rows(list).size() == 6);
        assertEquals(List.of(List.of("One"), List.of("Two")), rows(list).subList(1, 3));
        answer(TWO);
        InfoListViewActivity overlay = open("{'id':1,'type':'INFO','layoutOption':3}");
        await(() -> rows(overlay).size() == 6);
        // Layout option 3 turns item titles white while the section header keeps another colour.
        assertEquals(Color.WHITE, ((TextView) row(overlay, 1).findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(((TextView) row(overlay, 0).findViewById(R.id.title)).getCurrentTextColor() != Color.WHITE);
    }

    @Test
    public void sectionsWithoutItemsKeepTheListWithNoNewsFound() throws Exception {
        // A section with no items field yields no rows, yet shows the No News found message with
        // the list still visible.
        answer("{'data':[{'title':'Empty'}]}");
        InfoListViewActivity a = open("{'id':1,'type':'INFO'}");
        await(() -> a.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals("No News found", text(a.flashMessage.subTitleView));
        assertEquals(View.VISIBLE, a.swipeRefreshLayout.getVisibility());
        assertEquals(0, rows(a).size());
    }

    @Test
    public void emptyOrFailedResponseShowsErrorWithRetryThatLoadsAgain() throws Exception {
        // An empty data array shows the no-data texts and hides the progress bar.
        answer("{'data':[]}");
        InfoListViewActivity a = open("{'id':1,'type':'INFO'}");
        await(() -> a.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.default_error_title_no_data), text(a.flashMessage.titleView));
        assertEquals(a.getString(R.string.default_error_description_no_data), text(a.flashMessage.subTitleView));
        assertEquals(View.GONE, a.progress.getVisibility());

        // Repointing curation_url away from the mock server makes the retry fail; the click shows
        // progress at once, and the failure brings the unknown-error title.
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit().putString("curation_url", "http://127.0.0.1:1").commit();
        a.flashMessage.button.performClick();
        assertEquals(View.VISIBLE, a.progress.getVisibility());
        await(() -> a.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.default_unknown_error_title), text(a.flashMessage.titleView));

        AppTestSupport.pointAppAt(server);
        // After a 404 the button still reads re_try, and the next click with TWO queued loads six
        // rows and hides the message.
        server.enqueue(new MockResponse().setResponseCode(404));
        a.flashMessage.button.performClick();
        await(() -> a.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.re_try), text(a.flashMessage.button));
        answer(TWO);
        a.flashMessage.button.performClick();
        await(() -> rows(a).size() == 6);
        assertEquals(View.GONE, a.flashMessage.getVisibility());
    }

    @Test
    public void singleItemOpensDetailDirectlyWhenTheModuleAsks() throws Exception {
        answer(ONE);
        InfoListViewActivity a = open("{'id':1,'type':'INFO','openSingleItemDirectly':true}");
        // With the flag set and only one item, the list finishes itself and starts the detail
        // screen with that item under Info_PARCEL_KEY.
        await(a::isFinishing);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Us", Parcels.<Info>unwrap(detail.getParcelableExtra("Info_PARCEL_KEY")).getTitle());

        // The list stays and starts nothing when the flag is false or when more than one item came
        // back.
        for (String[] c : new String[][] {{"false", ONE}, {"true", TWO}}) {
            answer(c[1]);
            InfoListViewActivity stays = open("{'id':1,'type':'INFO','openSingleItemDirectly':" + c[0] + "}");
            await(() -> rows(stays).size() > 1);
            assertTrue(!stays.isFinishing() && shadowOf(stays).getNextStartedActivity() == null);
        }
    }

    Intent tap(int r) throws Exception {
        answer(TWO);
        InfoListViewActivity list = open("{'id':1,'name':'News','type':'INFO'}");
        await(() -> rows(list).size() == 6);
        // Consuming the list request here lets callers take the detail request next.
        server.takeRequest();
        // Clicks the first cell of row r, which for row 0 is the News header.
        row(list, r).getChildAt(0).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void tapOnItemOpensItsPageWithBaseUrlAndStylesheet() throws Exception {
        // A header tap starts nothing; row 2 in list layout is item n2.
        assertNull(tap(0));
        Intent intent = tap(2);
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        answer("{'data':{'id':'n2','title':'Two!','content':'<p>Body</p>'},'config':{'baseUrl':'http://x/','defaultCssUrl':'http://x/a.css'}}");
        InfoDetailActivity a = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        // The detail screen takes its title from the module name carried through the intent.
        assertEquals("News", a.getTitle().toString());
        await(() -> "Two!".equals(text(a.findViewById(R.id.title))));
        assertEquals("/proxy/info/item/n2", server.takeRequest().getPath());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL();
        assertEquals("http://x/", page.baseUrl);
        // The page is loaded with the config's baseUrl and has a stylesheet link to defaultCssUrl
        // added along with the content.
        assertTrue(page.data.contains("<link rel=\"stylesheet\" href=\"http://x/a.css\">") && page.data.contains("<p>Body</p>"));
    }

    @Test
    public void missingItemShowsNotFoundTexts() throws Exception {
        // Row 1 is item n1, answered first with a 404.
        Intent intent = tap(1);
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"errorTitle\":\"Not found\"}"));
        InfoDetailActivity a = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        // Both the 404 and the retried answer show the same not-found texts.
        for (String next : new String[] {"{'config':{}}", null}) {
            await(() -> a.flashMessage.getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.INFO_DETAIL_404_ERROR_TITLE), text(a.flashMessage.titleView));
            assertEquals(a.getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION), text(a.flashMessage.subTitleView));
            if (next != null) {
                answer(next); // retry: a body without the item (1005)
                a.flashMessage.button.performClick();
            }
        }
        // The list request, the first detail request and the single retry make three requests.
        assertEquals(3, server.getRequestCount());
    }
}
