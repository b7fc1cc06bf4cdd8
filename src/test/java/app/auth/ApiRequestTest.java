/*
 * Exercises ApiRequest through a small subclass against the AppTest server. It checks the method,
 * path, body and headers that go out, and how each kind of answer becomes a success or an app
 * error code.
 */
package app.auth;

import static org.junit.Assert.*;
import static testsupport.AppTestSupport.await;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.utils.KinesisEventLog;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import io.realm.*;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import testsupport.AppTest;

public class ApiRequestTest extends AppTest {

    /**
     * Stores whichever callback fires; the fields are volatile because run() polls them while the
     * answer is handled on another thread.
     */
    static class Req extends ApiRequest {
        volatile JSONObject ok;
        volatile MFResponseError err;

        Req(String method) { super(null); httpMethod = method; }
        public String getPath() { return "items"; }
        public void prepareRequest() { putQueryParam("page", 2); putBodyParam("name", "a"); }
        public void handleSuccessResponse(JSONObject json) { super.handleSuccessResponse(json); ok = json; }
        public void handleErrorResponse(MFResponseError e) { err = e; }
        /**
         * Blocks until either callback has fired, so the caller can read ok or err directly.
         */
        Req run() { execute(); await(() -> ok != null || err != null); return this; }
    }

    Req get(int code, String body) {
        server.enqueue(answer(code, body));
        return new Req("GET").run();
    }

    @Test
    public void postSendsTheStandardHeadersAndBodyAndReportsSuccess() throws Exception {
        signIn();
        server.enqueue(answer(200, "{'id':5}"));
        assertEquals(5, new Req("POST").run().ok.getInt("id"));
        RecordedRequest sent = server.takeRequest();
        String seen = line(sent.getMethod(), sent.getPath(), sent.getBody().readUtf8());
        // Appends each header's value in this order, with null for a header that was not sent, as
        // with x-mfa-aid.
        for (String name : "ostype appver build clubId accountId userid serverlessuserid locale x-mfa-aid".split(" ")) {
            seen += " " + sent.getHeader(name);
        }
        assertEquals("POST /api/items {\"name\":\"a\"} ANDROID 1.0 1 0 42 42 42 en_US null", seen);
    }

    @Test
    public void answersMapToDataOrAppCodesAnd401Or403ClearBothCredentials() throws Exception {
        // A bare JSON array answer is wrapped under data, so [1,2] gives two entries.
        assertEquals(2, get(200, "[1,2]").ok.getJSONArray("data").length());
        // The GET carries page in its query, while the POST above carried name in its body.
        assertEquals("/api/items?page=2", server.takeRequest().getPath());
        App.instance.signedClient = App.baseClient;
        // Each pair is an HTTP status and the expected app code; 401 and 403 both give 1007, the
        // only code that drops both the credentials provider and the session record.
        for (int[] c : new int[][] {{400, 1011}, {401, 1007}, {403, 1007}, {404, 1008}, {500, 500}}) {
            Realm.getDefaultInstance().executeTransaction(new storage.IdentityTokenPair("token", "id"));
            CognitoCredentialsManager.getInstance().credentialsProvider = new CognitoCachingCredentialsProvider(App.instance, null, null);
            boolean kept = c[1] != 1007;
            assertEquals(line(c[1], kept, kept), line(get(c[0], "{}").err.getCode(), CognitoCredentialsManager.instance.credentialsProvider
                    != null, Realm.getDefaultInstance().where(SessionRecord.class).findFirst() != null));
        }
        // An ERROR_RESPONSE document fails despite status 200: INVALID_LOGIN gives 1007 and any
        // other errorCode gives 1004.
        assertEquals(1004, get(200, "{'responseDocType':'ERROR_RESPONSE','errorCode':'X'}").getError().getCode());
        assertEquals(1007, get(200, "{'responseDocType':'ERROR_RESPONSE','errorCode':'INVALID_LOGIN'}").getError().getCode());
        // An unresolvable base URL makes the call fail before any answer arrives, giving 1002.
        put("SHARED_PREFERENCE_API_BASE_URL", "http://no-such-host.invalid");
        assertEquals(1002, get(200, "").err.getCode());
    }

    @Test
    public void forcedLogoutSignsTheUserOutAndReports1013() throws Exception {
        signIn();
        KinesisEventLog.pending.clear();
        // A 401 carrying AuthErrorForceLogout signs the user out, removes the stored user and logs
        // a FORCED_LOGOUT_INITIATED event.
        MFResponseError err = get(401, "{'code':'AuthErrorForceLogout'}").err;
        assertEquals("1013 false null FORCED_LOGOUT_INITIATED", line(err.getCode(), err.isForceLogoutFailed,
                AppUser.findByProviderId("mf-42"), KinesisEventLog.pending.get(0).get("eventType")));
        // The same answer again, once the user is gone, still gives 1013 but marks the logout as
        // failed.
        err = get(401, "{'code':'AuthErrorForceLogout'}").err;
        assertEquals("1013 true", line(err.getCode(), err.isForceLogoutFailed));
    }
}
