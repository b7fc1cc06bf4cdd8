/*
 * Exercises the callback that handles the reply to an installation-update mutation, recording the
 * status it reports for each reply. Every test starts with Realm, the app context and the sync
 * manager reset, an account id and installation id stored, and the pending flag set. Errors,
 * failures and a reply with neither data nor errors each report Success. Only the empty reply
 * clears the pending flag. A reply that has data clears the flag without reporting when no user is
 * signed in. With a saved user it sends the installation again, carrying that user's id.
 */
package com.albelix.utils;

import static org.junit.Assert.*;

import app.club.AppContext;
import com.albelix.modal.AppUser;
import com.amazonaws.amplify.generated.graphql.UpdateAppInstallationMutation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import io.realm.Realm;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallationUpdateCallbackTest {
    /**
     * A thread-safe list that keeps each status reported through the callback's listener, in
     * order.
     */
    final List<AppSyncResponseStatus> results = new CopyOnWriteArrayList<>();
    /**
     * The reply has a non-null data object, although the object itself was built from null, which
     * marks it as a reply with data.
     */
    final Response<UpdateAppInstallationMutation.Data> data = new Response<>(new UpdateAppInstallationMutation.Data(null));

    AppInstallationUpdateCallback callback() {
        return new AppInstallationUpdateCallback((result, error) -> results.add(result.status));
    }

    @Before
    public void setUp() {
        // The singletons are cleared so state from another test cannot leak into this one.
        Realm.reset();
        AppContext.instance = null;
        AppSyncManager.instance = null;
        AppContext.getInstance().getPreferences().edit().putString("SHARED_PREFERENCE_ACCOUNT_ID", "1001")
                .putString("SHARED_PREFERENCE_INSTALLATION_ID", "inst-1").commit();
        // Set here so each test can see which replies clear it.
        AppContext.setInstallationSyncPending(true);
    }

    static boolean pending() {
        return AppContext.getInstance().getPreferences().getBoolean("SHARED_PREFERENCE_INSTALLATION_SYNC_PENDING", false);
    }

    @Test
    public void errorsFailuresAndEmptyAnswersReportSuccess() {
        // A reply holding only errors reports Success but leaves the flag set, as does the
        // transport failure below.
        callback().onResponse(new Response<>(null, List.of("denied")));
        callback().onFailure(new ApolloException("offline"));
        assertTrue(pending());
        callback().onResponse(new Response<>(null));
        assertFalse(pending());
        // All three replies so far reported Success, once each.
        assertEquals(List.of(AppSyncResponseStatus.Success, AppSyncResponseStatus.Success, AppSyncResponseStatus.Success), results);

        AppContext.setInstallationSyncPending(true);
        // With data but no saved user, the flag is cleared, nothing more is reported, and no sync
        // manager is ever created.
        callback().onResponse(data);
        assertFalse(pending());
        assertEquals(3, results.size());
        assertNull(AppSyncManager.instance);
    }

    @Test
    public void dataWithASignedInUserIssuesTheUpdateAgain() {
        AppUser user = new AppUser();
        user.providerId = "mf-1001";
        user.accountId = "u7";
        // Saving this user makes the data reply send the update again, with the user's accountId
        // as userId.
        user.save();
        callback().onResponse(data);
        String sent = AppSyncManager.instance.sentInstallation;
        assertTrue(sent, sent.contains("\"userId\":\"u7\"") && sent.contains("inst-1"));
        assertEquals(List.of(AppSyncResponseStatus.Success), results);
        assertFalse(pending());
    }
}
