package com.albelix.videoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import models.ShopFrontItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import parcel.ParcelHelper;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    VideoPlayerActivity play(String streamType) throws Exception {
        ShopFrontItem item = new ShopFrontItem(new JSONObject("{\"title\":\"Flow\",\"videoUrl\":\"http://127.0.0.1/flow.mp4\",\"streamType\":\"" + streamType + "\"}"));
        Intent intent = new Intent(App.instance, VideoPlayerActivity.class).putExtra("ShopFrontItem_PARCEL_KEY", ParcelHelper.wrap(ShopFrontItem.class, item));
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void vodShowsControlsWhilePlayingUnlessHiddenAndPauseHidesThem() throws Exception {
        VideoPlayerActivity activity = play("VOD");
        View playPause = activity.findViewById(R.id.play_pause);
        assertEquals(View.VISIBLE, activity.controlsView.getVisibility());
        playPause.performClick();
        assertEquals(View.GONE, activity.controlsView.getVisibility());
        playPause.performClick();
        assertEquals(View.VISIBLE, activity.controlsView.getVisibility());

        activity.findViewById(R.id.hide_controls).performClick();
        playPause.performClick();
        playPause.performClick();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(View.GONE, activity.controlsView.getVisibility());
    }

    @Test
    public void liveStartLeavesControlsHidden() throws Exception {
        assertEquals(View.GONE, play("LIVE").controlsView.getVisibility());
    }

    @Test
    public void castOptionsProviderGivesItsOptions() {
        CastOptionsProvider provider = new CastOptionsProvider();
        g6.b_2 options = provider.getCastOptions(App.instance);
        assertEquals("80F4E782", options.receiverApplicationId);
        assertTrue(options.resumeSavedSession);
        assertSame(g6.b_2.z, options.castMediaOptions);
        assertEquals(0.05, options.volumeDelta, 1e-6);
        assertNull(provider.getAdditionalSessionProviders(App.instance));
    }
}
