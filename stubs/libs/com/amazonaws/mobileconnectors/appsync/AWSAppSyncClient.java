// Stand-in for the AppSync SDK's AWSAppSyncClient (the AppSync service can't be had here): a client
// of an in-process service, which makes mutation calls and subscriptions.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Operation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AWSAppSyncClient {

    /** The subscriptions made on this client. */
    public final List<AppSyncSubscriptionCall<?>> subscriptions = new CopyOnWriteArrayList<>();

    public <D> GraphQLCall<D> mutate(Operation<D> mutation) {
        return new GraphQLCall<>(mutation);
    }

    public <D> AppSyncSubscriptionCall<D> subscribe(Operation<D> subscription) {
        AppSyncSubscriptionCall<D> call = new AppSyncSubscriptionCall<>(subscription);
        subscriptions.add(call);
        return call;
    }
}
