/*
 * Looks up each setting by name in the config preferences, falling back to the app's string
 * resource when no value is stored.
 */
package com.albelix.myfitapplib;

import android.content.Context;

import com.albelix.pendleleisuretrust.R;

/**
 * The app's settings: its server addresses and app key. Each comes from the app's resources
 * unless the config preferences hold a value under the same name.
 */
public class Preferences {

    private static String get(Context context, String name, int resId) {
        // The resource string serves only as the default for a key that is absent from the
        // preferences.
        return context.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE).getString(name, context.getString(resId));
    }

    public static String getCurationUrl(Context context) {
        return get(context, "curation_url", R.string.curation_url);
    }

    public static String getBaseUrl(Context context) {
        return get(context, "base_url", R.string.base_url);
    }

    public static String getServerUrl(Context context) {
        return get(context, "server_url", R.string.server_url);
    }

    public static String getAppKey(Context context) {
        return get(context, "app_key", R.string.app_key);
    }
}
