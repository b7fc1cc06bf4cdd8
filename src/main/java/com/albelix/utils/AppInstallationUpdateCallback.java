/*
 * Handles the outcome of an app-installation update mutation. It either reports a status to an
 * optional ResultCallback or, when data came back for a signed-in user, starts another
 * installation update with the same callback.
 */
package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.UpdateAppInstallationMutation;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import app.club.AppContext;
import helpers.ResultCallback;
import results.AppSyncResult;

/**
 * Callback for the installation-update mutation. Results reach the ResultCallback, which may be
 * null, as a AppSyncResult status.
 */
public class AppInstallationUpdateCallback extends GraphQLCall.Callback<UpdateAppInstallationMutation.Data> {

    public final ResultCallback callback;

    public AppInstallationUpdateCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Response<UpdateAppInstallationMutation.Data> dataResponse) {


        // On GraphQL errors the callback still receives Success, and the installation-sync-pending
        // flag is left unchanged.
        if (dataResponse.hasErrors()) {
            if (callback != null) {
                callback.onResult(new AppSyncResult(AppSyncResponseStatus.Success), null);
            }
        } else {
            UpdateAppInstallationMutation.Data data = dataResponse.data();

            if (data != null) {
                // With data and a signed-in user, the callback is not invoked here but is handed
                // on to AppSyncManager.updateInstallation. With no user, nothing is reported.
                if (AppContext.getInstance().getUser() != null) {

                    AppSyncManager.updateInstallation(callback);
                }

            } else {

                // Response had no exception reported
                if (callback != null) {
                    callback.onResult(new AppSyncResult(AppSyncResponseStatus.Success), null);
                }
            }

            // Reached for every response without errors, including when a new update was just
            // started.
            AppContext.setInstallationSyncPending(false);

        }
    }

    @Override
    public void onFailure(ApolloException e) {



        if (callback != null) {
            // The ApolloException is neither logged nor passed on, and the callback gets Success
            // with a null second argument.
            callback.onResult(new AppSyncResult(AppSyncResponseStatus.Success), null);
        }

    }
}
