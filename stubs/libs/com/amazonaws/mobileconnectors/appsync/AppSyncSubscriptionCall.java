// Stand-in for the AppSync SDK's AppSyncSubscriptionCall (outside library not available here): a
// subscription on the in-process service keeps its callback, and deliver hands it a record that the
// service sends, mapped by the subscription's own operation.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.exception.ApolloException;

import org.json.JSONObject;

import v2.g;

public class AppSyncSubscriptionCall<D> {

    public interface Callback<T> {
        /** onResponse */
        void d(g<T> response);

        /** onCompleted */
        void b();

        /** onFailure */
        void a(ApolloException e);
    }

    public final Operation<D> operation;
    public volatile Callback<D> callback;

    public AppSyncSubscriptionCall(Operation<D> operation) {
        this.operation = operation;
    }

    /** execute: starts the subscription. */
    public void a(Callback<D> callback) {
        this.callback = callback;
    }

    /** The service sends a record to this subscription. */
    public void deliver(JSONObject record) {
        callback.d(new g<>(operation.wrapData(record)));
    }
}
