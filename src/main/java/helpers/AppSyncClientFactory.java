/*
 * Callers share the client through getClient. The static field keeps the client for the life of
 * the process, and synchronized lets concurrent first calls create only one.
 */
package helpers;

import android.content.Context;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;

/** The process's one AppSync client, made on first use. */
public class AppSyncClientFactory {
    public static AWSAppSyncClient client;

    public static synchronized AWSAppSyncClient getClient(Context context) {
        if (client == null) {
            client = new AWSAppSyncClient();
        }
        return client;
    }
}
