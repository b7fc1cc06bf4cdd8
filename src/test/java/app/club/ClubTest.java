/*
 * Exercises the app-config and club flows against the mock server and preferences inherited from
 * AppTest. call queues a status and body for a request and leaves result and error for the
 * assertions, and line joins values with spaces so one assertion can check many at once. The tests
 * cover parsing and storing the config, listing saved clubs by name and as CSV, and selecting a
 * club, which resets per-club state and sends a fresh config request.
 */
package app.club;

import static org.junit.Assert.*;

import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import testsupport.AppTest;

public class ClubTest extends AppTest {

    /**
     * Saves the club at once, so later lists read it back from storage; lastSelected is what
     * orders getRecentClubs further down.
     */
    static Club club(int id, String name, Long lastSelected) {
        Club club = new Club();
        club.clubId = id;
        club.name = name;
        club.lastSelected = lastSelected;
        Club.saveClub(club);
        return club;
    }

    @Test
    public void configRequestStoresWhatTheAppReadsLater() throws Exception {
        call(new ConfigRequest(this), 200, "{'apiBaseUrl':'A','authBaseUrl':'B','publicAuthUrl':'C','clientId':'D','clientSecret':'E',"
                + "'identityPoolId':'F','identityRegion':'G','appId':'H','modules':[{'id':3,'name':'Info','type':'INFO'}]}");
        AppContext config = (AppContext) result;
        // Joining the path, the stored values and the app id into one string shows that each of
        // the eight config fields came back in order, A through H.
        String stored = server.takeRequest().getPath() + AppContext.getApiBaseUrl() + config.getAuthBaseUrl();
        for (String key : "SL_PUBLIC_AUTH_URL SL_CLIENT_ID SL_CLIENT_SECRET IDENTITY_POOL_ID IDENTITY_REGION".split(" ")) {
            stored += prefs.getString("SHARED_PREFERENCE_" + key, null);
        }
        com.albelix.module.Module module = config.getModules().get(0);
        assertEquals("/proxy/mob/appConfig/ABCDEFGH 3 Info INFO", line(stored + AppContext.getAppId(), module.id, module.name, module.type));
        // A body without apiBaseUrl gives no result and error code 0, while a 404 below maps to
        // 1008.
        call(new ConfigRequest(this), 200, "{'name':'no apiBaseUrl'}");
        assertEquals("null 0", line(result, error.getCode()));
        call(new ConfigRequest(this), 404, "");
        assertEquals(1008, error.getCode());
    }

    @Test
    public void clubsParseSaveAndListByNameAndAsCsv() throws Exception {
        Club parsed = new Club(new JSONObject("{'id':12,'klubName':'K','name':'Beta','street':null,'accountId':42}"));
        assertEquals("12 Beta null 42", line(parsed.clubId, parsed.name, parsed.street, parsed.accountId));
        Club.saveClub(parsed);
        Club alpha = club(3, "Alpha", null), gamma = club(7, "Gamma", null);
        // Clubs come back ordered by name (Alpha, Beta, Gamma), not by save order or id, and the
        // CSV keeps that same order, so it reads 12,3,7.
        assertEquals(List.of(alpha, parsed, gamma), Club.getAllClubs());
        assertEquals("12,3,7", Club.getClubIdsCsv());
    }

    @Test
    public void selectClubSwitchesToItAndStartsASync() throws Exception {
        // This 404 answers the config request that selectClub sends to the bare appConfig path.
        server.enqueue(answer(404, ""));
        put("BLCONFIG_IS_LAST_SYNC_KEY", "x");
        AppContext context = AppContext.getInstance();
        context.clubConfig = "old";
        state.SyncState.current = "syncing";
        Club old = club(3, "Old", 5L), none = club(4, "None", null), picked = club(7, "Picked", null);
        picked.accountId = "42";
        // Selecting clears the old club config, the sync state and the last-sync key before the
        // picked club becomes current with its name and account id.
        Club.selectClub(picked);
        assertEquals("7 null null false 7 Picked 42", line(context.getClubId(), context.clubConfig, state.SyncState.current,
                prefs.contains("BLCONFIG_IS_LAST_SYNC_KEY"), context.getClub().clubId, context.getClub().name, context.getClub().accountId));
        // Recent clubs put the picked one first, then the club with a lastSelected value, then the
        // one without.
        assertEquals(List.of(picked, old, none), Club.getRecentClubs());
        assertEquals("/proxy/mob/appConfig/", server.takeRequest().getPath());
        // A later config that names clubId 23 leaves the selected club at 7.
        call(new ConfigRequest(this), 200, "{'apiBaseUrl':'A','clubId':23}");
        assertEquals(7, context.getClubId());
    }
}
