// Stand-in for the AppSync SDK's AWSAppSyncClient (the AppSync service can't be had here): a client
// of an in-process service. a is its Apollo client, which makes mutation calls; b subscribes.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Operation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AWSAppSyncClient {

    /** Apollo's ApolloClient: a is mutate. */
    public static class ApolloClient {
        public <D> GraphQLCall<D> a(Operation<D> mutation) {
            return new GraphQLCall<>(mutation);
        }
    }

    public final ApolloClient a = new ApolloClient();
    /** The subscriptions made on this client. */
    public final List<AppSyncSubscriptionCall<?>> subscriptions = new CopyOnWriteArrayList<>();

    /** subscribe */
    public <D> AppSyncSubscriptionCall<D> b(Operation<D> subscription) {
        AppSyncSubscriptionCall<D> call = new AppSyncSubscriptionCall<>(subscription);
        subscriptions.add(call);
        return call;
    }
}
