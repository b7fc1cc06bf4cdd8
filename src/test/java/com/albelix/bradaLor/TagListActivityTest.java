package com.albelix.bradaLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppTestSupport.await;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.albelix.pendleleisuretrust.R;
import com.albelix.videoPlayer.VideoPlayerActivity;

import models.ShopFrontItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import parcel.ParcelHelper;

@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {
    static final String MODULE = "{\"id\":7,\"name\":\"Videos\",\"type\":\"BRADALOR\",\"bradalorId\":\"front\",\"tagId\":\"yoga\",\"widgetId\":\"w1\"}";
    static final String DETAIL = "{\"title\":\"Yoga\",\"sections\":[{\"title\":\"Level\",\"tags\":[\"Beginner\",\"Advanced\"]}],\"items\":"
            + VideoTestServer.items("a", "b", "c").split("\"items\":")[1];
    VideoTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoTestServer();
    }

    TagListActivity launch() throws Exception {
        TagListActivity activity = Robolectric.buildActivity(TagListActivity.class, VideoTestServer.intent(MODULE)).setup().get();
        await(() -> activity.progress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void detailListsItemsThenWidgetListReplacesThemAndTapOpensPlayer() throws Exception {
        server.answer("tags/yoga", 200, DETAIL).answer("widgets/w1/items", 200, VideoTestServer.items("b"));
        TagListActivity activity = launch();
        assertEquals("Yoga", activity.getActionBar().getTitle().toString());
        assertEquals(3, activity.tagWidgetAdapter.e());
        assertTrue(activity.filterButton.isEnabled());

        activity.searchInput.setText("b");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.tagWidgetAdapter.e() == 1);
        assertEquals("b", server.sent("widgets/w1/items", "query").get(0));
        assertTrue(activity.tagDetail.items == activity.tagWidgetAdapter.items);

        ((ViewGroup) activity.list.getChildAt(0)).getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b", ParcelHelper.<ShopFrontItem>unwrap(next.getParcelableExtra("ShopFrontItem_PARCEL_KEY")).title);
    }

    @Test
    public void emptyDetailShowsNoResultsWithoutRetry() throws Exception {
        server.answer("tags/yoga", 200, "{\"title\":\"Yoga\",\"items\":[]}");
        TagListActivity activity = launch();
        assertEquals(View.VISIBLE, activity.flashMessage.getVisibility());
        assertEquals(activity.getString(R.string.search_no_results_title_label), activity.flashMessage.titleView.getText().toString());
        assertEquals(activity.getString(R.string.search_no_results_label), activity.flashMessage.subTitleView.getText().toString());
        assertEquals(View.GONE, activity.flashMessage.button.getVisibility());
    }

    @Test
    public void errorShowsRetryThatLoadsAgain() throws Exception {
        server.answer("tags/yoga", 500, "{}").answer("tags/yoga", 200, DETAIL);
        TagListActivity activity = launch();
        assertNull(activity.tagDetail);
        assertFalse(activity.filterButton.isEnabled());
        assertEquals(activity.getString(R.string.default_unknown_error_title), activity.flashMessage.titleView.getText().toString());
        assertEquals(View.VISIBLE, activity.flashMessage.button.getVisibility());

        activity.flashMessage.button.performClick();
        await(() -> activity.tagDetail != null);
        assertEquals(View.GONE, activity.flashMessage.getVisibility());
        assertEquals(2, server.sent("tags/yoga", "x").size());
    }

    @Test
    public void backKeyHidesKeyboardAndCollapsesSearch() throws Exception {
        server.answer("tags/yoga", 200, DETAIL);
        TagListActivity activity = launch();
        View cancel = activity.findViewById(R.id.search_cancel);
        activity.searchInput.requestFocus();
        activity.searchInput.setText("flow");
        assertEquals(View.VISIBLE, cancel.getVisibility());

        assertTrue(activity.searchInput.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals("", activity.searchInput.getText().toString());
        assertFalse(activity.searchInput.hasFocus());
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, activity.searchInput.getLayoutParams().width);
    }
}
