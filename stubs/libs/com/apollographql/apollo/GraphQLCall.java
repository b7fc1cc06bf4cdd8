// Stand-in for Apollo Android's GraphQLCall / ApolloMutationCall (outside library not available
// here): a mutation call on the in-process AppSync service. The service stores the record that the
// mutation's variables make and answers with it, on the caller's thread.
package com.apollographql.apollo;

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.exception.ApolloException;

import v2.g;

public class GraphQLCall<D> {

    public abstract static class Callback<T> {
        /** onResponse */
        public abstract void c(g<T> response);

        /** onFailure */
        public abstract void a(ApolloException e);
    }

    public final Operation<D> operation;

    public GraphQLCall(Operation<D> operation) {
        this.operation = operation;
    }

    /** responseFetcher: the service keeps no cache, so every fetcher reaches it. */
    public GraphQLCall<D> h(AppSyncResponseFetchers fetcher) {
        return this;
    }

    /** enqueue */
    public void g(Callback<D> callback) {
        callback.c(new g<>(operation.wrapData(operation.variables())));
    }
}
