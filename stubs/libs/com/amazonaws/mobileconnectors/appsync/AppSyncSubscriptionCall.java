// Stand-in for the AppSync SDK's AppSyncSubscriptionCall (outside library not available here): a
// subscription on the in-process service keeps its callback, and deliver hands it a record that the
// service sends, when the record matches the subscription's variables (the user it names), mapped
// by the subscription's own operation.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.exception.ApolloException;

import java.util.Iterator;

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

    /** The service sends a record; it reaches the callback only when it matches the variables. */
    public void deliver(JSONObject record) {
        JSONObject variables = operation.variables();
        for (Iterator<String> keys = variables.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!variables.optString(key).equals(record.optString(key, null))) {
                return;
            }
        }
        callback.d(new g<>(operation.wrapData(record)));
    }
}
