/*
 * Lists the user's completed workouts: the paging base requests the "bradalor/completed" path page
 * by page, and a new CompletedWorkoutsCallback handles each answer.
 */
package com.albelix.bradaLor;

import app.auth.ApiRequest;
import app.bradalor.listing.CompletedWorkoutsCallback;

/** The workouts the user completed, by page, under a header per section. */
public class CompletedWorkoutsActivity extends VideoPageActivity {

    @Override
    public String path() {
        return "bradalor/completed";
    }

    @Override
    public ApiRequest.ResponseCallback callback() {
        return new CompletedWorkoutsCallback(this);
    }
}
