/*
 * Lists one module's shop-front items, filtered by the query given at creation and by the tags
 * checked in sections. newInstance sets only the module id and the query, so the caller must set
 * sections and filterListener before the view is created: onViewCreated builds a check box per
 * tag, and every box change calls filterListener. reload is the single load path. It shows the
 * spinner, sends a ShopFrontRequest with the joined tags and the query, and hands the answer to
 * BradaLorLoadCallback. refreshAfterFilter then passes the listed count to the sheet.
 */
package app.bradalor.listing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.bradaLor.VideoListActivity;
import com.albelix.bradaLor.modal.TagGroupSection;
import com.albelix.module.BradaLorModule;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;

import models.ShopFrontItem;
import models.TagDetail;

import java.util.ArrayList;

import requests.ShopFrontRequest;

/**
 * A module's shop front, for the query it is made with and the tags chosen in sections,
 * whose tags it offers as check boxes above the list. A change of the choice loads it again and
 * reports the new count to its filter listener.
 */
public class BradaLorFragment extends Fragment {

    /** The filter sheet around the fragment. */
    public interface FilterListener {
        void setLoading(boolean loading);

        void updateResultCount();
    }

    public SwipeRefreshLayout refreshLayout;
    public FlashMessage flashMessage;
    public final VideoListAdapter<ShopFrontItem> videoAdapter = new VideoListAdapter<>();
    public String bradalorId;
    public String bradalorTitle;
    public String filterQuery = "";
    public FilterListener filterListener;
    public TagDetail tagDetail;
    public boolean needsFilterRefresh;
    public ArrayList<TagGroupSection> sections;
    public View progress;

    public static BradaLorFragment newInstance(BradaLorModule module, String filterQuery) {
        BradaLorFragment fragment = new BradaLorFragment();
        // Only the id is copied; the module object is not kept.
        fragment.bradalorId = module.bradalorId;
        fragment.filterQuery = filterQuery;
        return fragment;
    }

    /**
     * progress must already be set by onViewCreated, or this throws NullPointerException. The
     * current choice is read on every call, so any reload uses the latest tags.
     */
    public static void reload(BradaLorFragment fragment) {
        fragment.progress.setVisibility(View.VISIBLE);
        ShopFrontRequest request = new ShopFrontRequest(new BradaLorLoadCallback(fragment), fragment.bradalorId);
        // The tags are comma-joined; for example, "yoga" and "hiit" become "yoga,hiit", and no
        // selection gives an empty string.
        request.putQueryParam("tags", TextUtils.join(",", TagGroupSection.selectedTags(fragment.sections)));
        request.putQueryParam("query", fragment.filterQuery);
        request.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bradalor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        flashMessage = view.findViewById(R.id.flash_message);
        progress = view.findViewById(R.id.progress);
        RecyclerView list = view.findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(videoAdapter);
        // Pull-to-refresh reloads with the tags and query currently chosen.
        refreshLayout.setOnRefreshListener(() -> reload(this));
        LinearLayout sectionsView = view.findViewById(R.id.filter_sections);
        // With null sections, no filter rows are built, but the first load still runs.
        for (TagGroupSection section : sections != null ? sections : new ArrayList<TagGroupSection>()) {
            TextView title = new TextView(view.getContext());
            title.setText(section.title);
            sectionsView.addView(title);
            for (String tag : section.tags) {
                CheckBox box = new CheckBox(view.getContext());
                box.setText(tag);
                box.setChecked(section.selected.contains(tag));
                // The tag is removed before it is re-added, so it appears at most once in
                // selected, and unchecking simply drops it.
                box.setOnCheckedChangeListener((b, checked) -> {
                    section.selected.remove(tag);
                    if (checked) section.selected.add(tag);
                    needsFilterRefresh = true;
                    // The sheet is told it is loading before the request starts;
                    // needsFilterRefresh marks that the result count must be refreshed.
                    filterListener.setLoading(true);
                    reload(this);
                });
                sectionsView.addView(box);
            }
        }
        // The first load runs once the view references exist.
        reload(this);
    }

    /** Gives the sheet the count of the items now listed. */
    public void refreshAfterFilter() {
        ((FilterBottomSheetFragment) filterListener).resultCount = videoAdapter.items.size();
        // The count is stored on the sheet before it is told to update, so it reads the new value.
        // filterListener must be a FilterBottomSheetFragment, or the cast above throws
        // ClassCastException.
        filterListener.updateResultCount();
    }

    public void dismissLoading() {
        // Hides the spinner that reload shows.
        progress.setVisibility(View.GONE);
    }

    public KinesisEventLog getEventLog() {
        // The host must be a VideoListActivity; another host makes the cast throw, and a detached
        // fragment gets null here.
        return ((VideoListActivity) getActivity()).getEventLog();
    }
}
