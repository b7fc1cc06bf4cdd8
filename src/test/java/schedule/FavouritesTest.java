/*
 * Robolectric tests of the favourites screen BLFavouriteList, which lists favourites kept in
 * Realm. setUp writes three favourites through store; open launches the screen with a favourites
 * module wrapped by Parceler; rows and title read the row views back. Each test acts on a row,
 * through its trash button or its container, then checks the Realm store, the visible rows and,
 * for a tap, the intent started for a result. Favourites written after open appear only when the
 * screen reloads, so the tests use them to tell a reload from the first load.
 */
package schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.blClass.BLActivityScheduleList;
import com.albelix.blClass.BLFavouriteList;
import com.albelix.module.BLModule;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;

import io.realm.Realm;

import model.Favourite;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import org.parceler.Parcels;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        Realm.reset();
        // Two favourites of type 1 with filter JSON and one of type 2 with none. The tests expect
        // two rows from these three, Yoga at Colne first, so only f1 and f2 are listed.
        store("f1", "Yoga at Colne", 1, "{\"site\":\"colne\",\"title\":\"Yoga\"}");
        store("f2", "Spin at Pendle", 1, "{\"site\":\"pendle\"}");
        store("f3", "Swim video", 2, null);
    }

    static void store(String id, String name, int type, String filters) {
        Favourite f = new Favourite();
        f.id = id;
        f.name = name;
        f.type = type;
        f.filters = filters;
        Realm realm = Realm.getDefaultInstance();
        // Realm writes must run inside a transaction, and copyToRealmOrUpdate copies the unmanaged
        // object into the store.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(f));
    }

    static BLFavouriteList open() throws Exception {
        // The tap test later expects id 61 and showAvailability true in the module passed on to
        // the schedule list.
        BLModule module = (BLModule) Module.fromJson(new JSONObject("{\"id\":61,\"name\":\"Favourites\",\"type\":\"BL_FAVOURITES\",\"showAvailability\":true}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLFavouriteList.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(BLModule.class, module));
        // setup() takes the activity through create, start and resume, so the list is filled
        // before the test reads it.
        return Robolectric.buildActivity(BLFavouriteList.class, intent).setup().get();
    }

    static ViewGroup rows(BLFavouriteList screen) {
        // The row views sit in the first child of the bl_favourites_list view, not in that view
        // itself.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.bl_favourites_list)).getChildAt(0);
    }

    static String title(BLFavouriteList screen, int row) {
        return ((TextView) rows(screen).getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void trashDeletesFavouriteFromStoreAndListThenReloads() throws Exception {
        BLFavouriteList screen = open();
        assertEquals(2, rows(screen).getChildCount());
        // f4 is written after the screen loaded, so it appears only if the delete makes the list
        // read the store again.
        store("f4", "Pilates at Colne", 1, null);

        rows(screen).getChildAt(0).findViewById(R.id.trash).performClick();
        assertNull(Realm.getDefaultInstance().where(Favourite.class).equalTo("id", "f1").findFirst());
        // There are two rows again because f1 is gone and f4 was picked up, so the list was
        // rebuilt from Realm rather than trimmed by one row.
        assertEquals(2, rows(screen).getChildCount());
        assertEquals("Spin at Pendle", title(screen, 0));
        assertEquals("Pilates at Colne", title(screen, 1));
    }

    @Test
    public void trashOfFavouriteNoLongerStoredLeavesListAsItWasAndLaterDeletesRun() throws Exception {
        BLFavouriteList screen = open();
        Realm realm = Realm.getDefaultInstance();
        // This removes f1 from the store while the screen still shows it, so the trash below
        // targets a favourite the store no longer holds.
        realm.executeTransaction(r -> r.where(Favourite.class).equalTo("id", "f1").findFirst().deleteFromRealm());

        rows(screen).getChildAt(0).findViewById(R.id.trash).performClick();
        // The adapter keeps both items and the first row still reads Yoga at Colne, so a delete
        // that finds nothing neither drops the row nor reloads.
        assertEquals(2, screen.adapter.items.size());
        assertEquals("Yoga at Colne", title(screen, 0));
        rows(screen).getChildAt(1).findViewById(R.id.trash).performClick(); // the next delete still runs
        assertNull(Realm.getDefaultInstance().where(Favourite.class).equalTo("id", "f2").findFirst());
    }

    @Test
    public void tapOpensScheduleForFavouriteWithCode15() throws Exception {
        BLFavouriteList screen = open();
        // Tapping the row container, not the trash button, opens the favourite's schedule.
        rows(screen).getChildAt(0).findViewById(R.id.item_container).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(15, started.requestCode);
        assertEquals(BLActivityScheduleList.class.getName(), started.intent.getComponent().getClassName());

        BLModule module = Parcels.unwrap(started.intent.getParcelableExtra("Module_PARCEL_KEY"));
        // The started module combines the favourites module (id 61, showAvailability true) with
        // the favourite's own name and filter JSON.
        assertEquals("61 Yoga at Colne {\"site\":\"colne\",\"title\":\"Yoga\"} true",
                module.id + " " + module.name + " " + module.filters + " " + module.showAvailability);
        assertEquals(module.filters, module.favouriteFilters);

        store("f4", "Pilates at Colne", 1, null);
        // Even a cancelled result makes the list reload: f4, stored just before, raises the row
        // count from two to three.
        Shadows.shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, rows(screen).getChildCount());
    }
}
