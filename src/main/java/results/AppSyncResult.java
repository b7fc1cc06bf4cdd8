/*
 * Wraps one AppSyncResponseStatus in an immutable holder that carries an AppSync operation's
 * outcome.
 */
package results;

import com.albelix.utils.AppSyncResponseStatus;

/** The outcome of an AppSync operation, as reported to a helpers.ResultCallback. */
public class AppSyncResult {
    public final AppSyncResponseStatus status;

    public AppSyncResult(AppSyncResponseStatus status) {
        this.status = status;
    }
}
