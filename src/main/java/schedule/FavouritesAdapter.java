/*
 * Binds stored favourites into swipeable rows that show a name and an optional location. Each
 * row's trash button gets a FavouriteDeleteListener, which reads the row position from the button
 * tag, and tapping the row hands its favourite to a ModuleOpenListener. The public items, realm,
 * listener, module and activity fields are state those listeners read and change directly, so
 * items must be assigned before any row can be bound or counted.
 */
package schedule;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.module.BLModule;
import com.albelix.pendleleisuretrust.R;

import io.realm.Realm;

import java.util.ArrayList;

import model.Favourite;
import swipe.SwipeAdapter;

public class FavouritesAdapter extends SwipeAdapter {
    public interface FavouritesChangeListener<E> {}

    /**
     * FavouriteDeleteListener casts this to BLFavouriteList.FavouriteListListener to reload
     * the list after a delete.
     */
    public FavouritesChangeListener listener;
    public Activity activity;
    public ArrayList<Favourite> items;
    public BLModule module;
    /**
     * FavouriteDeleteListener opens and closes this on each delete; this adapter never opens it
     * itself.
     */
    public Realm realm;

    public FavouritesAdapter(Activity activity, ArrayList<Favourite> items, BLModule module) {
        this.activity = activity;
        // The passed list is not used; items stays null until it is assigned
        this.items = null;
        this.module = module;
    }
    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView location;
        public LinearLayout container;
        public ImageButton trashButton;

        public FavouriteViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            location = v.findViewById(R.id.location);
            container = v.findViewById(R.id.item_container);
            trashButton = v.findViewById(R.id.trash);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_activity_favourites_list_view_cell, parent, false);
        return new FavouriteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavouriteViewHolder viewHolder = (FavouriteViewHolder)holder;
        Favourite item = null;

        try {
            // A missing list or an out-of-range position leaves item null, and the catch below
            // then skips setting the text fields.
            item = items.get(position);
        } catch (Exception e) {}


        try {
            Log.d("setOnClickListener", item.realmGet$name());
            viewHolder.title.setText(item.realmGet$name());
            if (item.getLocation() != null) {
                viewHolder.location.setText(item.getLocation());
            }
        }
        catch (NullPointerException e) {
            Log.d("setOnClickListener", e.getMessage());
        }
        // The tag carries the position that FavouriteDeleteListener removes; its
        // notifyItemRangeChanged call rebinds the later rows, so their tags are refreshed after a
        // removal.
        viewHolder.trashButton.setTag(position);
        viewHolder.trashButton.setOnClickListener(new FavouriteDeleteListener(this));
        viewHolder.container.setOnClickListener(new ModuleOpenListener(this, item));
        itemManager.bindView(holder.itemView, position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        try {
            // While items is null the list reports zero rows instead of throwing.
            return items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
