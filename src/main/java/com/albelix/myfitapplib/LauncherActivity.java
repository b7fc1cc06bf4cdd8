/*
 * Drives the start screen. load checks for a stored anonymous token and either signs in first or
 * fetches the config straight away. onSuccessResponse chains the sign-in to the config request and
 * then hands the config to show, which fills the list. The module rows sit between a header and a
 * version row, so a tap's position minus one indexes modules, and SCREENS turns that module's type
 * into the screen to open. Errors show a flash message whose retry runs load again.
 */
package com.albelix.myfitapplib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.club.AppContext;
import app.club.ConfigRequest;
import app.profile.ProfileAdapter;
import app.profile.ProfileItemListener;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.AnonymousLoginApiClient;
import com.albelix.utils.AppSyncManager;
import com.albelix.utils.ChatSyncManager;
import com.albelix.utils.FlashMessage;
import com.albelix.v2.profile.model.ProfileSectionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import sections.ProfileSectionItem;

/**
 * The start: signs in anonymously when no token is kept, loads the app config and lists its
 * modules (a header with the club's name, a row per module, the version row). A tap opens the
 * screen that the module's type names, with the module as its Module_PARCEL_KEY extra. With a
 * user signed in, it starts the message sync and sends the installation update.
 */
public class LauncherActivity extends Activity implements BaseApiClient.Listener, ProfileItemListener {
    /** The screen of each module type. */
    public static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<>();

    static {
        // The keys match the type strings that Module.fromJson switches on. A type missing from
        // this map opens nothing when its row is tapped.
        SCREENS.put("COURSES", com.albelix.courses.CoursesListActivity.class);
        SCREENS.put("INFO", com.albelix.info.InfoListViewActivity.class);
        SCREENS.put("BL_SCHEDULE", com.albelix.blClass.BLActivityScheduleList.class);
        SCREENS.put("BL_FAVOURITES", com.albelix.blClass.BLFavouriteList.class);
        SCREENS.put("LEGEND_PAYMENT", com.albelix.legend.LegendPaymentActivity.class);
        SCREENS.put("BRADALOR", com.albelix.bradaLor.TagListActivity.class);
        SCREENS.put("BRADALOR_COMPLETED", com.albelix.bradaLor.CompletedWorkoutsActivity.class);
        SCREENS.put("BRADALOR_FAVOURITES", com.albelix.bradaLor.FavListActivity.class);
        SCREENS.put("LEGEND_CART", com.albelix.legend.LegendCartListActivity.class);
        SCREENS.put("LEGEND_ACTIVITIES", com.albelix.legend.LegendActivityListActivity.class);
    }

    public ProfileAdapter adapter;
    public FlashMessage flashMessage;
    /**
     * Kept in the same order as the module rows, so that click positions map back to modules.
     */
    public final List<Module> modules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        RecyclerView list = findViewById(R.id.module_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProfileAdapter(this);
        list.setAdapter(adapter);
        flashMessage = findViewById(R.id.flash_message);
        load();
    }

    public void load() {
        // A missing token means there is no anonymous session yet. Success of that login then
        // triggers the config request.
        if (AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", null) == null) {
            new AnonymousLoginApiClient(this).execute();
        } else {
            new ConfigRequest(this).execute();
        }
    }

    @Override
    public void onSuccessResponse(BaseApiClient source, Object result) {
        // The login's result is not used; its success only moves on to the config request.
        if (source instanceof AnonymousLoginApiClient) {
            new ConfigRequest(this).execute();
            return;
        }
        AppContext config = (AppContext) result;
        // show touches views, so it runs on the main thread whichever thread the callback arrives
        // on.
        runOnUiThread(() -> show(config));
    }

    public void show(AppContext config) {
        // Cleared first so that a retry does not append the modules a second time.
        modules.clear();
        modules.addAll(config.getModules());
        List<ProfileSectionItem> rows = new ArrayList<>();
        // Row 0 is the header and the last row is the version, so with three modules the module
        // rows are positions 1 to 3.
        rows.add(new ProfileSectionItem(ProfileSectionType.HEADER, config.getAppName(), 0));
        for (Module module : modules) {
            rows.add(new ProfileSectionItem(ProfileSectionType.NONE, module.name, R.drawable.ic_module));
        }
        rows.add(new ProfileSectionItem(ProfileSectionType.VERSION, getString(R.string.version), 0));
        adapter.setData(rows);
        flashMessage.hide(false);
        // Runs on each config load, and only while a user is signed in.
        if (AppContext.getInstance().getUser() != null) {
            ChatSyncManager.instance().startSync();
            AppSyncManager.updateInstallation(null);
        }
    }

    @Override
    public void onErrorResponse(BaseApiClient source, MFResponseError error) {
        runOnUiThread(() -> {
            // The retry runs load from the start, so a token that has gone missing leads to a new
            // anonymous login.
            flashMessage.showError(error, this::load);
        });
    }

    @Override
    public void onProfileItemClick(ProfileSectionItem item, int pos) {
        // Ignores the header at 0 and the version row at modules.size() + 1. With three modules, a
        // tap at position 4 returns here.
        if (pos < 1 || pos > modules.size()) {
            return;
        }
        Module module = modules.get(pos - 1);
        Class<? extends Activity> screen = SCREENS.get(module.type);
        if (screen != null) {
            Intent intent = new Intent(this, screen);
            // Wrapping with the module's own class keeps its subclass fields, such as a
            // LegendModule's provider id, for the screen that opens.
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
            startActivity(intent);
        }
    }
}
