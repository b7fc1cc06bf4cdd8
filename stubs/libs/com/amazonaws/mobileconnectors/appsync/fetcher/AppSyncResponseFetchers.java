// Stand-in for the AppSync SDK's AppSyncResponseFetchers (outside library not available here): the
// in-process service keeps no cache, so NETWORK_ONLY is only a marker.
package com.amazonaws.mobileconnectors.appsync.fetcher;

public final class AppSyncResponseFetchers {
    public static final AppSyncResponseFetchers NETWORK_ONLY = new AppSyncResponseFetchers();
}
