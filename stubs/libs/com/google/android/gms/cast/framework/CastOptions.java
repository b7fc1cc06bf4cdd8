// Stand-in for the Cast framework's CastOptions (outside library not available here): plain data
// holding the main options it is made with, and the defaults.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import g6.o0_2;
import g6.q0_2;

import java.util.List;

public class CastOptions {
    /** Default media, resume and volume options. */
    public static final CastMediaOptions z = new CastMediaOptions(null, null, null, null, false, true);
    public static final o0_2 x = new o0_2();
    public static final q0_2 y = new q0_2();

    /**
     * Public fields stand where the Cast framework's CastOptions has getters such as
     * getReceiverApplicationId, and no CastOptions.Builder is given.
     */
    public final String receiverApplicationId;
    public final List<String> supportedNamespaces;
    public final boolean stopReceiverApplicationWhenEndingSession;
    public final LaunchOptions launchOptions;
    public final boolean resumeSavedSession;
    public final CastMediaOptions castMediaOptions;
    public final boolean enableReconnectionService;
    public final double volumeDelta;

    /** The options; the later flags and options that the code passes are not kept here. */
    public CastOptions(String receiverApplicationId, List<String> supportedNamespaces, boolean stopReceiverApplicationWhenEndingSession,
            LaunchOptions launchOptions, boolean resumeSavedSession, CastMediaOptions castMediaOptions, boolean enableReconnectionService,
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
