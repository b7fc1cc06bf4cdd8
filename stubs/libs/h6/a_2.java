// Stand-in for the Cast framework's CastMediaOptions under its compiled name h6.a_2 (outside
// library not available here): plain data keeping its notification options.
package h6;

public class a_2 {
    public final g notificationOptions;

    public a_2(String mediaIntentReceiverClassName, String expandedControllerActivityClassName, Object imagePicker,
            g notificationOptions, boolean disableRemoteControlNotification, boolean mediaSessionEnabled) {
        this.notificationOptions = notificationOptions;
    }
}
