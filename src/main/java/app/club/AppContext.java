/*
 * Holds the app configuration, stored in the private preferences file "com.myfitapp.config", along
 * with the process-wide singleton and signed-in user. The JSON constructor writes each config
 * value through the shared editor, commits once, then builds the modules. The getters read
 * committed preferences through pref, so stored values outlive the process. getInstance creates
 * its singleton with the empty constructor, so that instance has no modules.
 */
package app.club;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's configuration. Building one from the app config answer stores what the code later
 * reads in the config preferences ("com.myfitapp.config"); every getter reads them back.
 */
public class AppContext {
    /**
     * Assigned only by getInstance; an object built from a config is not stored here by this code.
     */
    public static AppContext instance;

    public AppUser currentUser;
    public Club selectedClub;
    public Object clubConfig;
    public SharedPreferences.Editor editor;
    /**
     * Filled only by the JSON constructor.
     */
    public final ArrayList<Module> modules = new ArrayList<>();

    public AppContext() {
    }

    /**
     * Stores the config: URLs, OAuth client, identity pool and region, theme, app id, and the club
     * id while none is stored (a selected club stays selected), and keeps its modules. A config
     * without apiBaseUrl throws.
     */
    public AppContext(JSONObject config) throws Exception {
        // This is the shared editor, so puts left pending by other callers are committed together
        // with these.
        SharedPreferences.Editor e = getEditor();
        // A missing apiBaseUrl throws before anything is put, so nothing is stored.
        e.putString("SHARED_PREFERENCE_API_BASE_URL", config.getString("apiBaseUrl"));
        // A missing optional key stores null, which SharedPreferences treats as removing the key,
        // so its getter returns null.
        e.putString("SHARED_PREFERENCE_AUTH_BASE_URL", config.optString("authBaseUrl", null));
        e.putString("SHARED_PREFERENCE_SL_PUBLIC_AUTH_URL", config.optString("publicAuthUrl", null));
        e.putString("SHARED_PREFERENCE_SL_CLIENT_ID", config.optString("clientId", null));
        e.putString("SHARED_PREFERENCE_SL_CLIENT_SECRET", config.optString("clientSecret", null));
        e.putString("SHARED_PREFERENCE_IDENTITY_POOL_ID", config.optString("identityPoolId", null));
        e.putString("SHARED_PREFERENCE_IDENTITY_REGION", config.optString("identityRegion", null));
        // A missing themeId stores 0.
        e.putInt("SHARED_PREFERENCE_THEME_IDS", config.optInt("themeId", 0));
        e.putString("SHARED_PREFERENCE_APP_ID", config.optString("appId", null));
        e.putString("SHARED_PREFERENCE_AID", config.optString("aid", null));
        e.putString("SHARED_PREFERENCE_ACCOUNT_ID", config.optString("accountId", null));
        e.putString("SHARED_PREFERENCE_APP_NAME", config.optString("name", null));
        e.putString("SHARED_PREFERENCE_INSTALLATION_ID", config.optString("installationId", null));
        e.putString("SHARED_PREFERENCE_LANGUAGE", config.optString("language", null));
        e.putBoolean("SHARED_PREFERENCE_MESSAGING_ENABLED", config.optBoolean("messagingEnabled", false));
        // getClubId reads committed preferences. For example, a stored 12 stays 12 whatever the
        // config says, while a stored 0 takes the config's clubId.
        if (getClubId() == 0) {
            e.putInt("SHARED_PREFERENCE_CLUB_ID", config.optInt("clubId", 0));
        }
        // commit writes synchronously, so the getters see the new values as soon as the
        // constructor returns.
        e.commit();
        JSONArray list = config.optJSONArray("modules");
        // A missing "modules" array leaves the list empty. A non-object entry throws, but only
        // after the preferences are already committed.
        for (int i = 0; list != null && i < list.length(); i++) {
            modules.add(Module.fromJson(list.getJSONObject(i)));
        }
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        // App.instance must exist before any getter runs.
        return App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
    }

    /** One editor for every caller, so a put and a later commit act on the same edit. */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    /**
     * Returns null for any key that was never stored.
     */
    private static String pref(String key) {
        return getInstance().getPreferences().getString(key, null);
    }

    public static String getApiBaseUrl() {
        return pref("SHARED_PREFERENCE_API_BASE_URL");
    }

    /** The settings that the Legend requests are made with: the address of the API. */
    public String getLegendSettings() {
        return getApiBaseUrl();
    }

    public String getAuthBaseUrl() {
        return pref("SHARED_PREFERENCE_AUTH_BASE_URL");
    }

    public static String getAppId() {
        return pref("SHARED_PREFERENCE_APP_ID");
    }

    public static String getAccountId() {
        return pref("SHARED_PREFERENCE_ACCOUNT_ID");
    }

    public static String getAid() {
        return pref("SHARED_PREFERENCE_AID");
    }

    public String getAppName() {
        return pref("SHARED_PREFERENCE_APP_NAME");
    }

    public String getInstallationId() {
        return pref("SHARED_PREFERENCE_INSTALLATION_ID");
    }

    public String getLanguage() {
        return pref("SHARED_PREFERENCE_LANGUAGE");
    }

    public boolean isMessagingEnabled() {
        return getPreferences().getBoolean("SHARED_PREFERENCE_MESSAGING_ENABLED", false);
    }

    public int getClubId() {
        return getPreferences().getInt("SHARED_PREFERENCE_CLUB_ID", 0);
    }

    public void setClubId(int clubId) {
        // Uses its own editor and commits at once, so it does not depend on the shared editor.
        getPreferences().edit().putInt("SHARED_PREFERENCE_CLUB_ID", clubId).commit();
    }

    public Club getClub() {
        return selectedClub;
    }

    public ArrayList<Module> getModules() {
        return modules;
    }

    /** The signed-in user of this account, looked up once and kept until a user is saved. */
    public AppUser getCurrentUser() {
        // A null from findMfUser is not cached, so the next call looks again.
        if (currentUser == null) {
            currentUser = AppUser.findMfUser();
        }
        return currentUser;
    }

    public AppUser getUser() {
        return getCurrentUser();
    }

    /** Keeps the OAuth public token per account, where the developer-token fetch looks for it. */
    public static void savePublicToken(String token) {
        String accountId = getAccountId();
        // The key carries the account id, so each account keeps its own token. For example,
        // account "7" uses "SL_PUBLIC_TOKEN7", and with no account id the key is bare.
        getInstance().getPreferences().edit().putString("SL_PUBLIC_TOKEN" + (accountId != null ? accountId : ""), token).commit();
    }

    public static void setInstallationSyncPending(boolean pending) {
        getInstance().getPreferences().edit().putBoolean("SHARED_PREFERENCE_INSTALLATION_SYNC_PENDING", pending).commit();
    }
}
