/*
 * One method hands over both the result and the error, leaving the implementer to check which is
 * set.
 */
package helpers;

import results.AppSyncResult;

/** Receives the outcome of an AppSync operation. */
public interface ResultCallback {
    void onResult(AppSyncResult result, Exception error);
}
