// Stand-in for Apollo Android's GraphQLCall / ApolloMutationCall (outside library not available
// here): a mutation call on the in-process AppSync service. The service stores the record that the
// mutation's variables make and answers with it, on the caller's thread.
package com.apollographql.apollo;

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

public class GraphQLCall<D> {

    public abstract static class Callback<T> {
        public abstract void onResponse(Response<T> response);

        public abstract void onFailure(ApolloException e);
    }

    public final Operation<D> operation;

    public GraphQLCall(Operation<D> operation) {
        this.operation = operation;
    }

    /** The service keeps no cache, so every fetcher reaches it. */
    public GraphQLCall<D> responseFetcher(AppSyncResponseFetchers fetcher) {
        return this;
    }

    /**
     * Answers at once on the calling thread and never calls onFailure, unlike Apollo, which runs
     * the call asynchronously.
     */
    public void enqueue(Callback<D> callback) {
        callback.onResponse(new Response<>(operation.wrapData(operation.variables())));
    }
}
