/*
 * Holds the app-wide singletons: the instance and context set in onCreate, a shared cache, the
 * activity tracker and the HTTP clients. getHttpClient chooses a client on every call: the signed
 * client once credentials have appeared, otherwise the plain shared base client.
 */
package com.albelix.myfitapplib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.auth.AwsSigningInterceptor;
import app.auth.CognitoCredentialsManager;
import app.club.AppContext;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * The application: the app-wide context, its version, a cache, and the HTTP client of the API
 * calls, which signs each request with SigV4 through the credentials manager's current provider
 * once an identity pool is configured.
 */
public class App extends Application {
    /**
     * Null until onCreate runs, as is context.
     */
    public static App instance;
    public static Context context;

    public final Map<String, Object> cache = new ConcurrentHashMap<>();
    /**
     * Built together with the App, so it is registered for lifecycle callbacks before any activity
     * starts.
     */
    public final ActivityTracker activityTracker = new ActivityTracker(this);
    /** One base client, so that every client shares its connection pool and dispatcher. */
    public static final OkHttpClient baseClient = new OkHttpClient();
    public OkHttpClient httpClient;
    public OkHttpClient signedClient;
    /** The credentials provider that signedClient signs with; a new one builds the client again. */
    public CognitoCachingCredentialsProvider signedProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two callers cannot build the signed client twice for one provider. A
     * provider different from the last one rebuilds the signed client with the stored region and
     * the execute-api service name; the same provider reuses it. Once a signed client exists, it
     * is returned even if the provider later reads null.
     */
    public synchronized OkHttpClient getHttpClient() {
        CognitoCachingCredentialsProvider provider = CognitoCredentialsManager.getInstance().getCredentialsProvider();
        if (provider != null && provider != signedProvider) {
            String region = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_IDENTITY_REGION", null);
            signedClient = baseClient.newBuilder().addInterceptor(new AwsSigningInterceptor(provider, region, "execute-api")).build();
            signedProvider = provider;
        }
        if (signedClient != null) {
            return signedClient;
        }
        // Without credentials the plain base client is used as it is.
        if (httpClient == null) {
            httpClient = baseClient;
        }
        return httpClient;
    }

    /**
     * Any failure of the lookup gives null, which the version getters turn into an empty string.
     */
    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public String getVersionName() {
        return getAppVersion();
    }

    public String getBuildNumber() {
        PackageInfo info = packageInfo();
        // The long version code as decimal text, for example 12 as "12".
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }
}
