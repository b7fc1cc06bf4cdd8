/*
 * Pages a video list through ItemListRequest. loadData sends path() with the current page.
 * loadNextPage runs on every scroll and every layout pass, and when the end of the list is visible
 * it raises page and loads again. loading and endOfList gate those calls, and reloadFromStart
 * returns to page 1.
 */
package com.albelix.bradaLor;

import android.os.Bundle;

import app.auth.ApiRequest;
import app.bradalor.listing.VideoListAdapter;

import com.albelix.pendleleisuretrust.R;

import requests.ItemListRequest;

/**
 * A video list loaded page by page from its path: the next page loads when the end of the list
 * is in view, until an empty page ends the list.
 */
public abstract class VideoPageActivity extends VideoListActivity {
    public final VideoListAdapter<Object> adapter = new VideoListAdapter<>();
    /**
     * 1-based page number, sent as the page query parameter.
     */
    public int page = 1;
    public boolean endOfList;
    public boolean loading;

    public abstract String path();

    public abstract ApiRequest.ResponseCallback callback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.video_list_content);
        list.setAdapter(adapter);
        list.setOnScrollChangeListener((v, x, y, oldX, oldY) -> loadNextPage());
        // Layout passes also call loadNextPage, so a list too short to scroll can still reach its
        // next page.
        list.getViewTreeObserver().addOnGlobalLayoutListener(this::loadNextPage);
        loadData();
    }

    public static void resetPaging(VideoPageActivity activity) {
        activity.page = 1;
        activity.endOfList = false;
    }

    /** Loads the next page when the list shows rows up to its end and more may follow. */
    public void loadNextPage() {
        // canScrollVertically(1) is false once the last row is in view. An empty adapter never
        // starts paging, so the first page comes only from loadData.
        if (!loading && !endOfList && !adapter.items.isEmpty() && !list.canScrollVertically(1)) {
            page++;
            loadData();
        }
    }

    @Override
    public void loadData() {
        // loading is set before the request, so further scroll and layout events cannot start
        // another page while it is true.
        loading = true;
        setLoadingVisible(false);
        ItemListRequest request = new ItemListRequest(callback(), path());
        request.putQueryParam("page", page);
        request.execute();
    }

    @Override
    public void reloadFromStart() {
        // Back to page 1 with the end flag cleared, then the first page loads.
        resetPaging(this);
        loadData();
    }
}
