// Stand-in for the AppSync SDK's AppSyncResponseFetchers (outside library not available here): b is
// NETWORK_ONLY; the in-process service keeps no cache, so it is only a marker.
package com.amazonaws.mobileconnectors.appsync.fetcher;

public final class AppSyncResponseFetchers {
    public static final AppSyncResponseFetchers b = new AppSyncResponseFetchers();
}
