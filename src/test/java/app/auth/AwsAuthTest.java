/*
 * Covers request signing and the developer-token flow. It checks how stored token pairs and
 * identity pool settings change the Authorization header, what the OAuth and devToken calls send,
 * and how DevTokenManager judges a stored token's lifetime.
 */
package app.auth;

import static org.junit.Assert.*;

import com.albelix.utils.KinesisEventLog;
import io.realm.*;
import java.util.Base64;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import testsupport.AppTest;

public class AwsAuthTest extends AppTest {
    /**
     * NOW is in seconds, like the JWT iat and exp claims; H is one hour.
     */
    static final long NOW = System.currentTimeMillis() / 1000, H = 3600;

    /**
     * Only the middle part varies: the URL-safe Base64 of a JSON object holding the given iat and
     * exp.
     */
    static String jwt(long iat, long exp) {
        return "e30." + Base64.getUrlEncoder().encodeToString(("{\"iat\":" + iat + ",\"exp\":" + exp + "}").getBytes()) + ".s";
    }

    static void store(String token) { Realm.getDefaultInstance().executeTransaction(new storage.IdentityTokenPair(token, "eu-west-1:abc")); }

    String sent() throws Exception {
        RecordedRequest sent = server.takeRequest();
        return line(sent.getPath(), sent.getHeader("Authorization"));
    }

    @Test
    public void appClientSignsWithSigV4OnceAnIdentityPoolIsStored() throws Exception {
        server.enqueue(answer(200, "{}"));
        server.enqueue(answer(200, "{}"));
        // This request is sent before any identity pool is stored, so it goes out with no
        // Authorization header.
        new ApiRequestTest.Req("GET").run();
        store(jwt(NOW, NOW + H));
        put("SHARED_PREFERENCE_IDENTITY_POOL_ID", "pool", "SHARED_PREFERENCE_IDENTITY_REGION", "eu-west-1");
        new ApiRequestTest.Req("GET").run();
        // The signed request's path gains a slash before the query, and its credential names the
        // stored identity id, a date, the region and execute-api.
        assertTrue(line(sent(), sent()).matches("/api/items\\?page=2 null /api/items/\\?page=2 AWS4-HMAC-SHA256 Credential="
                + "eu-west-1:abc/\\d{8}/eu-west-1/execute-api/aws4_request, SignedHeaders=.*, Signature=\\p{XDigit}{64}"));
        for (String id : new String[] {"b", "c"}) { // each 401 clears the credentials: the next request signs with the new pair
            server.enqueue(answer(401, "{}"));
            new ApiRequestTest.Req("GET").run();
            server.takeRequest();
            Realm.getDefaultInstance().executeTransaction(new storage.IdentityTokenPair(jwt(NOW, NOW + H), id));
            server.enqueue(answer(200, "{}"));
            new ApiRequestTest.Req("GET").run();
            assertTrue(sent().contains("Credential=" + id + "/"));
        }
    }

    @Test
    public void fetchTakesThePublicTokenFromItsAccountsCacheOrTheGrantThenStoresTheSignedPair() throws Exception {
        // Account 7's cached public token is valid but account 42's has expired, so with account
        // id 42 the provider must fetch a fresh one.
        put("SHARED_PREFERENCE_SL_CLIENT_ID", "cid", "SHARED_PREFERENCE_SL_CLIENT_SECRET", "sec", "SHARED_PREFERENCE_ACCOUNT_ID", "42",
                "SL_PUBLIC_TOKEN7", jwt(NOW, NOW + H), "SL_PUBLIC_TOKEN42", jwt(NOW - H, NOW - 1));
        KinesisEventLog.pending.clear();
        String pub = jwt(NOW, NOW + 60), dev = jwt(NOW, NOW + H);
        // Replies come in order: a 500 for OAuth, an empty devToken answer, a public token, a
        // developer pair, then an empty answer again.
        for (String body : new String[] {"", "{}", "{'access_token':'" + pub + "'}", "{'token':'" + dev + "','identityId':'id-7'}", "{}"}) {
            server.enqueue(answer(body.isEmpty() ? 500 : 200, body));
        }
        DeveloperAuthProvider provider = new DeveloperAuthProvider(null, "pool", null);
        provider.fetchDeveloperToken();
        // First fetch: the OAuth call with Basic authorization fails, yet the devToken call still
        // follows, carrying no Authorization.
        assertEquals("/oauth/token Basic Y2lkOnNlYw== /auth/devToken null", line(sent(), sent()));
        provider.fetchDeveloperToken();
        assertTrue(server.takeRequest().getBody().readUtf8().matches("(?s).*\"grant_type\".*client_credentials.*\"accountId\".*\\s42\\s.*"));
        RecordedRequest devToken = server.takeRequest();
        JSONObject body = new JSONObject(devToken.getBody().readUtf8());
        model.DevTokenPair pair = DevTokenManager.getInstance().loadToken();
        // Second fetch: devToken carries the public token and sends unauthenticated with the
        // expected signature, and the returned pair is stored.
        assertEquals(line(pub, "unauthenticated 6a3c983bb08c8456dbd21fb769af0b2acff7554fe4a5841a607eba74e74b6179", dev, "id-7"), line(
                devToken.getHeader("Authorization"), body.get("userIdentityId"), body.get("signature"), pair.first, pair.second));
        // Third fetch reuses the cached public token and skips OAuth; its empty answer counts as
        // another devToken failure.
        provider.fetchDeveloperToken();
        assertEquals("/auth/devToken " + pub, sent());
        assertEquals("[FETCH_OAUTH_TOKEN_FAILURE, FETCH_DEV_TOKEN_FAILURE, FETCH_DEV_TOKEN_FAILURE]",
                KinesisEventLog.pending.stream().map(e -> e.optString("eventType")).toList().toString());
        for (int i = 0; i < 2; i++) { // with no valid pair, the identity id and the token come from the pair just fetched
            DevTokenManager.getInstance().clearToken();
            server.enqueue(answer(200, "{'token':'" + dev + "','identityId':'id-8'}"));
            assertEquals(i == 0 ? "id-8" : dev, i == 0 ? provider.getIdentityId() : provider.getToken());
        }
    }

    @Test
    public void loadTokenExpiresLongLivedTokens12hEarlyAndClearTokenForgetsThePair() {
        // Each case pairs a token with whether loadToken accepts it. The 24-hour tokens count as
        // ending 12 hours early: 13 hours left becomes 1 and passes, while 11 left becomes -1 and
        // fails. Two-minute tokens pass only before exp, and a non-JWT fails.
        Object[][] cases = {{jwt(NOW - 11 * H, NOW + 13 * H), true}, {jwt(NOW - 13 * H, NOW + 11 * H), false},
                {jwt(NOW - 60, NOW + 60), true}, {jwt(NOW - 60, NOW - 1), false}, {"not-a-jwt", false}};
        DevTokenManager manager = DevTokenManager.getInstance();
        for (Object[] c : cases) {
            store((String) c[0]);
            assertEquals(c[0].toString(), c[1], manager.loadToken() != null);
        }
        manager.clearToken();
        // After clearToken, the in-memory token, any reload and the stored record are all gone.
        assertEquals("null null null", line(manager.token, manager.loadToken(), Realm.getDefaultInstance().where(SessionRecord.class).findFirst()));
    }
}
