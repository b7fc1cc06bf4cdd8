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

import app.club.AppContext;
import legendapi.LegendApiManager;
import norlezo.RefreshAfterMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Legend activities, a page at a time: the next page loads when the list is scrolled (or laid
 * out) to its end. Pull-to-refresh, and the action of the flash message that a failed load shows,
 * start again from the first page. A tap opens the activity's schedule details.
 */
public class LegendActivityListActivity extends LegendBaseActivity {
    public static final int PAGE_SIZE = 10;

    public RecyclerView recyclerView;
    public FlashMessage flashMessage;
    public final EndlessScrollListener endlessScrollListener = new EndlessScrollListener(this);
    public LegendRowAdapter<LegendActivity> adapter;

    /** The paging of the list: the pages loaded, whether one is loading and whether more remain. */
    public static class EndlessScrollListener implements View.OnScrollChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
        public final LegendActivityListActivity activity;
        public int page;
        public boolean loading;
        public boolean hasMore;

        public EndlessScrollListener(LegendActivityListActivity activity) {
            this.activity = activity;
        }

        /** Back to the first page; loading says whether it is being loaded now. */
        public void reset(boolean loading) {
            page = 0;
            hasMore = true;
            this.loading = loading;
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            onGlobalLayout();
        }

        @Override
        public void onGlobalLayout() {
            if (!loading && hasMore && !activity.recyclerView.canScrollVertically(1)) {
                loading = true;
                loadActivities(activity);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_activity_list);
        setTitle(module.name);
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LegendRowAdapter<>(android.R.layout.simple_list_item_2, (row, activity, position) -> {
            ((TextView) row.findViewById(android.R.id.text1)).setText(activity.name);
            ((TextView) row.findViewById(android.R.id.text2)).setText(activity.description);
            row.setOnClickListener(v -> startActivity(new Intent(this, LegendActivityScheduleDetails.class)
                    .putExtras(getIntent()).putExtra("activityIdentifier", activity.identifier)));
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener(endlessScrollListener);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(endlessScrollListener);
        setSwipeRefreshLayout(findViewById(R.id.swipe_container));
        flashMessage = findViewById(R.id.flash_message);
        RefreshAfterMessageListener refresh = new RefreshAfterMessageListener(this);
        flashMessage.setActionListener(refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> refresh.onAction(flashMessage));
        refresh.onAction(flashMessage);
    }

    /**
     * Loads the page after the last one loaded (the first after a reset). A failure shows the flash
     * message and leaves paging stopped until its action starts again.
     */
    public static void loadActivities(LegendActivityListActivity activity) {
        EndlessScrollListener paging = activity.endlessScrollListener;
        int page = paging.page + 1;
        LegendApiManager request = new LegendApiManager(AppContext.getApiBaseUrl(), "/legend/activities", activity.onUiThread(result -> {
            JSONObject json = (JSONObject) result;
            JSONArray list = json.optJSONArray("activities");
            if (page == 1) {
                activity.adapter.items.clear();
            }
            for (int i = 0; list != null && i < list.length(); i++) {
                activity.adapter.items.add(new LegendActivity(list.optJSONObject(i)));
            }
            paging.page = page;
            paging.hasMore = json.optBoolean("hasMore");
            paging.loading = false;
            activity.flashMessage.hide(true);
            activity.hideProgressWheel(true);
            activity.adapter.notifyDataSetChanged();
        }, error -> {
            activity.hideProgressWheel(true);
            activity.flashMessage.setTitleText(error.getTitle());
            activity.flashMessage.setSubTitleText(error.getDescription());
            activity.flashMessage.setReTryButtonText(activity.getString(R.string.re_try));
            activity.flashMessage.show();
        }));
        request.addParameter("page", String.valueOf(page));
        request.addParameter("pageSize", String.valueOf(PAGE_SIZE));
        request.providerId = activity.getModule().getProviderIdAsString();
        request.execute();
    }
}
