/*
 * Pages through Legend activities ten at a time into a RecyclerView. EndlessScrollListener holds
 * the paging state. It asks for the next page whenever the list can scroll no further down, both
 * after a scroll and after each layout, so a first page too short to fill the screen pulls in the
 * next one. loadActivities requests page + 1, clears the rows on page 1, appends the new rows and
 * moves the state forward. RefreshAfterMessageListener is the start-again path used at startup, by
 * pull-to-refresh and by the flash message's action.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import legendapi.LegendApiManager;
import norlezo.RefreshAfterMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Legend activities, by page. Pull-to-refresh, and the action of the flash message of a failed
 * load, start again from page 1. A tap opens the activity's details.
 */
public class LegendActivityListActivity extends LegendBaseActivity {
    public RecyclerView recyclerView;
    public FlashMessage flashMessage;
    /**
     * Final and created with the activity, so the scroll events, loadActivities and the refresh
     * path all share one paging state.
     */
    public final EndlessScrollListener endlessScrollListener = new EndlessScrollListener();
    public LegendRowAdapter<LegendActivity> adapter;

    /** Loads the next page when the list is scrolled or laid out to its end. */
    public class EndlessScrollListener implements View.OnScrollChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The last page shown: 0 before any load, so the next request asks for page 1.
         */
        public int page;
        /**
         * Set before a request and cleared only by a page that loads; while it is true, no second
         * request is sent.
         */
        public boolean loading;
        /**
         * Comes from the server's hasMore; false ends paging until a reset.
         */
        public boolean hasMore;

        /** Back to the first page; loading: it is being loaded now. */
        public void reset(boolean loading) {
            // With page 0 the next load asks for page 1, which clears the old rows.
            page = 0;
            hasMore = true;
            this.loading = loading;
        }

        @Override
        public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
            // A scroll reuses the same bottom-of-list check as a layout pass.
            onGlobalLayout();
        }

        @Override
        public void onGlobalLayout() {
            // canScrollVertically(1) is false when the list is at its bottom, or when it is too
            // short to scroll at all.
            if (!loading && hasMore && !recyclerView.canScrollVertically(1)) {
                // Set before the request, so the next scroll or layout event does not ask for the
                // same page again.
                loading = true;
                loadActivities(LegendActivityListActivity.this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_payment_cards_list_activity);
        findViewById(R.id.title_card_view).setVisibility(View.GONE);
        findViewById(R.id.button_group).setVisibility(View.GONE);
        setTitle(module.name);
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the name over the description. A tap passes on this screen's extras,
        // including the Module extra, along with the activity's identifier.
        adapter = new LegendRowAdapter<>(android.R.layout.simple_list_item_2, (row, activity, position) -> {
            ((TextView) row.findViewById(android.R.id.text1)).setText(activity.name);
            ((TextView) row.findViewById(android.R.id.text2)).setText(activity.description);
            row.setOnClickListener(v -> startActivity(new Intent(this, LegendActivityScheduleDetails.class)
                    .putExtras(getIntent()).putExtra("activityIdentifier", activity.identifier)));
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener(endlessScrollListener);
        // Without the layout listener, a short first page would need a scroll before the next page
        // loads.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(endlessScrollListener);
        setSwipeRefreshLayout(findViewById(R.id.swipe_container));
        flashMessage = findViewById(R.id.flash_message);
        RefreshAfterMessageListener refresh = new RefreshAfterMessageListener(this);
        flashMessage.setActionListener(refresh);
        // Pull-to-refresh runs the same action as the flash message's button.
        swipeRefreshLayout.setOnRefreshListener(() -> refresh.onAction(flashMessage));
        // Starts the first load through the same start-again path.
        refresh.onAction(flashMessage);
    }

    /** Loads the next page; a failure stops paging until a reset. */
    public static void loadActivities(LegendActivityListActivity activity) {
        EndlessScrollListener paging = activity.endlessScrollListener;
        // Worked out at call time and captured by the callback: with page 2 shown, this asks for 3
        // and records 3 once that page arrives.
        int page = paging.page + 1;
        FlashMessage flash = activity.flashMessage;
        LegendApiManager request = activity.legendRequest("/legend/activities", activity.onUiThread(result -> {
            JSONArray list = ((JSONObject) result).optJSONArray("activities");
            // Page 1 replaces the rows, so a reload after a reset does not append to old data.
            if (page == 1) {
                activity.adapter.items.clear();
            }
            // A missing activities array adds no rows, but the page still moves forward.
            for (int i = 0; list != null && i < list.length(); i++) {
                activity.adapter.items.add(new LegendActivity(list.optJSONObject(i)));
            }
            paging.page = page;
            // optBoolean gives false when hasMore is absent, which ends paging.
            paging.hasMore = ((JSONObject) result).optBoolean("hasMore");
            paging.loading = false;
            flash.hide(true);
            activity.hideProgressWheel(true);
            activity.adapter.notifyDataSetChanged();
        }, error -> {
            // loading stays true on this path, which is how the scroll listener stops asking until
            // reset clears it.
            activity.hideProgressWheel(true);
            flash.setTitleText(error.getTitle());
            flash.setSubTitleText(error.getDescription());
            flash.setReTryButtonText(activity.getString(R.string.re_try));
            flash.show();
        }));
        request.addParameter("page", String.valueOf(page));
        // Every request asks for ten items per page.
        request.addParameter("pageSize", "10");
        request.execute();
    }
}
