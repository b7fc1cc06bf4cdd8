/*
 * Opens the schedule list for a tapped favourite. The shared module object is given the
 * favourite's name and its filters, as both current and favourite filters. It is then wrapped with
 * Parceler into the intent, and the screen is started for a result with request code 15.
 */
package schedule;

import android.content.Intent;
import android.view.View;

import com.albelix.blClass.BLActivityScheduleList;
import com.albelix.module.BLModule;

import model.Favourite;
import org.parceler.Parcels;

public class ModuleOpenListener implements View.OnClickListener {
    public final FavouritesAdapter adapter;
    public final Favourite favourite;

    public ModuleOpenListener(FavouritesAdapter adapter, Favourite favourite) {
        this.adapter = adapter;
        this.favourite = favourite;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, BLActivityScheduleList.class);
        adapter.module.setName(favourite.realmGet$name());
        adapter.module.setFilters(favourite.getFilters());
        adapter.module.setFavouriteFilters(favourite.getFilters());
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(BLModule.class, adapter.module));
        adapter.activity.startActivityForResult(intent, 15);
    }
}
