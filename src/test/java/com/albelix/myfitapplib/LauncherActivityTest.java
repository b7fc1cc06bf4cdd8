/*
 * Checks that the launcher signs in anonymously when no token is stored, loads the app config, and
 * lists a header row, one row per module and a version row. It also checks that module rows open
 * their registered screen with the module parcelled, and that a failed config load shows a retry.
 * Replies are queued on AppTest's server in the order the launcher makes its requests, so each
 * test must queue exactly the replies it needs.
 */
package com.albelix.myfitapplib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.await;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;
import org.junit.*;
import org.robolectric.Robolectric;
import testsupport.AppTest;

public class LauncherActivityTest extends AppTest {
    /**
     * TEST_SCREEN is given a screen only in the tap test, while NO_SCREEN_YET is never mapped.
     */
    static final String CONFIG = "{'apiBaseUrl':'http://api','name':'Test Club','modules':"
            + "[{'id':1,'name':'Info','type':'TEST_SCREEN'},{'id':2,'name':'Later','type':'NO_SCREEN_YET'}]}";

    @After
    public void forgetScreen() { LauncherActivity.SCREENS.remove("TEST_SCREEN"); }

    LauncherActivity start(String token, String... answers) {
        // A null token makes the launcher fetch an anonymous one first, which is why that test
        // queues one more reply.
        put("SHARED_PREFERENCE_ANONYMOUS_TOKEN", token);
        for (String body : answers) {
            // An empty body stands for a 500 reply.
            server.enqueue(answer(body.isEmpty() ? 500 : 200, body));
        }
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    static ViewGroup listed(LauncherActivity launcher) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.module_list)).getChildAt(0);
        // Four rows means header, both modules and version are shown.
        await(() -> rows.getChildCount() == 4);
        return rows;
    }

    @Test
    public void startSignsInLoadsTheConfigAndListsHeaderModulesAndVersion() throws Exception {
        ViewGroup rows = listed(start(null, "{'token':'anon'}", CONFIG));
        // takeRequest returns requests in arrival order: the anonymous sign-in comes before the
        // config.
        String shown = server.takeRequest().getPath() + " " + server.takeRequest().getPath();
        int[] ids = {R.id.headerTitle, R.id.childText, R.id.childText, R.id.version_text};
        for (int i = 0; i < 4; i++) {
            shown += " " + ((TextView) rows.getChildAt(i).findViewById(ids[i])).getText();
        }
        assertEquals("/auth/anonymous /proxy/mob/appConfig/ Test Club Info Later V 1.0", shown);
    }

    @Test
    public void aTapOnAModuleRowOpensItsScreenWithTheModule() {
        LauncherActivity.SCREENS.put("TEST_SCREEN", LauncherActivity.class);
        LauncherActivity launcher = start("kept", CONFIG);
        ViewGroup rows = listed(launcher);
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Module module = org.parceler.Parcels.unwrap(next.getParcelableExtra("Module_PARCEL_KEY"));
        // TEST_SCREEN is mapped to LauncherActivity itself, so the started intent targets that
        // class and carries module 1.
        assertEquals(LauncherActivity.class.getName() + " 1 Info", next.getComponent().getClassName() + " " + module.id + " " + module.name);
        // Neither the unmapped module row nor the version row starts anything.
        rows.getChildAt(2).performClick();
        rows.getChildAt(3).performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aFailingConfigShowsTheErrorAndRetryLoadsAgain() {
        // The first config reply is a 500, and the second, queued behind it, serves the retry.
        LauncherActivity launcher = start("kept", "", CONFIG);
        await(() -> launcher.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong Retry", launcher.flashMessage.titleView.getText() + " " + launcher.flashMessage.button.getText());
        launcher.flashMessage.button.performClick();
        // The retry succeeded once all four rows appear.
        listed(launcher);
        assertEquals(View.GONE, launcher.flashMessage.getVisibility());
    }
}
