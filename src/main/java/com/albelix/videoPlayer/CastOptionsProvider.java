package com.albelix.videoPlayer;

import android.content.Context;

import com.google.android.gms.internal.cast.zzev;

import g6.e_2;
import g6.i_2;
import g6.o0_2;
import g6.q0_2;

import h6.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CastOptionsProvider implements e_2 {
    @Override
    public g6.b_2 getCastOptions(Context context) {
        g.a_2 notificationBuilder = new g.a_2();
        notificationBuilder.a = VideoPlayerActivity.class.getName();
        g notificationOptions = notificationBuilder.a();
        new g.a_2().a();
        h6.a_2 castMediaOptions2 = new h6.a_2("com.google.android.gms.cast.framework.media.MediaIntentReceiver", null, null, notificationOptions, false, true);

        List<String> list0 = new ArrayList<>();
        f6.g launchOptions = new f6.g();

        zzev c = zzev.b();
        List<String> list2 = new ArrayList<>();
        zzev.b();
        zzev.b();
        c.a(castMediaOptions2);
        o0_2 resumeOptions = g6.b_2.x;
        Objects.requireNonNull(resumeOptions, "use Optional.orNull() instead of Optional.or(null)");
        q0_2 volumeOptions = g6.b_2.y;
        Objects.requireNonNull(volumeOptions, "use Optional.orNull() instead of Optional.or(null)");

        return new g6.b_2("80F4E782", list0, false, launchOptions, true, castMediaOptions2, true, 0.05f, false, false, false, list2, true, false, resumeOptions, volumeOptions);
    }
    @Override
    public List<i_2> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
