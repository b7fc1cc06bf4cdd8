/*
 * Fetches the slots of one activity and splits them into ViewPager pages, one per day. showSlots
 * fills both the pager and the day adapter in the same step, so a day's position in the list is
 * also its page's index. A tap on a day moves the pager, SlotPagerListener handles page changes,
 * and a tap on a slot ends the screen.
 */
package com.albelix.legend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.pendleleisuretrust.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import norlezo.SlotPagerListener;
import slots.SlotDayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks a slot of an activity ("activityIdentifier"): a page of slots per day under the list of the
 * days, which follows the page. A tapped slot closes with RESULT_OK and its id as "scheduleId".
 */
public class LegendSlotPickerActivity extends LegendBaseActivity {
    /**
     * Holds the day strings in page order. Its selectedPosition marks the highlighted day.
     */
    public SlotDayAdapter slotPagerState;
    public RecyclerView slotRecyclerView;
    public ViewPager viewPager;
    public int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_slot_picker);
        setTitle(R.string.legend_choose_slot);
        initToolbar();
        viewPager = findViewById(R.id.slot_pager);
        viewPager.addOnPageChangeListener(new SlotPagerListener(this));
        slotRecyclerView = findViewById(R.id.day_list);
        slotRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each day string is the first ten characters of a slot's start, which LocalDate.parse
        // reads as an ISO date. The pattern writes the weekday, day number and month name in the
        // default locale.
        slotPagerState = new SlotDayAdapter((row, day, position) -> {
            ((TextView) row).setText(LocalDate.parse(day).format(DateTimeFormatter.ofPattern("EEEE d MMMM")));
            // Reused rows would keep a stale state, so activation is set on every bind.
            row.setActivated(position == slotPagerState.selectedPosition);
            row.setOnClickListener(v -> viewPager.setCurrentItem(position));
        });
        slotRecyclerView.setAdapter(slotPagerState);
        showProgressDialog();
        // Uri.encode escapes the identifier so that characters such as a slash or a space stay
        // inside one path segment.
        legendRequest("/legend/activities/" + Uri.encode(getIntent().getStringExtra("activityIdentifier")) + "/slots", onUiThread(result -> {
            dismissProgressDialog();
            showSlots(((JSONObject) result).optJSONArray("slots"));
        })).execute();
    }

    /** A page per day; the slots come in order of start. */
    void showSlots(JSONArray slots) {
        // Set on the first slot, whose day is always new. Later slots of an already seen day go to
        // the most recently created page, which is why the slots must arrive in order of start.
        LinearLayout page = null;
        for (int i = 0; i < slots.length(); i++) {
            LegendScheduleItem slot = new LegendScheduleItem(slots.optJSONObject(i));
            // Starts have the form "yyyy-MM-ddTHH:mm", so characters 0 to 9 are the date and every
            // slot of one day shares this key.
            String day = slot.start.substring(0, 10);
            if (!slotPagerState.items.contains(day)) {
                slotPagerState.items.add(day);
                page = new LinearLayout(this);
                page.setOrientation(LinearLayout.VERTICAL);
                ScrollView scroll = new ScrollView(this);
                scroll.addView(page);
                viewPager.addView(scroll);
            }
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, page, false);
            // substring(11) skips the date and the T, leaving "HH:mm" for each end of the range.
            row.setText(slot.start.substring(11) + " – " + slot.end.substring(11));
            row.setOnClickListener(v -> {
                // Only the slot id goes back to the caller.
                setResult(RESULT_OK, new Intent().putExtra("scheduleId", slot.getId()));
                finish();
            });
            page.addView(row);
        }
        // The day list is refreshed once, after every day has been added.
        slotPagerState.notifyDataSetChanged();
    }
}
