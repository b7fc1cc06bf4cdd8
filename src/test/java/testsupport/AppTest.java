/*
 * Base class for tests of the app's API clients. startApp clears Realm and the app's singletons,
 * starts a MockWebServer and points the app at it. call then queues one answer, runs a client and
 * waits until the listener methods record a result or an error. put and signIn write preferences
 * and a signed-in AppUser, and line joins values into one string for compact assertions.
 */
package testsupport;

import android.content.SharedPreferences;
import app.auth.*;
import app.club.AppContext;
import com.albelix.api.*;
import com.albelix.modal.AppUser;
import io.realm.Realm;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: state reset, the app pointed at a MockWebServer, a listener keeping an answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest implements BaseApiClient.Listener {
    protected final MockWebServer server = new MockWebServer();
    protected SharedPreferences prefs;
    /**
     * The listener callbacks write these fields and await polls them, so they are volatile to make
     * each write visible to the next read.
     */
    protected volatile Object result;
    protected volatile MFResponseError error;

    public void onSuccessResponse(BaseApiClient source, Object result) { this.result = result; }
    public void onErrorResponse(BaseApiClient source, MFResponseError error) { this.error = error; }

    @Before
    public void startApp() throws Exception {
        // The key store is installed before anything touches it. It is added only once per JVM, so
        // its keys outlast a single test.
        FakeAndroidKeyStore.install();
        Realm.reset();
        // These are cleared so each test gets new instances rather than those left by an earlier
        // test.
        AppContext.instance = null;
        DevTokenManager.instance = null;
        CognitoCredentialsManager.instance = null;
        server.start();
        AppTestSupport.pointAppAt(server);
        prefs = AppContext.getInstance().getPreferences();
    }

    @After
    public void stopServer() throws Exception { server.shutdown(); }

    protected void put(String... keysAndValues) {
        SharedPreferences.Editor editor = prefs.edit();
        // The arguments come as pairs of key then value; an odd count fails on the last key with
        // ArrayIndexOutOfBoundsException. commit writes synchronously, so the app can read the
        // values at once.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    protected static String line(Object... values) {
        // Values are joined with single spaces, and null becomes "null".
        return java.util.Arrays.stream(values).map(String::valueOf).collect(java.util.stream.Collectors.joining(" "));
    }

    /** Account 42 and its signed-in MF user. */
    protected AppUser signIn() {
        put("SHARED_PREFERENCE_ACCOUNT_ID", "42");
        AppUser user = new AppUser();
        user.providerId = "mf-42";
        user.accountId = "42";
        user.save();
        return user;
    }

    protected void call(BaseApiClient client, int code, String body) {
        // Both fields are cleared first so that await cannot be satisfied by an earlier call's
        // answer. The answer is queued before execute so the request finds it waiting.
        result = error = null;
        server.enqueue(answer(code, body));
        client.execute();
        AppTestSupport.await(() -> result != null || error != null);
    }

    protected static MockResponse answer(int code, String body) { return new MockResponse().setResponseCode(code).setBody(body); }
}
