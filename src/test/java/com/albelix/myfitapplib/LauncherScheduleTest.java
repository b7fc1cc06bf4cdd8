/*
 * Drives the launcher against a local mock server that serves a config with a schedule module and
 * a favourites module, then checks what each module row opens. The config's apiBaseUrl points back
 * at the same server. The server is shut down once the rows appear, so the clicks rely only on
 * data already loaded. Clicking the schedule row must start the schedule list and pass its module,
 * filters included. Clicking the favourites row must start the favourites list.
 */
package com.albelix.myfitapplib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.albelix.blClass.BLActivityScheduleList;
import com.albelix.blClass.BLFavouriteList;
import com.albelix.module.BLModule;
import com.albelix.pendleleisuretrust.R;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import org.parceler.Parcels;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LauncherScheduleTest {

    @Test
    public void scheduleAndFavouritesModulesOpenTheirScreens() throws Exception {
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick any free port on the loopback address, so parallel runs do
        // not clash.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The returned base URL is written into the config body below, so later calls made from
        // the config reach this same server.
        String base = AppTestSupport.pointAppAt(server);
        // The token is committed before the launcher is built, so it is already in the config
        // preferences when the launcher starts.
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit().putString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", "t").commit();
        // Single quotes keep the literal readable; replace turns them into the double quotes JSON
        // needs. The filters object is nested JSON, and the module's filters field later holds it
        // as text.
        server.enqueue(new MockResponse().setBody(("{'apiBaseUrl':'" + base + "','modules':[{'id':60,'type':'BL_SCHEDULE',"
                + "'filters':{'site':'colne'}},{'id':61,'type':'BL_FAVOURITES'}]}").replace('\'', '"')));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.module_list)).getChildAt(0);
        // Four rows appear once the config is applied. The two modules sit at indexes 1 and 2, in
        // config order, between two other rows.
        AppTestSupport.await(() -> rows.getChildCount() == 4);
        server.shutdown();

        rows.getChildAt(1).performClick();
        Intent schedule = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(BLActivityScheduleList.class.getName(), schedule.getComponent().getClassName());
        // The module travels as a Parceler wrapper under Module_PARCEL_KEY. Unwrapping it shows
        // the filters kept as the compact JSON string of the config's filters object.
        assertEquals("{\"site\":\"colne\"}", ((BLModule) Parcels.unwrap(schedule.getParcelableExtra("Module_PARCEL_KEY"))).filters);
        rows.getChildAt(2).performClick();
        assertEquals(BLFavouriteList.class.getName(), Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
