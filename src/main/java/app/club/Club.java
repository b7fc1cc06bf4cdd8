/*
 * Stores clubs in the default Realm and tracks which one the user has chosen. A club is built from
 * a server JSON object, saved with copyToRealmOrUpdate, and listed either by name or by most
 * recent selection. Selecting a club updates the shared AppContext: it sets the club id, clears
 * the club config and stores a detached selected copy. It also stamps the club's lastSelected
 * time, starts a SyncTask, resets SyncState.current and removes the stored last-sync marker. Each
 * static helper opens its own Realm instance from Realm.getDefaultInstance().
 */
package app.club;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.myfitapplib.App;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.app_club_ClubRealmProxyInterface;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import state.SyncState;
import sync.SyncTask;

public class Club extends RealmObject implements app_club_ClubRealmProxyInterface {

    /**
     * Backs the Realm id accessors realmGet$id and realmSet$id, so the JSON "id" and the id handed
     * to AppContext both live in this field.
     */
    public int clubId;
    public String name;
    public String street;
    public String city;
    public String country;
    public String zip;
    public String accountId;
    /**
     * Selection time in seconds since the epoch, written by selectClub and used as the descending
     * sort key in getRecentClubs; neither constructor sets it, so it starts as null.
     */
    public Long lastSelected;
    public boolean isDefault = false;

    public Club() {
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key leaves only that field
     * unset (isDefault stays false) and parsing goes on with the next key.
     */
    public Club(JSONObject jsonObj) {
        isDefault = false;
        try {
            realmSet$id(jsonObj.getInt("id"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }
        try {
            isDefault = jsonObj.getBoolean("isDefault");
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }
        try {
            realmSet$name(jsonObj.getString("klubName"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }
        // Read after "klubName", so when both keys are present "name" wins; if only "klubName"
        // exists its value is kept, because the failed "name" lookup throws before assigning.
        try {
            realmSet$name(jsonObj.getString("name"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }

        try {
            // A JSON null for "street" leaves the field unset instead of passing through
            // getString.
            if (!jsonObj.isNull("street")) {
                realmSet$street(jsonObj.getString("street"));
            }
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }
        try {
            realmSet$country(jsonObj.getString("country"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }


        try {
            realmSet$zip(jsonObj.getString("zip"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }

        try {
            realmSet$city(jsonObj.getString("city"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }
        try {
            realmSet$accountId(jsonObj.getString("accountId"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }

        // Second pass at accountId: when the value reads as an integer, this overwrites the
        // getString result with its decimal text, e.g. 1234 becomes "1234"; a value that is not
        // numeric throws here and keeps the earlier result.
        try {
            realmSet$accountId(String.valueOf(jsonObj.getInt("accountId")));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }


    }


    @Override
    public void realmSet$id(int id) {
        clubId = id;
    }

    @Override
    public int realmGet$id() {
        return clubId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$lastSelected(Long lastSelected) {
        this.lastSelected = lastSelected;
    }

    @Override
    public void realmSet$street(String street) {
        this.street = street;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public String realmGet$zip() {
        return this.zip;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$zip(String zip) {
        this.zip = zip;
    }


    @Override
    public String realmGet$accountId() {
        return this.accountId;
    }
    public String getAccountId() { return realmGet$accountId(); }

    @Override
    public String realmGet$city() {
        return this.city;
    }

    @Override
    public String realmGet$country() {
        return this.country;
    }

    @Override
    public Long realmGet$lastSelected() {
        return this.lastSelected;
    }

    @Override
    public String realmGet$street() {
        return this.street;
    }


    /**
     * Inserts the club or replaces the stored row with the same primary key in one write
     * transaction, then closes the Realm instance.
     */
    public static void saveClub(final Club club) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(club);
        realm.commitTransaction();
        realm.close();
    }


    /**
     * The club id and the cleared clubConfig are set on AppContext before the Realm write and
     * before the SyncTask starts; the selected copy, the SyncState reset and the preference
     * removal only follow once the sync has been launched.
     */
    public static void selectClub(Club club) {
        AppContext.getInstance().setClubId(club.realmGet$id());
        AppContext.getInstance().clubConfig = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Divides milliseconds by 1000 to store whole seconds, e.g. 1700000123456 ms becomes
        // 1700000123.
        club.realmSet$lastSelected(System.currentTimeMillis() / 1000L);
        realm.copyToRealmOrUpdate(club);
        realm.commitTransaction();
        realm.close();
        new SyncTask(null).start();
        // Detached copy holding only the fields needed for the current selection
        Club selected = new Club();
        selected.accountId = club.getAccountId();
        selected.clubId = club.realmGet$id();
        selected.name = club.realmGet$name();
        AppContext.getInstance().selectedClub = selected;
        SyncState.current = null;
        // Removing the key means no last-sync marker from the previous
        // club carries over, and commit writes it synchronously.
        SharedPreferences.Editor editor = App.context.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE).edit();
        editor.remove("BLCONFIG_IS_LAST_SYNC_KEY");
        editor.commit();
    }

    /**
     * Copies the query results, sorted by name ascending, into an ArrayList; the elements are the
     * Realm-managed objects from the query, not detached copies.
     */
    public static ArrayList<Club> getAllClubs() {
        ArrayList<Club> clubs = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Club> results = realm.where(Club.class).findAll().sort("name", Sort.ASCENDING);
        try {
            Iterator<Club> iterator = results.iterator();
            while (iterator.hasNext()) {
                clubs.add(iterator.next());
            }
            return clubs;
        } catch (NullPointerException e) {
            return clubs;
        }
    }

    /**
     * Joins every stored club id with commas and no spaces, in query order: clubs 3 and 17 give
     * "3,17", a single club 3 gives "3", and no clubs give an empty string.
     */
    public static String getClubIdsCsv() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Club> results = realm.where(Club.class).findAll();
        String ids = "";
        Iterator<Club> iterator = results.iterator();
        while (iterator.hasNext()) {
            Club club = iterator.next();
            if (ids.length() != 0) {
                ids = ids + ",";
            }
            ids = ids + club.realmGet$id();
        }
        return ids;
    }

    /**
     * Same copying as getAllClubs but ordered by lastSelected descending, so the most recently
     * selected club comes first.
     */
    public static ArrayList<Club> getRecentClubs() {
        ArrayList<Club> clubs = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Club> results = realm.where(Club.class).findAll().sort("lastSelected", Sort.DESCENDING);
        try {
            Iterator<Club> iterator = results.iterator();
            while (iterator.hasNext()) {
                clubs.add(iterator.next());
            }
            return clubs;
        } catch (NullPointerException e) {
            return clubs;
        }
    }
}
