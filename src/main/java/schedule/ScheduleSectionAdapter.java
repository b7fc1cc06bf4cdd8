/*
 * Shows schedule items as clickable rows under sticky section headers, built like
 * ScheduleListAdapter but with a different status label. That label shows the item's availability
 * text with a border drawable and the item's own text colour, and the booking label uses
 * getBlBookingStatusBgResource for its background. getItem maps any bad position to null, and each
 * header takes the section id and title of the item at its position. A row tap opens the details
 * screen with the bound item wrapped by Parceler.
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

public class ScheduleSectionAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {


    public ArrayList<BLScheduleItem> items = new ArrayList<BLScheduleItem>();


    /**
     * Returns null rather than throwing when items is missing or the position is outside it.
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
        return new SectionScheduleItemViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionScheduleItemViewHolder vholder = (SectionScheduleItemViewHolder)holder;
        BLScheduleItem item = getItem(position);
        vholder.item = item;

        // Separate try blocks let one missing value, such as a null site, skip only its own text
        // while the other fields still update.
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

        // Under the system 12-hour setting the meridiem label is shown; in 24-hour mode GONE
        // collapses it.
        if (!DateFormat.is24HourFormat(vholder.meridiem.getContext())) {
            vholder.meridiem.setVisibility(View.VISIBLE);
            vholder.meridiem.setText(item.getMeridiem());
        } else {
            vholder.meridiem.setVisibility(View.GONE);
        }

        String availabilityString = item.getAvailabilityString();
        if (availabilityString != null) {

            vholder.waitStatus.setBackgroundResource(item.getAvailabilityBorderDrawable());
            vholder.waitStatus.setText(availabilityString);
            // The text colour is set on every visible bind, so a recycled label never keeps the
            // previous item's colour.
            vholder.waitStatus.setTextColor(item.getAvailabilityTextColor());
            vholder.waitStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space; its old text and colour remain but are hidden.
            vholder.waitStatus.setVisibility(View.INVISIBLE);

        }
        if (item.getBookingStatusDisplayShortName() != null) {

            vholder.bookingStatus.setText(item.getBookingStatusDisplayShortName());
            // This uses getBlBookingStatusBgResource where ScheduleListAdapter uses
            // getBookingStatusBgResource.
            vholder.bookingStatus.setBackgroundResource(item.getBlBookingStatusBgResource());

            vholder.bookingStatus.setVisibility(View.VISIBLE);
        } else {
            vholder.bookingStatus.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView sectionLabel = (TextView)holder.itemView;
        // Requires section_view's root to be a TextView and an item at this position.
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
        // Rows whose items share a list section id share this header key.
        return getItem(position).getListSectionId();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        return new RecyclerView.ViewHolder(v) { };

    }

    /**
     * The context is ignored; callers fill the public items list directly.
     */
    public ScheduleSectionAdapter(Context c) {

    }


    public class SectionScheduleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView title, description, time, meridiem, waitStatus, location, bookingStatus;
        public BLScheduleItem item;

        public SectionScheduleItemViewHolder(View itemView) {
            super(itemView);
            // The listener is registered once per holder; onClick uses the item field that each
            // bind overwrites, so taps follow the row's current item.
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
            detailsIntent.putExtra("BLScheduleItem_PARCEL_KEY", Parcels.wrap(BLScheduleItem.class, this.item));
            view.getContext().startActivity(detailsIntent);
        }
    }
}
