/*
 * Gives the paging base the favourites path, and a new FavoritesCallback is created for every page
 * request.
 */
package com.albelix.bradaLor;

import app.auth.ApiRequest;
import app.bradalor.listing.FavoritesCallback;

/** The user's favourite videos, by page. */
public class FavListActivity extends VideoPageActivity {

    @Override
    public String path() {
        return "bradalor/favourites";
    }

    @Override
    public ApiRequest.ResponseCallback callback() {
        return new FavoritesCallback(this);
    }
}
