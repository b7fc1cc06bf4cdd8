/*
 * Forced-logout callback that passes the logout result back to the ApiRequest that started it. On
 * failure it sets isForceLogoutFailed and code 1013. In every case it then calls
 * handleErrorResponse, because handleHttpError does not report an error whose code is 1013.
 */
package app.auth;

import com.albelix.api.MFResponseError;
import com.albelix.utils.SessionLogoutHelper;

public class ForceLogoutCallback implements SessionLogoutHelper.LogoutCallback {
    public final ApiRequest request;

    public ForceLogoutCallback(ApiRequest caller) {
        this.request = caller;
    }

    @Override
    public void onComplete(Boolean success, MFResponseError error) {
        if (!success) {
            request.getError().isForceLogoutFailed = true;
            request.getError().setCode(1013);
        }
        request.handleErrorResponse(request.getError());
    }
}
