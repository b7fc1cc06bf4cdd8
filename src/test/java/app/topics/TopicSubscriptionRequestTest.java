/*
 * Sends TopicSubscriptionRequest to a mock server and waits for its listener, checking the request
 * path and how success and failure answers come back. The listener stores either the parsed result
 * or the MFResponseError in one shared reference, which run clears before each request and then
 * polls until it is filled.
 */
package app.topics;

import static org.junit.Assert.assertEquals;
import static testsupport.AppTestSupport.await;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.info.Info;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TopicSubscriptionRequestTest {
    final MockWebServer server = new MockWebServer();
    final AtomicReference<Object> result = new AtomicReference<>();
    final BaseApiClient.Listener listener = new BaseApiClient.Listener() {
        public void onSuccessResponse(BaseApiClient source, Object r) { result.set(r); }
        public void onErrorResponse(BaseApiClient source, MFResponseError e) { result.set(e); }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        AppTestSupport.pointAppAt(server);
        // The installation id stored here is the last segment of the request path checked below.
        App.instance.getSharedPreferences("com.myfitapp.config", 0).edit().putString("SHARED_PREFERENCE_INSTALLATION_ID", "inst-9").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    Object run(MockResponse response) {
        // Clearing first keeps await from returning the previous case's value.
        result.set(null);
        server.enqueue(response);
        new TopicSubscriptionRequest(listener).execute();
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void subscriptionsArriveAsInfo() throws Exception {
        assertEquals("Your topics", ((Info) run(new MockResponse().setBody("{\"data\":{\"title\":\"Your topics\"}}"))).getTitle());
        assertEquals("/proxy/appInstallation/topicsubscriptions/inst-9", server.takeRequest().getPath());
    }

    @Test
    public void notFoundOrBadBodyGivesTopicTexts() {
        // Each case is status, body and expected code: a 404 gives 1008, and a 200 whose data is
        // an array instead of an object gives 1005; both carry the topic-subscription texts from
        // resources, not the server's errorTitle.
        for (String[] c : new String[][] {{"404", "{\"errorTitle\":\"Not found\"}", "1008"}, {"200", "{\"data\":[1]}", "1005"}}) {
            MFResponseError e = (MFResponseError) run(new MockResponse().setResponseCode(Integer.parseInt(c[0])).setBody(c[1]));
            assertEquals(Integer.parseInt(c[2]), e.getCode());
            assertEquals(App.instance.getString(R.string.topic_subscription_404_error_tittle), e.getTitle());
            assertEquals(App.instance.getString(R.string.topic_subscription_404_error_description), e.getDescription());
        }
    }
}
