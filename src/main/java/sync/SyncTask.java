/*
 * Runs a ConfigRequest with itself as listener once the thread starts, and stores a successful
 * result as the app context's club config.
 */
package sync;

import app.club.AppContext;
import app.club.ConfigRequest;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;

/**
 * Syncs the selected club's data in the background: it loads the config again and keeps it as
 * the club config.
 */
public class SyncTask extends Thread implements BaseApiClient.Listener {
    public final Object owner;

    public SyncTask(Object owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new ConfigRequest(this).execute();
    }

    @Override
    public void onSuccessResponse(BaseApiClient source, Object result) {
        // Overwrites the previous config with whatever object the request produced.
        AppContext.getInstance().clubConfig = result;
    }

    @Override
    public void onErrorResponse(BaseApiClient source, MFResponseError error) {
    }
}
