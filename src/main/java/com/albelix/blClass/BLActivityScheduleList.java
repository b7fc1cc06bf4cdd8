/*
 * Lists a BL module's schedule. onCreate picks one of two schedule adapters, wraps it in
 * SectionRows to insert day header rows, and starts a BLScheduleRequest with this activity as its
 * listener. The answer arrives through onSuccessResponse or onErrorResponse and is moved to the UI
 * thread. There show hands the items to the wrapped adapter, refreshes the rows and sets the flash
 * message. A separate header view, made by the same header adapter, is rebound by pin after every
 * scroll and every load.
 */
package com.albelix.blClass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.module.BLModule;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;

import org.parceler.Parcels;
import schedule.ScheduleListAdapter;
import schedule.ScheduleSectionAdapter;
import stickyheaders.StickyHeaderAdapter;

/**
 * The classes of a BL module (its Module_PARCEL_KEY extra), grouped by day under section headers;
 * the header of the topmost row stays pinned above the list. The module's showAvailability picks
 * availability badges (ScheduleSectionAdapter) over waiting-list counts (ScheduleListAdapter).
 */
public class BLActivityScheduleList extends Activity implements BaseApiClient.Listener {
    public BLModule module;
    public RecyclerView list;
    /**
     * Wraps the chosen schedule adapter; its headers field is that same adapter object.
     */
    public SectionRows rows;
    /**
     * Lives outside the list's rows, so pin rebinds this one holder instead of creating new ones.
     */
    public RecyclerView.ViewHolder pinnedHeader;
    public FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_activity_schedule_list);
        module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        setTitle(module.name);
        list = findViewById(R.id.bl_schedule_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Whichever adapter is built serves as both the row adapter and the StickyHeaderAdapter,
        // so its getHeaderId decides where sections start.
        if (module.showAvailability) {
            ScheduleSectionAdapter adapter = new ScheduleSectionAdapter(this);
            rows = new SectionRows(adapter, adapter);
        } else {
            ScheduleListAdapter adapter = new ScheduleListAdapter(this);
            rows = new SectionRows(adapter, adapter);
        }
        list.setAdapter(rows);
        ViewGroup header = findViewById(R.id.bl_schedule_pinned_header);
        // The pinned header is created from the same header adapter and added to its own container
        // outside the list, so SectionRows never recycles it.
        pinnedHeader = rows.headers.onCreateHeaderViewHolder(header);
        header.addView(pinnedHeader.itemView);
        // Every scroll rebinds the pinned header to the row now at the top.
        list.setOnScrollChangeListener((v, x, y, oldX, oldY) -> pin());
        flashMessage = findViewById(R.id.flash_message);
        load();
    }

    public void load() {
        new BLScheduleRequest(this, module).execute();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccessResponse(BaseApiClient source, Object result) {
        // The cast holds because BLScheduleRequest delivers an ArrayList of BLScheduleItem; the
        // views are only touched on the UI thread.
        runOnUiThread(() -> show((ArrayList<BLScheduleItem>) result));
    }

    public void show(ArrayList<BLScheduleItem> items) {
        // rows.items is whichever adapter onCreate built, so the check picks the matching items
        // field. Setting that field does not redraw the list, hence notifyDataSetChanged on the
        // wrapper, which also makes it rebuild its row index.
        if (rows.items instanceof ScheduleSectionAdapter) {
            ((ScheduleSectionAdapter) rows.items).items = items;
        } else {
            ((ScheduleListAdapter) rows.items).items = items;
        }
        rows.notifyDataSetChanged();
        // pin runs after the rows change, so the pinned header shows the new first section, or
        // hides when there are no rows.
        pin();
        if (items.isEmpty()) {
            flashMessage.setTitleText(getString(R.string.bl_schedule_empty_title));
            flashMessage.setSubTitleText(getString(R.string.bl_schedule_empty_message));
            flashMessage.hideButton();
            flashMessage.show();
        } else {
            flashMessage.hide(false);
        }
    }

    /** Binds the pinned header to the section of the topmost row that shows below it. */
    public void pin() {
        ViewGroup content = (ViewGroup) list.getChildAt(0);
        int n = content.getChildCount();
        int row = 0, top = list.getScrollY();
        // Walks down from the top. While the list is scrolled and a row's bottom lies within the
        // pinned header's height of the scroll offset, the next row is taken. E.g. with scrollY
        // 100 and a 40px header, rows ending at 60 and 140 are skipped and the row ending at 200
        // is chosen. The last child is never passed, so row stays in range.
        while (top > 0 && row < n - 1 && content.getChildAt(row).getBottom() <= top + pinnedHeader.itemView.getHeight()) {
            row++;
        }
        pinnedHeader.itemView.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        if (n > 0) {
            // itemAt maps a header row to the item below it, so the header is always bound with an
            // item position.
            rows.headers.onBindHeaderViewHolder(pinnedHeader, rows.itemAt(row));
        }
    }

    @Override
    public void onErrorResponse(BaseApiClient source, MFResponseError error) {
        // A failed load shows the error in the flash message, with load as its retry action.
        runOnUiThread(() -> {
            flashMessage.showError(error, this::load);
        });
    }

    /**
     * The schedule adapter's rows with a header row before each row whose getHeaderId differs from
     * the one above (the RecyclerView stand-in draws no item decorations).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class SectionRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Kept raw because it holds one of two unrelated adapter types.
        public final RecyclerView.Adapter items;
        public final StickyHeaderAdapter<RecyclerView.ViewHolder> headers;
        /** Per row: the item's position, or -1 - position for the header above that item. */
        final ArrayList<Integer> index = new ArrayList<>();

        public SectionRows(RecyclerView.Adapter items, StickyHeaderAdapter<RecyclerView.ViewHolder> headers) {
            this.items = items;
            this.headers = headers;
        }

        /** The item position of a row, or of the item below a header row. */
        public int itemAt(int row) {
            // A header row is stored as -1 - position, and the same formula decodes it; e.g. -4
            // gives item 3.
            int p = index.get(row);
            return p < 0 ? -1 - p : p;
        }

        @Override
        public int getItemCount() {
            // The index is rebuilt from the wrapped adapter on every count call, so it follows the
            // current items, and the other methods read it only after RecyclerView has asked for
            // the count. For items with header ids A, A, B the index is [-1, 0, 1, -3, 2] and the
            // count is 5.
            index.clear();
            for (int p = 0; p < items.getItemCount(); p++) {
                if (p == 0 || headers.getHeaderId(p) != headers.getHeaderId(p - 1)) {
                    index.add(-1 - p);
                }
                index.add(p);
            }
            return index.size();
        }

        @Override
        public int getItemViewType(int row) {
            // Type 1 marks header rows; item rows reach the wrapped adapter as type 0.
            return index.get(row) < 0 ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 1 ? headers.onCreateHeaderViewHolder(parent) : items.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int row) {
            if (index.get(row) < 0) {
                // A header row binds with the position of the first item of its section.
                headers.onBindHeaderViewHolder(holder, itemAt(row));
            } else {
                items.onBindViewHolder(holder, itemAt(row));
            }
        }
    }
}
