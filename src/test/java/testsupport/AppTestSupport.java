package testsupport;

import android.os.Looper;

import com.albelix.myfitapplib.App;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Shadows;

/**
 * Shared steps of the tests: point the app's addresses at a MockWebServer on this machine, and
 * wait for an answer that arrives on the HTTP client's thread.
 */
public class AppTestSupport {

    /** Points the curation, base and server URLs and the config's API and auth URLs at the server. */
    public static String pointAppAt(MockWebServer server) {
        String base = "http://127.0.0.1:" + server.getPort();
        // commit writes synchronously before returning, so the app sees these URLs as soon as this
        // method returns.
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit()
                .putString("curation_url", base).putString("base_url", base).putString("server_url", base)
                .putString("SHARED_PREFERENCE_API_BASE_URL", base + "/api")
                .putString("SHARED_PREFERENCE_AUTH_BASE_URL", base + "/auth")
                .putString("SHARED_PREFERENCE_SL_PUBLIC_AUTH_URL", base + "/oauth/token")
                .commit();
        return base;
    }

    /** Idles the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Running the main looper on each pass lets callbacks posted to it reach the UI before
            // the check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition met on the last
            // pass still succeeds; between passes the loop sleeps 20 ms.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
