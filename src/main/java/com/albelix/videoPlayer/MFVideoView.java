/*
 * VideoView that, after the base pause or start runs, reaches the owning VideoPlayerActivity
 * through its PlaybackControlListener to set the controls' visibility. Pause always hides the
 * controls. Start changes them only for VOD sources, following hideControlsWhenPlaying. Any
 * listener set must be a PlaybackControlListener, because both overrides cast it.
 */
package com.albelix.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MFVideoView extends VideoView {
    /*This class is a customizable wrapper class around Videoview class which reports PlayPause Events to a listener*/
    public PlayPauseListener playPauseListener;
    public interface PlayPauseListener {
    }
    public MFVideoView(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    public void pause() {
        super.pause();
        // With no listener set, pause behaves exactly like VideoView.
        if (playPauseListener != null) {
            VideoPlayerActivity.PlaybackControlListener  playbackControlListener = (VideoPlayerActivity.PlaybackControlListener) playPauseListener;
            playbackControlListener.activity.controlsView.setVisibility(GONE);

        }
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            VideoPlayerActivity.PlaybackControlListener  playbackControlListener = (VideoPlayerActivity.PlaybackControlListener) playPauseListener;
            // For any non-VOD type, start leaves the controls' visibility as it was.
            if (playbackControlListener.activity.videoSource.getType() == VideoStreamType.VOD) {
                // For example, with hideControlsWhenPlaying true the controls stay GONE during
                // playback; with false they reappear.
                playbackControlListener.activity.controlsView.setVisibility((playbackControlListener.activity.hideControlsWhenPlaying) ? GONE : VISIBLE);
            }
        }
    }
}
