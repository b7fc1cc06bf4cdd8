/*
 * Runs the tag screen in two stages. loadData first requests the tag detail; only once tagDetail
 * is set does it request the widget's items, with the chosen tags and the search text as query
 * parameters. TagDetailCallback and TagWidgetListCallback receive the answers. refreshTagDetail
 * and applySelection keep filterSections, the detail's sections and the filter button's label in
 * step. Focusing the search box narrows it to share its row with a cancel button, and any editor
 * action reloads from the start.
 */
package com.albelix.bradaLor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.bradalor.listing.FilterBottomSheetFragment;
import app.bradalor.listing.TagDetailCallback;
import app.bradalor.listing.TagWidgetListCallback;
import app.bradalor.listing.VideoListAdapter;

import com.albelix.bradaLor.modal.TagGroupSection;
import com.albelix.pendleleisuretrust.R;
import com.albelix.videoPlayer.CustomEditText;
import com.albelix.videoPlayer.KeyboardHiddenAction;

import models.ShopFrontItem;
import models.TagDetail;

import java.util.ArrayList;

import requests.ItemListRequest;
import requests.TagDetailRequest;

/**
 * The tag screen: loads the module's tag detail, then lists the items of its widget that carry
 * the chosen filter tags and match the search text. The filter button opens the filter sheet.
 */
public class TagListActivity extends VideoListActivity {
    public String tagId;
    public TagDetail tagDetail;
    public ArrayList<TagGroupSection> filterSections;
    public String bradalorTitle;
    public final VideoListAdapter<ShopFrontItem> tagWidgetAdapter = new VideoListAdapter<>();
    public CustomEditText searchInput;
    /** The search input's width while not searching. */
    public int expandedWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    public Button filterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_tag_list);
        tagId = module.tagId;
        // The list always uses tagWidgetAdapter, whatever stage the load is in.
        list.setAdapter(tagWidgetAdapter);
        filterButton = findViewById(R.id.filter_button);
        filterButton.setOnClickListener(v -> openFilter());
        View searchCancel = findViewById(R.id.search_cancel);
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnKeyboardHidden(new KeyboardHiddenAction(this, searchCancel));
        searchInput.setOnFocusChangeListener((v, focused) -> {
            // On focus the cancel button appears and the input takes width 0 with weight 1 so it
            // shares the row; losing focus changes nothing in this listener.
            if (focused) {
                searchCancel.setVisibility(View.VISIBLE);
                searchInput.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        });
        // Cancel passes a back key code, with no event, to the input's onKeyPreIme.
        searchCancel.setOnClickListener(v -> searchInput.onKeyPreIme(KeyEvent.KEYCODE_BACK, null));
        searchInput.setOnEditorActionListener((v, action, event) -> {
            // Every editor action reloads from the start with the current text; returning true
            // consumes the action.
            reloadFromStart();
            return true;
        });
        // At this point tagDetail is still null, so refreshTagDetail only disables the filter
        // button and applySelection shows a count of 0. loadData then requests the detail.
        refreshTagDetail();
        applySelection();
        loadData();
    }

    /** Loads the tag detail while there is none, else the widget's items for the filters and search. */
    @Override
    public void loadData() {
        // Passing false shows the spinner for the load that follows.
        setLoadingVisible(false);
        if (tagDetail == null) {
            // The detail comes first because the tag filter needs its sections; until tagDetail is
            // set, no items are requested.
            new TagDetailRequest(new TagDetailCallback(this), tagId).execute();
            return;
        }
        ItemListRequest request = new ItemListRequest(new TagWidgetListCallback(this), "bradalor/widgets/" + widgetId + "/items");
        // The chosen tags of all sections go as one comma-separated value, e.g. "yoga,beginner";
        // with none chosen, tags is sent empty.
        request.putQueryParam("tags", TextUtils.join(",", TagGroupSection.selectedTags(filterSections)));
        request.putQueryParam("query", searchInput.getText().toString());
        request.execute();
    }

    /** The list shows one page; it goes back to its first row. */
    public void resetPaging() {
        // Only the scroll position is reset; no page counter is kept here.
        list.scrollTo(0, 0);
    }

    @Override
    public void reloadFromStart() {
        resetPaging();
        loadData();
    }

    /** Takes the filter sections of the tag detail; the filter opens only once there is one. */
    public void refreshTagDetail() {
        // The button stays disabled until a detail is present, so the filter cannot be opened with
        // a null tagDetail.
        filterButton.setEnabled(tagDetail != null);
        if (tagDetail != null) {
            filterSections = tagDetail.sections;
        }
    }

    /** Keeps filterSections as the tag's sections and shows how many tags are chosen. */
    public void applySelection() {
        if (tagDetail != null) {
            // Writes the current sections back into the detail that openFilter hands to the sheet.
            tagDetail.sections = filterSections;
        }
        // E.g. two tags chosen in one section and one in another gives a count of 3.
        filterButton.setText(getString(R.string.filter_count, TagGroupSection.selectedTags(filterSections).size()));
    }

    public void openFilter() {
        FilterBottomSheetFragment sheet = new FilterBottomSheetFragment();
        sheet.tagDetail = tagDetail;
        sheet.bradaLorModule = module;
        sheet.filterQuery = searchInput.getText().toString();
        // The sheet gets the very list held in filterSections, not a copy.
        sheet.originalSections = filterSections;
        sheet.show(getSupportFragmentManager(), "filter");
    }
}
