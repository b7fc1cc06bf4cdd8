/*
 * Shows schedule items as clickable rows grouped under sticky section headers. Rows and headers
 * both read the public items list by position through getItem, which turns any bad position into
 * null. Each header's id and title come from the item's list section id and section title. Each
 * row holder keeps the item it was last bound to, and a tap opens the details screen with that
 * item wrapped by Parceler. Rows show a waiting-list label and a booking status label only when
 * the item supplies text for them.
 */
package schedule;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.blClass.BLActivityScheduleDetails;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;

import org.parceler.Parcels;
import stickyheaders.StickyHeaderAdapter;

public class ScheduleListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    public ArrayList<BLScheduleItem> items = new ArrayList<BLScheduleItem>();

    /**
     * Any exception from the lookup, such as an index outside items or a null list, yields null
     * instead.
     */
    public BLScheduleItem getItem(int position) {
        BLScheduleItem item = null;
        try {
            item = items.get(position);
        }
        catch (Exception e) {}

        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_schedule_list_item, parent, false);
        return new ScheduleItemViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduleItemViewHolder vholder = (ScheduleItemViewHolder)holder;
        BLScheduleItem item = getItem(position);
        vholder.item = item;

        // Each field is set in its own try, so a null item, site or value skips only that text; a
        // skipped view keeps whatever text the recycled holder already had.
        try {
            vholder.title.setText(item.getTitle());
        }
        catch (NullPointerException e) {}

        try {
            vholder.time.setText(item.getTimeForList(vholder.time.getContext()));
        }
        catch (NullPointerException e) {}

        try {
            vholder.description.setText(item.getSite().getName());
        }
        catch (NullPointerException e) {}

        try {
            vholder.location.setText(item.getResourceName());
        }
        catch (NullPointerException e) {}

        // The AM/PM label is only needed in 12-hour format; GONE removes its space so the time
        // stands alone.
        if (!DateFormat.is24HourFormat(vholder.meridiem.getContext())) {
            vholder.meridiem.setVisibility(View.VISIBLE);
            vholder.meridiem.setText(item.getMeridiem());
        } else {
            vholder.meridiem.setVisibility(View.GONE);
        }

        String awaitingString = item.getWaitingListCountString();
        if (awaitingString != null) {

            vholder.waitStatus.setBackgroundResource(item.getAvailabilityBgDrawable());
            vholder.waitStatus.setText(awaitingString);
            vholder.waitStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space so rows line up whether or not a
            // label shows.
            vholder.waitStatus.setVisibility(View.INVISIBLE);

        }
        if (item.getBookingStatusDisplayShortName() != null) {

            vholder.bookingStatus.setText(item.getBookingStatusDisplayShortName());
            vholder.bookingStatus.setBackgroundResource(item.getBookingStatusBgResource());
            vholder.bookingStatus.setVisibility(View.VISIBLE);
        } else {
            vholder.bookingStatus.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView sectionLabel = (TextView)holder.itemView;
        // The header view is cast to TextView, so section_view's root must be a TextView.
        sectionLabel.setText(getItem(position).getSectionTitle());

    }

    @Override
    public int getItemCount() {
        try {
            return items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Each row's header key is the list section id of its item.
        return getItem(position).getListSectionId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(v) { };

    }

    /**
     * The context is not kept; items starts empty and is filled through the public field.
     */
    public ScheduleListAdapter(Context c) {

    }

    public class ScheduleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, description, time, meridiem, waitStatus, location, bookingStatus;
        public BLScheduleItem item;

        public ScheduleItemViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, registered once at creation; onClick reads
            // item, which each bind replaces, so a recycled row opens the item it currently shows.
            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.bl_schedule_list_item_title);
            description = itemView.findViewById(R.id.bl_schedule_list_item_desc);
            time = itemView.findViewById(R.id.bl_schedule_list_item_time);
            meridiem = itemView.findViewById(R.id.bl_schedule_list_item_time_meridiem);
            waitStatus = itemView.findViewById(R.id.bl_schedule_list_item_wait_status);
            location = itemView.findViewById(R.id.bl_schedule_list_item_loc);
            bookingStatus = itemView.findViewById(R.id.bl_schedule_list_item_booking_status);
        }

        @Override
        public void onClick(View view) {
            Intent detailsIntent = new Intent(view.getContext(), BLActivityScheduleDetails.class);
            // This key must match the one the details screen uses to read the item back.
            detailsIntent.putExtra("BLScheduleItem_PARCEL_KEY", Parcels.wrap(BLScheduleItem.class, this.item));
            view.getContext().startActivity(detailsIntent);
        }
    }
}
