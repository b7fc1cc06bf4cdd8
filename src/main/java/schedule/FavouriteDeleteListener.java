package schedule;

import android.util.Log;
import android.view.View;

import com.albelix.blClass.BLFavouriteList;

import io.realm.Realm;
import io.realm.RealmQuery;

import model.Favourite;

public class FavouriteDeleteListener implements View.OnClickListener {

    public final FavouritesAdapter adapter;

    public FavouriteDeleteListener(FavouritesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by onBindViewHolder. It is read before the try, so a
        // missing or non-Integer tag is not caught below.
        final int position = (int)v.getTag();
        try {
            adapter.realm = Realm.getDefaultInstance();
            // Look up the stored favourite of type 1 with the clicked item's id
            RealmQuery<Favourite> query = adapter.realm.where(Favourite.class);
            query.equalTo("id", adapter.items.get(position).realmGet$id());
            query.equalTo("type", 1);
            Favourite deleteFav = query.findFirst();
            adapter.realm.beginTransaction();
            deleteFav.deleteFromRealm();
            adapter.realm.commitTransaction();
            adapter.realm.close();
            // The entry is removed from the list only after the store delete, because the lookup
            // above reads its id from this entry.
            adapter.items.remove(position);

            // Notify the removal and rebind the following rows so their position tags stay current
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, adapter.items.size());
            adapter.itemManager.closeAllItems();
            // The cast requires the listener to be a BLFavouriteList.FavouriteListListener.
            if (adapter.listener != null) {
                ((BLFavouriteList.FavouriteListListener) adapter.listener).favouriteList.getFavList();
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // A favourite no longer stored ends its delete: the transaction is cancelled and the
            // store closed, so later deletes can run.
            Log.e("FavouriteDeleteListener", "favourite not deleted", e);
            if (adapter.realm.isInTransaction()) {
                adapter.realm.cancelTransaction();
            }
            adapter.realm.close();
        }

        Log.d("setOnClickListener",Integer.toString(position));
    }
}
