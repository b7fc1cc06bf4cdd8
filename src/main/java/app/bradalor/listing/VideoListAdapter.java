/*
 * Draws a mixed list: String entries become header rows and ShopFrontItem entries become video
 * rows. The view type is chosen from each entry's runtime type, and bind branches the same way.
 * This class never calls notify itself, so callers that change items must notify the adapter.
 */
package app.bradalor.listing;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.pendleleisuretrust.R;
import com.albelix.videoPlayer.VideoPlayerActivity;

import models.ShopFrontItem;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Rows of a video list: a ShopFrontItem is a video row, whose tap opens VideoPlayerActivity; a
 * String is a section header row.
 */
public class VideoListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<T> items = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and type 0 is a video. Any non-String entry must be a ShopFrontItem,
        // or the cast in bind throws ClassCastException.
        return items.get(position) instanceof String ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.video_list_header : R.layout.video_list_item, parent, false);
        // An empty anonymous subclass is used because ViewHolder is abstract; child views are
        // looked up by id at bind time.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must be a TextView for the cast below to succeed.
        Object row = items.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        ShopFrontItem item = (ShopFrontItem) row;
        ((TextView) holder.itemView.findViewById(R.id.video_title)).setText(item.title);
        ((TextView) holder.itemView.findViewById(R.id.video_description)).setText(item.description);
        // The item is wrapped with Parceler under this key, so the player screen must read the
        // same key.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), VideoPlayerActivity.class)
                .putExtra("ShopFrontItem_PARCEL_KEY", Parcels.wrap(ShopFrontItem.class, item))));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }
}
