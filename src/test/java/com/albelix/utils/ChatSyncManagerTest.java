/*
 * Covers the chat sync manager: the conversation sync request and how its answer is applied to
 * Realm, the three live subscriptions, and the launcher starting it all. A mock server dispatcher
 * serves the sync path from the mutable syncAnswer and every other path with a config whose
 * apiBaseUrl is the server plus /api, recording each path. Before each test, the singletons and
 * Realm are reset, an account id and messaging flag are stored, and user u7 is saved. Only then is
 * the manager obtained, so it sees that state. The tests then feed JSON straight into the
 * subscriptions' deliver hooks and read Realm rows, emitted values and started activities.
 */
package com.albelix.utils;

import static org.junit.Assert.*;
import static testsupport.AppTestSupport.await;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.club.AppContext;
import app.messages.Conversation;
import com.albelix.api.MFResponseError;
import com.albelix.inappMessage.InAppMessageActivity;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.LauncherActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.personalComm.PCMessage;
import helpers.AppSyncClientFactory;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import java.net.InetAddress;
import java.util.*;
import java.util.concurrent.*;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.parceler.Parcels;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ChatSyncManagerTest {
    final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher runs on the server's thread, so a thread-safe list collects paths that the
     * tests poll.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Defaults to a 500 reply; tests replace it before syncing. It is volatile because the server
     * thread reads it.
     */
    volatile MockResponse syncAnswer = new MockResponse().setResponseCode(500).setBody("{}");
    String base;
    ChatSyncManager manager;
    /**
     * Set by the listener, which may run off the test thread; volatile lets await see the change.
     */
    volatile MFResponseError error;
    volatile boolean done;
    final ChatSyncManager.SyncListener listener = new ChatSyncManager.SyncListener() {
        public void onSyncError(MFResponseError e) {
            error = e;
            done = true;
        }

        public void onSyncComplete() {
            done = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        Realm.reset();
        AppContext.instance = null;
        ChatSyncManager.instance = null;
        AppSyncClientFactory.client = null;
        AppSyncManager.instance = null;
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                paths.add(r.getPath());
                // Unquoted keys are accepted by org.json's lenient parser. The config's apiBaseUrl
                // adds /api, so sync paths begin with /api.
                return r.getPath().endsWith("/conversations/sync") ? syncAnswer : new MockResponse().setBody(
                        "{apiBaseUrl:'" + base + "/api',accountId:'1001',messagingEnabled:true,modules:[]}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = AppTestSupport.pointAppAt(server);
        prefs().putString("SHARED_PREFERENCE_ACCOUNT_ID", "1001").putBoolean("SHARED_PREFERENCE_MESSAGING_ENABLED", true).commit();
        AppUser user = new AppUser();
        user.providerId = "mf-1001";
        user.accountId = "u7";
        user.save();
        // Obtained last, so the manager starts with the stored account, messaging flag and saved
        // user already present.
        manager = ChatSyncManager.instance();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static SharedPreferences.Editor prefs() {
        return AppContext.getInstance().getPreferences().edit();
    }

    static void store(RealmModel row) {
        // copyToRealmOrUpdate replaces a row with the same primary key rather than adding a
        // duplicate.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(row));
    }

    static void conversation(String id, String user, String at) throws Exception {
        // Builds the row from JSON as the app would. Stored conversations are then found by an id
        // of the form conversationId_userId, such as c1_u7.
        PCConversation c = new PCConversation(new JSONObject("{conversationId:" + id + ",title:T,lastMessageAt:'" + at + "'}"));
        c.setUserId(user);
        store(c);
    }

    static <T extends RealmModel> List<T> rows(Class<T> cls, String field, String value) {
        RealmQuery<T> q = Realm.getDefaultInstance().where(cls);
        // A null field returns every row of the class.
        return field == null ? q.findAll() : q.equalTo(field, value).findAll();
    }

    static Intent nextStarted() {
        // Taken from the application's shadow, so activities started without an activity context
        // are seen too. It returns null when nothing new was started.
        return Shadows.shadowOf(App.instance).getNextStartedActivity();
    }

    static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Stores the single per-user summary row that the sync request reads its counts and last sync
     * time from. The counts are strings.
     */
    static void summary(int unread, String lastSync, String conversations, String messages) {
        Conversation c = new Conversation();
        c.userId = "u7";
        c.unreadCount = unread;
        c.lastSyncDateTime = lastSync;
        c.conversationCount = conversations;
        c.messageCount = messages;
        store(c);
    }

    @Test
    public void syncSendsTheStoredStateAndAppliesTheAnswer() throws Exception {
        summary(0, "2024-01-01T00:00:00.000Z", "2", "9");
        conversation("c1", "u7", "2024-01-01T00:00:00.000Z");
        conversation("c2", "u7", "2024-01-01T00:00:00.000Z");
        // Belongs to another user, so it must not appear in the sent conversationIds.
        conversation("c9", "other", "2024-01-01T00:00:00.000Z");
        // The answer deletes c2, retitles c1 and adds c3, so u7 should end with two rows: c1
        // titled New, and c3.
        syncAnswer = new MockResponse().setBody("{unreadCount:4,messageCount:'12',conversationCount:'2',deletedConversations:[c2],"
                + "updatedConversations:[{conversationId:c1,title:New}],addedConversations:[{conversationId:c3}]}");
        List<Integer> counts = new CopyOnWriteArrayList<>();
        manager.unreadCountSubject.subscribe(counts::add);
        manager.syncConversationsFromServer(listener);
        await(() -> done);

        JSONObject body = json(server.takeRequest().getBody().readUtf8());
        // The body echoes the summary's last sync time and counts, and lists only u7's
        // conversation ids, in stored order.
        assertEquals("{\"lastSyncDateTime\":\"2024-01-01T00:00:00.000Z\",\"conversationIds\":[\"c1\",\"c2\"],\"userId\":\"u7\","
                + "\"conversationCount\":\"2\",\"messageCount\":\"9\"}", body.toString());
        assertNull(error);
        Conversation summary = rows(Conversation.class, null, null).get(0);
        // The last sync time is replaced by a new UTC timestamp with milliseconds, not kept from
        // the request.
        assertTrue(summary.lastSyncDateTime.matches("20\\d\\d-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertEquals("12 4", summary.messageCount + " " + summary.unreadCount);
        assertEquals(2, rows(PCConversation.class, "userId", "u7").size());
        assertEquals("New", rows(PCConversation.class, "id", "c1_u7").get(0).title);
        assertEquals(1, rows(PCConversation.class, "id", "c3_u7").size());
        // The last emitted unread count and the manager's field both take the answer's
        // unreadCount.
        assertEquals(4, (int) counts.get(counts.size() - 1));
        assertEquals(4, (int) manager.unreadCount);
    }

    @Test
    public void syncWithoutStoredStateSendsDefaultsReportsErrorsAndNeedsAUser() throws Exception {
        // An error document reached the error path with code 1004 and created no summary row.
        syncAnswer = new MockResponse().setBody("{responseDocType:ERROR_RESPONSE,errorCode:X}");
        manager.syncConversationsFromServer(listener);
        await(() -> done);
        JSONObject body = json(server.takeRequest().getBody().readUtf8());
        // With no summary row, the request falls back to a fixed default time, zero counts and an
        // empty id list.
        assertEquals("2018-01-01T05:09:21.369Z 0 0 []", body.getString("lastSyncDateTime") + " " + body.getString("conversationCount")
                + " " + body.getString("messageCount") + " " + body.getJSONArray("conversationIds"));
        assertEquals(1004, error.getCode());
        assertTrue(rows(Conversation.class, null, null).isEmpty());

        AppContext.getInstance().currentUser = null;
        prefs().remove("SHARED_PREFERENCE_ACCOUNT_ID").commit();
        done = false;
        manager.syncConversationsFromServer(listener);
        // The sleep gives any background sync time to run. With no user and no account id, no
        // request is sent and the listener is never called.
        Thread.sleep(300);
        assertEquals(1, server.getRequestCount());
        assertFalse(done);
    }

    @Test
    public void newMessageIsStoredMarkedReadLoggedEmittedAndShownByType() throws Exception {
        List<PCMessage> seen = new CopyOnWriteArrayList<>();
        manager.messageSubject.subscribe(seen::add);
        manager.subscribeNewMessages();
        // A message to u7 is stored as read at once, emitted, and logged as a PC_MESSAGE_RECEIVED
        // event. Its POPUP type also starts the in-app message screen.
        manager.messageSubscription.deliver(json("{id:m1,conversationId:c1,to:u7,title:Hi,type:POPUP,extMessageId:x1}"));

        Intent shown = nextStarted();
        assertEquals(InAppMessageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("POPUP", shown.getStringExtra("IN_APP_MESSAGE_TYPE_PARCEL_KEY"));
        PCMessage stored = rows(PCMessage.class, "id", "m1").get(0);
        assertFalse(stored.receiptPending);
        assertNotNull(stored.readTimeString);
        assertEquals(List.of(stored), seen);
        String event = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(event, event.contains("PC_MESSAGE_RECEIVED") && event.contains("\"messageId\":\"m1\"") && event.contains("x1"));

        // Without a type the message is still stored and emitted, but no screen is started.
        manager.messageSubscription.deliver(json("{id:m2,conversationId:c1,to:u7}"));
        assertNull(nextStarted());
        assertEquals(2, seen.size());

        InAppMessageActivity front = Robolectric.buildActivity(InAppMessageActivity.class, shown).setup().get();
        assertEquals("Hi", ((TextView) front.findViewById(R.id.in_app_title)).getText().toString());
        // While an in-app screen is in front, a second POPUP message starts nothing new.
        manager.messageSubscription.deliver(json("{id:m3,conversationId:c1,to:u7,type:POPUP}"));
        assertNull(nextStarted());
        manager.messageSubscription.deliver(json("{id:m4,conversationId:c1,to:u8}"));
        // m4 is addressed to u8, so only m1, m2 and m3 are stored.
        assertEquals(3, rows(PCMessage.class, null, null).size());
        String events = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8() + server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // Splitting into three parts means the next two requests carried two more received events
        // between them.
        assertEquals(events, 3, events.split("PC_MESSAGE_RECEIVED").length);
    }

    @Test
    public void lastMessageUpdateCountsUnlessTheStoredConversationIsNewer() throws Exception {
        summary(2, null, null, null);
        conversation("c1", "u7", "2024-06-01T00:00:00.000Z");
        List<Integer> counts = new CopyOnWriteArrayList<>();
        List<PCUserConversation> updates = new CopyOnWriteArrayList<>();
        manager.unreadCountSubject.subscribe(counts::add);
        manager.conversationSubject.subscribe(updates::add);
        manager.subscribeLastMessageUpdates();

        // The newer last-message time raises the unread count from 2 to 3 and stores the text. The
        // next delivery is older than the stored time, so it neither counts nor overwrites.
        manager.lastMessageSubscription.deliver(json("{conversationId:c1,userId:u7,lastMessage:New,lastMessageAt:'2024-06-02T00:00:00.000Z'}"));
        manager.lastMessageSubscription.deliver(json("{conversationId:c1,userId:u7,lastMessage:Old,lastMessageAt:'2024-05-01T00:00:00.000Z'}"));
        assertEquals(List.of(3), counts);
        assertEquals("New", rows(PCConversation.class, "id", "c1_u7").get(0).lastMessage);
        // An unknown conversation counts as new, raising the count to 4. All three deliveries were
        // emitted on conversationSubject, including the older one.
        manager.lastMessageSubscription.deliver(json("{conversationId:c5,userId:u7,lastMessageAt:'2024-05-01T00:00:00.000Z'}"));
        assertEquals(List.of(3, 4), counts);
        assertEquals(3, updates.size());
        assertEquals("c5", updates.get(2).conversationId);
    }

    @Test
    public void inAppMessageIsOnlyShown() throws Exception {
        List<PCMessage> seen = new CopyOnWriteArrayList<>();
        manager.messageSubject.subscribe(seen::add);
        manager.subscribeInAppMessages();
        // In-app messages are only shown. The screen gets the type extra and the message wrapped
        // under PCMessage_PARCEL_KEY, but nothing is stored or emitted.
        manager.inAppMessageSubscription.deliver(json("{id:i1,to:u7,title:Offer,type:FULL_SCREEN}"));
        Intent shown = nextStarted();
        assertEquals("FULL_SCREEN", shown.getStringExtra("IN_APP_MESSAGE_TYPE_PARCEL_KEY"));
        assertEquals("i1", Parcels.<PCMessage>unwrap(shown.getParcelableExtra("PCMessage_PARCEL_KEY")).id);
        manager.inAppMessageSubscription.deliver(json("{id:i2,to:u7}"));
        assertNull(nextStarted());
        assertTrue(rows(PCMessage.class, null, null).isEmpty() && seen.isEmpty());
    }

    static void runAndJoin(Runnable start) throws InterruptedException {
        // Snapshots live threads, runs start, then joins each new thread with the default Thread-
        // name for up to five seconds each. This way, work startSync spawns has finished before
        // the asserts run.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        }
    }

    @Test
    public void startSyncSubscribesOnceAndNotWhileMessagingIsOff() throws Exception {
        prefs().putBoolean("SHARED_PREFERENCE_MESSAGING_ENABLED", false).commit();
        List<Integer> counts = new CopyOnWriteArrayList<>();
        manager.unreadCountSubject.subscribe(counts::add);
        runAndJoin(manager::startSync);
        assertNull(AppSyncClientFactory.client);
        // With messaging off, startSync creates no client and emits no unread count.
        assertTrue(counts.isEmpty());

        prefs().putBoolean("SHARED_PREFERENCE_MESSAGING_ENABLED", true).commit();
        runAndJoin(manager::startSync);
        runAndJoin(manager::startSync);
        // Two calls give three subscriptions, not six, so the second call subscribes nothing more.
        assertEquals(3, AppSyncClientFactory.client.subscriptions.size());
        for (var call : AppSyncClientFactory.client.subscriptions) { // an answer of errors alone, with no data, is passed over
            call.callback.onResponse(new com.apollographql.apollo.api.Response<>(null, List.of("error")));
        }
        // After the error-only replies, the test waits for the server to have recorded two
        // requests.
        await(() -> paths.size() == 2);
    }

    @Test
    public void launcherStartsTheSyncAndTheInstallationUpdateOnceTheConfigIsLoadedWithAUserSignedIn() {
        // The account id is cleared, so it can only come from the config answer, which carries
        // 1001.
        prefs().putString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", "t").putString("SHARED_PREFERENCE_ACCOUNT_ID", null).commit();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Once the config loads with u7 signed in, the launcher syncs u7's conversations and sends
        // the installation update with u7 as userId.
        await(() -> paths.contains("/api/users/u7/conversations/sync"));
        assertTrue(AppSyncManager.instance.sentInstallation.contains("\"userId\":\"u7\""));
    }
}
