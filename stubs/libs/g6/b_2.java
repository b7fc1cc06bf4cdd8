// Stand-in for the Cast framework's CastOptions under its compiled name g6.b_2 (outside library
// not available here): plain data holding the main options it is made with, and the defaults.
package g6;

import f6.g;

import h6.a_2;

import java.util.List;

public class b_2 {
    /** Default media, resume and volume options. */
    public static final a_2 z = new a_2(null, null, null, null, false, true);
    public static final o0_2 x = new o0_2();
    public static final q0_2 y = new q0_2();

    public final String receiverApplicationId;
    public final List<String> supportedNamespaces;
    public final boolean stopReceiverApplicationWhenEndingSession;
    public final g launchOptions;
    public final boolean resumeSavedSession;
    public final a_2 castMediaOptions;
    public final boolean enableReconnectionService;
    public final double volumeDelta;

    /** The options; the later flags and options that the code passes are not kept here. */
    public b_2(String receiverApplicationId, List<String> supportedNamespaces, boolean stopReceiverApplicationWhenEndingSession,
            g launchOptions, boolean resumeSavedSession, a_2 castMediaOptions, boolean enableReconnectionService,
            double volumeDelta, boolean enableIpv6Support, boolean outputSwitcherEnabled, boolean remoteToLocalEnabled,
            List<String> routeFeatures, boolean sessionTransferEnabled, boolean connectToReceiverOnly,
            o0_2 resumeOptions, q0_2 volumeOptions) {
        this.receiverApplicationId = receiverApplicationId;
        this.supportedNamespaces = supportedNamespaces;
        this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
        this.launchOptions = launchOptions;
        this.resumeSavedSession = resumeSavedSession;
        this.castMediaOptions = castMediaOptions;
        this.enableReconnectionService = enableReconnectionService;
        this.volumeDelta = volumeDelta;
    }
}
