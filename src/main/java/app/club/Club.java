package app.club;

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

/**
 * Club record stored in Realm. Fields are public and are also read and written through the
 * overridden accessors below.
 */
public class Club extends RealmObject implements app_club_ClubRealmProxyInterface {

    public int clubId;
    public String name;
    public String street;
    public String city;
    public String country;
    public String zip;
    public String accountId;
    public Long lastSelected;
    public boolean isDefault = false;

    public Club() {
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key leaves only that field
     * at its default and the other fields still parse. isDefault stays false unless the key is
     * present.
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
        try {
            realmSet$name(jsonObj.getString("klubName"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }
        // "name" is read after "klubName", so when both keys are present, "name" wins.
        try {
            realmSet$name(jsonObj.getString("name"));
        } catch (NullPointerException e) {
        } catch (JSONException e) {
        }

        try {
            // An explicit JSON null is skipped because org.json getString would otherwise store
            // the text "null".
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

        try {
            // When the value also reads as an int, this overwrites the string read above with its
            // decimal form. For example, 42 becomes "42".
            realmSet$accountId(Integer.valueOf(jsonObj.getInt("accountId")).toString());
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
    public void realmSet$name(String paramString) {
        this.name = paramString;
    }

    @Override
    public void realmSet$lastSelected(Long paramLong) {
        this.lastSelected = paramLong;
    }

    @Override
    public void realmSet$street(String paramString) {
        this.street = paramString;
    }

    @Override
    public void realmSet$city(String paramString) {
        this.city = paramString;
    }

    @Override
    public void realmSet$country(String paramString) {
        this.country = paramString;
    }

    @Override
    public String realmGet$zip() {
        return this.zip;
    }

    @Override
    public void realmSet$accountId(String paramString) {
        this.accountId = paramString;
    }

    @Override
    public void realmSet$zip(String paramString) {
        this.zip = paramString;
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
     * Opens a write transaction on the default Realm instance before handing the club over.
     */
    public static void saveClub(final Club paramClub) {
        String tag = App.TAG;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(paramClub);
        realm.commitTransaction();
        realm.close();
    }


    /**
     * Order matters here. The new club id is set and the cached clubConfig is cleared before the
     * record is stamped and a sync starts.
     */
    public static void selectClub(Club paramClub) {
        AppContext.getInstance().setClubId(paramClub.realmGet$id());
        AppContext.getInstance().clubConfig = null;
        String tag = App.TAG;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Stored in whole seconds, since integer division drops the milliseconds. For example,
        // 1234567 ms becomes 1234. getRecentClubs sorts on this value.
        paramClub.realmSet$lastSelected(Long.valueOf(System.currentTimeMillis() / 1000L));
        realm.copyToRealmOrUpdate(paramClub);
        realm.commitTransaction();
        realm.close();
        new SyncTask(null).start();
        // Detached copy holding only the fields needed for the current selection
        Club selected = new Club();
        selected.accountId = paramClub.getAccountId();
        selected.clubId = paramClub.realmGet$id();
        selected.name = paramClub.realmGet$name();
        AppContext.getInstance().selectedClub = selected;
        SyncState.current = null;
        // Mode 0 is MODE_PRIVATE. Removing the key means no last-sync marker from the previous
        // club carries over, and commit writes it synchronously.
        SharedPreferences.Editor editor = App.context.getSharedPreferences("com.myfitapp.config", 0).edit();
        editor.remove("BLCONFIG_IS_LAST_SYNC_KEY");
        editor.commit();
    }

    /**
     * Returns every stored club sorted by name, A to Z, copied into a plain list. Returns an empty
     * list when none are stored.
     */
    public static ArrayList<Club> getAllClubs() {
        ArrayList<Club> localArrayList = new ArrayList<>();
        String tag = App.TAG;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Club> results = realm.where(Club.class).findAll().sort("name", Sort.ASCENDING);
        try {
            Iterator<Club> localIterator = results.iterator();
            while (localIterator.hasNext()) {
                localArrayList.add(localIterator.next());
            }
            return localArrayList;
        } catch (NullPointerException localNullPointerException) {
            return localArrayList;
        }
    }

    /**
     * Builds the ids as comma-separated text in query order. For example, ids 3, 7 and 12 give
     * "3,7,12", and no clubs give "".
     */
    public static String getClubIdsCsv() {
        String tag = App.TAG;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Club> results = realm.where(Club.class).findAll();
        String str = "";
        Iterator<Club> localIterator = results.iterator();
        while (localIterator.hasNext()) {
            Club localClub = localIterator.next();
            // A comma goes in front of every id except the first, so there is never a leading or
            // trailing comma.
            if (str.length() != 0) {
                str = str + ",";
            }
            str = str + localClub.realmGet$id();
        }
        return str;
    }

    /**
     * Clubs ordered by lastSelected, most recent first, so the club picked last comes first.
     */
    public static ArrayList<Club> getRecentClubs() {
        ArrayList<Club> localArrayList = new ArrayList<>();
        String tag = App.TAG;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Club> results = realm.where(Club.class).findAll().sort("lastSelected", Sort.DESCENDING);
        try {
            Iterator<Club> localIterator = results.iterator();
            while (localIterator.hasNext()) {
                localArrayList.add(localIterator.next());
            }
            return localArrayList;
        } catch (NullPointerException localNullPointerException) {
            return localArrayList;
        }
    }
}
