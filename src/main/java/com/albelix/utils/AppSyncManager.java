/*
 * Keeps one shared AppSyncManager and sends the device's installation record to the AppSync
 * service. updateInstallation builds the mutation from the current installation id, app id and
 * user, turns its variables into JSON text and compares that text with sentInstallation. A match
 * ends at once with Success; any other record is remembered and sent.
 */
package com.albelix.utils;

import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.amazonaws.amplify.generated.graphql.UpdateAppInstallationMutation;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;

import app.club.AppContext;
import helpers.AppSyncClientFactory;
import helpers.ResultCallback;
import results.AppSyncResult;

/**
 * The app's AppSync access: its client, and the installation record (installation, app and
 * signed-in user) kept up to date on the service.
 */
public class AppSyncManager {
    /**
     * Created lazily by getInstance, and being public it can also be read or replaced directly.
     */
    public static AppSyncManager instance;

    /** The variables of the last installation update sent. */
    public String sentInstallation;

    public static synchronized AppSyncManager getInstance() {
        if (instance == null) {
            instance = new AppSyncManager();
        }
        return instance;
    }

    /**
     * Asks the factory for a client on every call; the manager holds no client of its own.
     */
    public AWSAppSyncClient getClient() {
        return AppSyncClientFactory.getClient(App.instance);
    }

    /**
     * Sends the installation record unless the same record was the last one sent; then it reports
     * Success at once.
     */
    public static void updateInstallation(ResultCallback callback) {
        AppUser user = AppContext.getInstance().getUser();
        UpdateAppInstallationMutation mutation = new UpdateAppInstallationMutation(AppContext.getInstance().getInstallationId(),
                AppContext.getAppId(), user != null ? user.getAccountId() : null);
        AppSyncManager manager = getInstance();
        String record = mutation.variables().toString();
        if (record.equals(manager.sentInstallation)) {
            if (callback != null) {
                callback.onResult(new AppSyncResult(AppSyncResponseStatus.Success), null);
            }
            return;
        }
        // Recorded before the send is enqueued, so a repeat call with the same values while the
        // first send is still in flight also ends with Success and sends nothing.
        manager.sentInstallation = record;
        // NETWORK_ONLY sends the mutation to the server and does not answer it from the local
        // cache.
        manager.getClient().mutate(mutation).responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY).enqueue(new AppInstallationUpdateCallback(callback));
    }
}
