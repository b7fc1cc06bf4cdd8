/*
 * Lists an info module's entries in a RecyclerView and fetches them again on pull to refresh.
 * onCreate reads the module from the Intent and, when it is an InfoModule, takes its layout option
 * and its single-item flag. It then builds a grid layout manager with two columns for the grid
 * layout and one otherwise, and adds a span lookup. Finally it hides the list behind the progress
 * view and starts the first load. loadItems sends the request with an InfoListCallback built on
 * this activity, so that callback, not this class, handles the answer.
 */
package com.albelix.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.info.HeaderSpanLookup;
import app.info.InfoAdapter;
import app.info.InfoListCallback;
import app.info.InfoListRequest;

import com.albelix.module.InfoModule;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import org.parceler.Parcels;

/**
 * The list of an info module (its Module_PARCEL_KEY extra): each section as a header row followed
 * by its items, in the module's layout; pull to refresh loads the list again.
 */
public class InfoListViewActivity extends Activity {
    public InfoAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FlashMessage flashMessage;
    public View progress;
    /**
     * Set only from an InfoModule; it stays false for any other module.
     */
    public boolean openSingleItemDirectly;
    public Module module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        setTitle(module.name);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        flashMessage = findViewById(R.id.flash_message);
        progress = findViewById(R.id.progress);
        adapter = new InfoAdapter(this, null);
        if (module instanceof InfoModule) {
            // The layout option becomes the adapter's item type and is compared against the
            // InfoLayoutOptions ids; a module that is not an InfoModule keeps the adapter's
            // default type.
            adapter.itemType = ((InfoModule) module).layoutOption;
            openSingleItemDirectly = ((InfoModule) module).openSingleItemDirectly;
        }
        // Only the grid layout gets two spans: itemType 1 gives 2 columns, and 0, 2 or 3 give 1.
        // HeaderSpanLookup receives the manager so it can size rows within these spans.
        GridLayoutManager manager = new GridLayoutManager(this, adapter.itemType == InfoLayoutOptions.GRID_VIEW.id ? 2 : 1);
        manager.setSpanSizeLookup(new HeaderSpanLookup(this, manager));
        RecyclerView list = findViewById(R.id.info_list);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this::loadItems);
        // Hides the list and shows the progress view until the list is shown again.
        showContent(false);
        loadItems();
    }

    public Module getModule() {
        return module;
    }

    public void loadItems() {
        // Each call sends a new request for the module's id, both at start and on pull to refresh.
        new InfoListRequest(new InfoListCallback(this), module.id).execute();
    }

    /** Shows the list (and ends the progress) or hides it behind the progress. */
    public void showContent(boolean show) {
        swipeRefreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        showProgress(this, !show);
    }

    /**
     * Toggles only the progress view and leaves the list's visibility as it is, unlike
     * showContent.
     */
    public static void showProgress(InfoListViewActivity activity, boolean show) {
        activity.progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as showProgress: true shows the progress view and false hides it.
     */
    public static void setLoading(InfoListViewActivity activity, boolean loading) {
        showProgress(activity, loading);
    }
}
