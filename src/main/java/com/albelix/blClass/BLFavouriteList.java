/*
 * Shows the stored schedule favourites of a module, read from the default Realm database. onCreate
 * puts a FavouritesAdapter with an empty list in place and then calls getFavList. getFavList
 * replaces the adapter's items, refreshes the list and shows an empty-state message when there are
 * none. onActivityResult calls getFavList again for request code 15.
 */
package com.albelix.blClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.module.BLModule;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import io.realm.Realm;

import java.util.ArrayList;

import model.Favourite;
import org.parceler.Parcels;
import schedule.FavouritesAdapter;

/**
 * The stored schedule favourites (type 1) of a BL_FAVOURITES module (its Module_PARCEL_KEY
 * extra). A row opens the schedule for that favourite (request code 15); its trash button deletes
 * it. The list is read again after a delete and when the schedule returns.
 */
public class BLFavouriteList extends Activity {

    /**
     * Gives the adapter a way back to this activity through favouriteList.
     */
    public static class FavouriteListListener implements FavouritesAdapter.FavouritesChangeListener {
        public final BLFavouriteList favouriteList;

        public FavouriteListListener(BLFavouriteList favouriteList) {
            this.favouriteList = favouriteList;
        }
    }

    public FavouritesAdapter adapter;
    public FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_activity_favourites_list);
        BLModule module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        setTitle(module.name);
        RecyclerView list = findViewById(R.id.bl_favourites_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the adapter is attached before getFavList fills it.
        adapter = new FavouritesAdapter(this, new ArrayList<>(), module);
        adapter.listener = new FavouriteListListener(this);
        list.setAdapter(adapter);
        flashMessage = findViewById(R.id.flash_message);
        getFavList();
    }

    public void getFavList() {
        Realm realm = Realm.getDefaultInstance();
        // Only favourites of type 1 are read; the results are collected into a new ArrayList
        // before the Realm instance is closed.
        adapter.items = new ArrayList<>(realm.where(Favourite.class).equalTo("type", 1).findAll());
        realm.close();
        adapter.notifyDataSetChanged();
        // No favourites shows the empty title and message with no button; otherwise the message is
        // hidden.
        if (adapter.items.isEmpty()) {
            flashMessage.setTitleText(getString(R.string.bl_favourites_empty_title));
            flashMessage.setSubTitleText(getString(R.string.bl_favourites_empty_message));
            flashMessage.hideButton();
            flashMessage.show();
        } else {
            flashMessage.hide(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 15 reload the list; any other result goes only to the
        // superclass.
        if (requestCode == 15) {
            getFavList();
        }
    }
}
