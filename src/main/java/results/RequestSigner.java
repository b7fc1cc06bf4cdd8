package results;

import com.albelix.utils.AppSyncResponseStatus;

/** The outcome of an AppSync operation, as reported to a helpers.ResultCallback. */
public class RequestSigner {
    public final AppSyncResponseStatus status;

    public RequestSigner(AppSyncResponseStatus status) {
        this.status = status;
    }
}
