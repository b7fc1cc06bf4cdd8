/*
 * Names the two ways a video can be delivered.
 */
package com.albelix.videoPlayer;

/** How a video is streamed: on demand (with its playback controls) or live. */
public enum VideoStreamType {
    VOD, LIVE
}
