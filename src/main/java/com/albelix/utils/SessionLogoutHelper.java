/*
 * Checks for the stored user first and stops with an error if none is found. Otherwise it clears
 * the stored user, the in-memory current user, the AWS credentials and the developer token, in
 * that order, and then reports success. The callback is called exactly once on either path, so it
 * must not be null.
 */
package com.albelix.utils;

import app.auth.CognitoCredentialsManager;
import app.auth.DevTokenManager;
import app.club.AppContext;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

/**
 * Signs a user out: removes the stored user with that provider id, forgets the current user and
 * drops the AWS credentials and developer token. A user that isn't stored can't be signed out.
 */
public class SessionLogoutHelper {

    public interface LogoutCallback {
        void onComplete(Boolean success, MFResponseError error);
    }

    public static void logout(String username, LogoutCallback callback) {
        if (AppUser.findByProviderId(username) == null) {
            callback.onComplete(false, new MFResponseError(1013, null, "No signed-in user " + username));
            return;
        }
        AppUser.deleteByProviderId(username);
        AppContext.getInstance().currentUser = null;
        CognitoCredentialsManager.getInstance().clear();
        DevTokenManager.getInstance().clearToken();
        callback.onComplete(true, null);
    }
}
