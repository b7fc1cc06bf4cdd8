package helpers;

import results.RequestSigner;

/** Receives the outcome of an AppSync operation. */
public interface ResultCallback {
    void onResult(RequestSigner result, Exception error);
}
