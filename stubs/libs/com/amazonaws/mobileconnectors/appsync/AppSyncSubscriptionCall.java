// Stand-in for the AppSync SDK's AppSyncSubscriptionCall (outside library not available here): a
// subscription on the in-process service keeps its callback, and deliver hands it a record that the
// service sends, when the record matches the subscription's variables (the user it names), mapped
// by the subscription's own operation.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import java.util.Iterator;

import org.json.JSONObject;

public class AppSyncSubscriptionCall<D> {

    public interface Callback<T> {
        void onResponse(Response<T> response);

        void onCompleted();

        void onFailure(ApolloException e);
    }

    public final Operation<D> operation;
    public volatile Callback<D> callback;

    public AppSyncSubscriptionCall(Operation<D> operation) {
        this.operation = operation;
    }

    /** Starts the subscription. */
    public void execute(Callback<D> callback) {
        // Only stores the callback; the AppSync SDK opens a connection to the service here.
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
        callback.onResponse(new Response<>(operation.wrapData(record)));
    }
}
