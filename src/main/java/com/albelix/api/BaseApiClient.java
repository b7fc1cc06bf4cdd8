/*
 * Lets callers run any API client through execute and hear back through one Listener, which
 * receives the client itself as source.
 */
package com.albelix.api;

/**
 * Common base of the app's JSON API clients: the address called, how long the call took, and the
 * listener that hears the result.
 */
public abstract class BaseApiClient {

    public interface Listener {
        void onSuccessResponse(BaseApiClient source, Object result);
        void onErrorResponse(BaseApiClient source, MFResponseError error);
    }

    public String url;
    /**
     * Set by JsonApiClient in milliseconds, measured from just before the call was queued to its
     * answer.
     */
    public long duration;
    public Listener listener;

    public abstract void execute();
}
