/*
 * Reads the video item from the intent, shows its title in the action bar and the controls bar,
 * wires the hide and play/pause buttons, and starts playback at once. The video view reports start
 * and pause to PlaybackControlListener, which holds this activity so it can reach the controls and
 * the hideControlsWhenPlaying flag.
 */
package com.albelix.videoPlayer;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.albelix.pendleleisuretrust.R;

import models.ShopFrontItem;

import org.parceler.Parcels;

/**
 * Plays the video of its "ShopFrontItem_PARCEL_KEY" extra. The play button starts and pauses it;
 * the controls bar (title, hide button) shows while a VOD video plays, unless hidden.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /** Lets the video view reach this screen's controls on start and pause. */
    public static class PlaybackControlListener implements MFVideoView.PlayPauseListener {
        public final VideoPlayerActivity activity;

        public PlaybackControlListener(VideoPlayerActivity activity) {
            this.activity = activity;
        }
    }

    public MFVideoView videoView;
    public View controlsView;
    public ShopFrontItem videoSource;
    /**
     * Set only by the hide button; nothing in this class sets it back to false.
     */
    public boolean hideControlsWhenPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoSource = Parcels.unwrap(getIntent().getParcelableExtra("ShopFrontItem_PARCEL_KEY"));
        setTitle(videoSource.title);
        controlsView = findViewById(R.id.controls);
        ((TextView) findViewById(R.id.video_title)).setText(videoSource.title);
        findViewById(R.id.hide_controls).setOnClickListener(v -> {
            hideControlsWhenPlaying = true;
            controlsView.setVisibility(View.GONE);
        });
        videoView = findViewById(R.id.video_view);
        // The listener is attached before the first start, so the opening start is reported too.
        videoView.setPlayPauseListener(new PlaybackControlListener(this));
        findViewById(R.id.play_pause).setOnClickListener(v -> {
            if (videoView.isPlaying()) videoView.pause(); else videoView.start();
        });
        videoView.setVideoURI(Uri.parse(videoSource.videoUrl));
        videoView.start();
    }
}
