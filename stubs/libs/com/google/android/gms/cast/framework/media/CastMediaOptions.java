// Stand-in for the Cast framework's CastMediaOptions (outside library not available here): plain
// data keeping its notification options.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    public final NotificationOptions notificationOptions;

    /**
     * Only notificationOptions is kept; the other arguments are dropped.
     */
    public CastMediaOptions(String mediaIntentReceiverClassName, String expandedControllerActivityClassName, Object imagePicker,
            NotificationOptions notificationOptions, boolean disableRemoteControlNotification, boolean mediaSessionEnabled) {
        this.notificationOptions = notificationOptions;
    }
}
