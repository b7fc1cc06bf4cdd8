/*
 * Exercises AppUser's saved-user lookups and deletion, ApiUser.findByProvider, and the
 * per-provider JSON parsers. The first test builds shared state in a set order (sign in, save more
 * users, select a club, clear prefs) because the current-user and current-club lookups read that
 * state. The second test parses JSON for each provider and checks the filled fields together with
 * the derived display name and provider label.
 */
package com.albelix.modal;

import static com.albelix.modal.ApiUser.ApiUserProvider.*;
import static org.junit.Assert.*;

import app.club.*;
import io.realm.Realm;
import org.json.JSONObject;
import org.junit.Test;
import testsupport.AppTest;

public class AppUserTest extends AppTest {

    static AppUser user(String providerId, String provider, String accountId) {
        AppUser user = new AppUser();
        // Fields are set directly and then persisted with save, so the finders below can read the
        // user back.
        user.providerId = providerId;
        user.provider = provider;
        user.accountId = accountId;
        user.save();
        return user;
    }

    @Test
    public void savedUsersAreFoundByEachLookupAndDeleted() {
        AppContext context = AppContext.getInstance();
        context.currentUser = new AppUser();
        // The next assertion shows that signIn leaves context.currentUser null; it yields the user
        // whose provider id is mf-42.
        AppUser mf = signIn(), bl = user("bl-1", "bl", "42"), gs = user("gs-1", "gs", "42"), mf7 = user("mf-7", "mf", "7");
        assertNull(context.currentUser);
        // All three lookups must agree on the signed-in user, and the current-users list holds
        // only its provider id.
        assertEquals(line(mf, mf, "[mf-42]"), line(AppUser.findByProviderId("mf-42"), AppUser.findMfUser(),
                AppUser.findCurrentUsers().stream().map(AppUser::realmGet$providerId).toList()));
        context.selectedClub = new Club();
        context.selectedClub.accountId = "7";
        // With club account 7 selected, the current mf user is mf-7; the account lookup finds gs
        // by 42 but nothing by 7, even though mf-7 has account 7.
        assertEquals(line(mf7, gs, null), line(AppUser.findCurrentMfUser(), AppUser.findGladstoneByAccountId("42"),
                AppUser.findGladstoneByAccountId("7")));
        AppUser.deleteByProviderId("mf-42");
        assertEquals(line(null, bl), line(AppUser.findByProviderId("mf-42"), AppUser.findByProviderId("bl-1")));
        // With prefs cleared, findCurrentUsers returns null rather than an empty list.
        prefs.edit().clear().commit();
        assertNull(AppUser.findCurrentUsers());
        ApiUser mfApi = new ApiUser(), gsApi = new ApiUser();
        gsApi.realmSet$provider(GLADSTONE.toString());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(mfApi);
        realm.copyToRealmOrUpdate(gsApi);
        realm.commitTransaction();
        // mfApi has no provider set yet is found by MF; BL was never saved, so its lookup is null.
        assertEquals(line(gsApi, mfApi, null), line(ApiUser.findByProvider(GLADSTONE), ApiUser.findByProvider(MF), ApiUser.findByProvider(BL)));
    }

    @Test
    public void providerJsonFillsTheUserAndNamesAndLabelsFollow() throws Exception {
        AppUser gs = AppUser.fromGladstoneJson(new JSONObject("{'id':'9','tokenValue':'tv','firstNames':'Ann'}"));
        AppUser bl = new AppUser(), legend = new AppUser();
        bl.updateFromBlJson(new JSONObject("{'Token':'t','UserId':'u','Identity':{'FirstName':'Bo','LastName':'Li','Swipe':'s'}}"));
        legend.updateFromLegendJson(new JSONObject("{'username':'lee','ContactIdentifier':'c1'}"));
        // The parsed first user has an empty lastName, hence the double space, and its display
        // name is the first name alone; the last user has no names and displays "Me".
        assertEquals("gs 9 tv Ann  Ann GLADSTONE bl t u s Bo Li BRIGHTLIME legend lee c1 Me LEGEND", line(gs.provider, gs.accountId,
                gs.tokenValue, gs.firstName, gs.lastName, gs.getDisplayName(), gs.getProviderLabel(), bl.provider, bl.token, bl.accountId,
                bl.swipe, bl.getDisplayName(), bl.getProviderLabel(), legend.provider, legend.username, legend.accountId,
                legend.getDisplayName(), legend.getProviderLabel()));
        // Without an id, fromGladstoneJson returns null.
        assertNull(AppUser.fromGladstoneJson(new JSONObject("{'firstNames':'Ann'}")));
        legend.lastName = "Lee";
        legend.provider = "other";
        // Once lastName is set the display name is "Lee", and an unknown provider gives an empty
        // label.
        assertEquals("Lee", legend.getDisplayName() + legend.getProviderLabel());
    }
}
