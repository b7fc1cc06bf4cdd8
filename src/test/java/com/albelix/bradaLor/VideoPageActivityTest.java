package com.albelix.bradaLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppTestSupport.await;

import android.view.View;

import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.ShopFrontItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPageActivityTest {
    VideoTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoTestServer();
    }

    <T extends VideoPageActivity> T launch(Class<T> type, String moduleType) throws Exception {
        T activity = Robolectric.buildActivity(type, VideoTestServer.intent("{\"id\":8,\"name\":\"Mine\",\"type\":\"" + moduleType + "\",\"widgetId\":\"w\"}")).setup().get();
        await(() -> !activity.loading);
        return activity;
    }

    /** Scrolls to the end of the list until an empty page ends it. */
    static void loadAll(VideoPageActivity activity) {
        while (!activity.endOfList) {
            activity.list.scrollTo(0, activity.list.getChildAt(0).getHeight());
            activity.loadNextPage();
            await(() -> !activity.loading);
        }
    }

    static List<String> rows(VideoPageActivity activity) {
        List<String> rows = new ArrayList<>();
        for (Object row : activity.adapter.items) rows.add(row instanceof String ? "#" + row : ((ShopFrontItem) row).id);
        return rows;
    }

    @Test
    public void completedPagesAppendWithAHeaderWhereTheSectionChanges() throws Exception {
        server.answer("completed", 200, VideoTestServer.items("a:A", "b:A")).answer("completed", 200, VideoTestServer.items("c:A", "d:B"))
                .answer("completed", 200, VideoTestServer.items());
        CompletedWorkoutsActivity activity = launch(CompletedWorkoutsActivity.class, "BRADALOR_COMPLETED");
        assertEquals("Completed workouts", activity.getActionBar().getTitle().toString());
        loadAll(activity);
        assertEquals(Arrays.asList("#A", "a", "b", "c", "#B", "d"), rows(activity));
        assertEquals(Arrays.asList("1", "2", "3"), server.sent("completed", "page"));
        assertEquals(View.GONE, activity.flashMessage.getVisibility());
        activity.loadNextPage();
        assertEquals(3, server.sent("completed", "page").size());
    }

    @Test
    public void completedErrorClearsTheListAndRetriesFromPageOne() throws Exception {
        server.answer("completed", 200, VideoTestServer.items("a:A")).answer("completed", 500, "{}")
                .answer("completed", 200, VideoTestServer.items("a:A")).answer("completed", 200, VideoTestServer.items());
        CompletedWorkoutsActivity activity = launch(CompletedWorkoutsActivity.class, "BRADALOR_COMPLETED");
        activity.loadNextPage();
        await(() -> !activity.loading);
        assertTrue(activity.adapter.items.isEmpty());
        assertEquals(View.VISIBLE, activity.flashMessage.button.getVisibility());

        activity.flashMessage.button.performClick();
        await(() -> !activity.loading);
        loadAll(activity);
        assertEquals(Arrays.asList("#A", "a"), rows(activity));
        assertEquals(Arrays.asList("1", "2", "1", "2"), server.sent("completed", "page"));
    }

    @Test
    public void favouritesPageWithoutHeadersAndEmptyListShowsNoResults() throws Exception {
        server.answer("favourites", 200, VideoTestServer.items("a:A", "b:B")).answer("favourites", 200, VideoTestServer.items());
        FavListActivity activity = launch(FavListActivity.class, "BRADALOR_FAVOURITES");
        assertEquals("Favourite videos", activity.getActionBar().getTitle().toString());
        loadAll(activity);
        assertEquals(Arrays.asList("a", "b"), rows(activity));

        activity.reloadFromStart();
        await(() -> !activity.loading);
        assertTrue(activity.adapter.items.isEmpty());
        assertEquals(activity.getString(R.string.search_no_results_title_label), activity.flashMessage.subTitleView.getText().toString());
        assertEquals(View.GONE, activity.flashMessage.button.getVisibility());
    }
}
