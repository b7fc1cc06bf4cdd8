/*
 * Launches the video player with a shop-front item that differs only in stream type, and checks
 * when the controls are visible. The second test reads the Cast options provider class name from
 * the manifest metadata, creates it by reflection, and checks the options it returns.
 */
package com.albelix.videoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import models.ShopFrontItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.parceler.Parcels;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Builds the item from JSON, wraps it with Parceler under the extra key the activity reads,
     * and runs the activity through setup.
     */
    VideoPlayerActivity play(String streamType) throws Exception {
        ShopFrontItem item = new ShopFrontItem(new JSONObject("{\"title\":\"Flow\",\"videoUrl\":\"v\",\"streamType\":\"" + streamType + "\"}"));
        Intent intent = new Intent(App.instance, VideoPlayerActivity.class).putExtra("ShopFrontItem_PARCEL_KEY", Parcels.wrap(ShopFrontItem.class, item));
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsControlsForVodUnlessHiddenAndPauseHidesThem() throws Exception {
        VideoPlayerActivity activity = play("VOD");
        View playPause = activity.findViewById(R.id.play_pause);
        // A VOD item starts with controls shown. The first tap pauses and hides them, and the
        // second resumes and shows them again.
        assertEquals(View.VISIBLE, activity.controlsView.getVisibility());
        playPause.performClick();
        assertEquals(View.GONE, activity.controlsView.getVisibility());
        playPause.performClick();
        assertEquals(View.VISIBLE, activity.controlsView.getVisibility());
        // Once the hide button is tapped, pausing and resuming leave the controls hidden.
        activity.findViewById(R.id.hide_controls).performClick();
        playPause.performClick();
        playPause.performClick();
        assertEquals(View.GONE, activity.controlsView.getVisibility());
        // A LIVE item starts with controls hidden.
        assertEquals(View.GONE, play("LIVE").controlsView.getVisibility());
    }

    @Test
    public void castOptionsProviderIsNamedInTheManifestAndGivesItsOptions() throws Exception {
        String name = App.instance.getPackageManager().getApplicationInfo(App.instance.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // Loads the class named in the manifest, which shows the name resolves to a provider that
        // can be instantiated.
        var options = ((CastOptionsProvider) Class.forName(name).newInstance()).getCastOptions(App.instance);
        assertEquals("80F4E782", options.receiverApplicationId);
        assertEquals(VideoPlayerActivity.class.getName(), options.castMediaOptions.notificationOptions.targetActivityClassName);
        // The delta is compared with a tolerance because it is a floating-point value.
        assertEquals(0.05, options.volumeDelta, 1e-6);
        assertNull(new CastOptionsProvider().getAdditionalSessionProviders(App.instance));
    }
}
