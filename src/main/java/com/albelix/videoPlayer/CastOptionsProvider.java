/*
 * Supplies the Cast framework's configuration. getCastOptions builds notification options whose
 * target is VideoPlayerActivity and wraps them in media options that name the framework's media
 * intent receiver. It then assembles CastOptions from empty namespace and route-feature lists,
 * default launch options, the static resume and volume settings and a fixed identifier string. No
 * additional session providers are offered.
 */
package com.albelix.videoPlayer;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import g6.o0_2;
import g6.q0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions.Builder notificationBuilder = new NotificationOptions.Builder();
        notificationBuilder.setTargetActivityClassName(VideoPlayerActivity.class.getName());
        NotificationOptions notificationOptions = notificationBuilder.build();
        // The flags and null slots are positional, so their order must match this constructor's
        // parameter list.
        CastMediaOptions castMediaOptions = new CastMediaOptions("com.google.android.gms.cast.framework.media.MediaIntentReceiver", null, null, notificationOptions, false, true);

        List<String> supportedNamespaces = new ArrayList<>();
        LaunchOptions launchOptions = new LaunchOptions();

        List<String> routeFeatures = new ArrayList<>();
        // Static fields of CastOptions are used as the resume and volume settings. requireNonNull
        // throws NullPointerException with this message if either is null, before any CastOptions
        // is built.
        o0_2 resumeOptions = CastOptions.x;
        Objects.requireNonNull(resumeOptions, "use Optional.orNull() instead of Optional.or(null)");
        q0_2 volumeOptions = CastOptions.y;
        Objects.requireNonNull(volumeOptions, "use Optional.orNull() instead of Optional.or(null)");

        // All arguments are positional; the lists built above are passed in empty.
        return new CastOptions("80F4E782", supportedNamespaces, false, launchOptions, true, castMediaOptions, true, 0.05f, false, false, false, routeFeatures, true, false, resumeOptions, volumeOptions);
    }
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No extra session providers are supplied beyond the default Cast session.
        return null;
    }
}
