/*
 * Keeps the signed-in user's chat data in the local Realm in step with the server and publishes
 * changes through RxJava subjects. startSync runs on a new thread and, when messaging is enabled,
 * resets the unread count and sends a REST conversation sync whose reply SyncResponseHandler
 * applies. It then opens AppSync subscriptions for last-message updates, new messages and in-app
 * messages, and reloads the unread count. The Conversation row matched by userId is the shared
 * summary: it supplies the sync request's last sync time and counts and holds the unread counter
 * used by lastMessageCallback and refreshUnreadCount. One lazily created instance holds the
 * subscription handles, which keep each subscription from being opened twice.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.amplify.generated.graphql.OnCreateInappMessageForUserSubscription;
import com.amazonaws.amplify.generated.graphql.OnCreateMessageForUserSubscription;
import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription;
import com.amazonaws.amplify.generated.graphql.UpdateReceivedAndReadTimeInMessageMutation;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.albelix.api.MFResponseError;
import com.albelix.inappMessage.InAppMessageActivity;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.personalComm.PCMessage;

import app.club.AppContext;
import helpers.AppSyncClientFactory;
import helpers.DateFormatter;
import app.messages.Conversation;
import org.parceler.Parcels;
import requests.ConversationSyncRequest;
import tasks.ConversationTransaction;

import io.reactivex.subjects.PublishSubject;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;
import io.realm.log.RealmLog;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ChatSyncManager {

    /**
     * Each handle is set by its subscribe method and, once non-null, makes that method return at
     * once. Nothing in this class sets them back to null, so a subscription whose callback reports
     * failure is not reopened by a later startSync.
     */
    public AppSyncSubscriptionCall<OnUpdateLastMessageInUserConversationSubscription.Data> lastMessageSubscription;
    public AppSyncSubscriptionCall<OnCreateMessageForUserSubscription.Data> messageSubscription;
    public AppSyncSubscriptionCall<OnCreateInappMessageForUserSubscription.Data> inAppMessageSubscription;


    /**
     * As a PublishSubject it only delivers to observers already subscribed when onNext runs. A
     * late observer gets no current value and can read unreadCount instead.
     */
    public PublishSubject<Integer> unreadCountSubject = PublishSubject.<Integer>create();
    /**
     * Holds the last count pushed to unreadCountSubject: 0 from startSync, then the stored summary
     * value from refreshUnreadCount.
     */
    public Integer unreadCount = 0;


    public PublishSubject<PCUserConversation> conversationSubject = PublishSubject.<PCUserConversation>create();

    /**
     * Receives each new message only after it has been written to Realm, marked and logged.
     */
    public PublishSubject<PCMessage> messageSubject = PublishSubject.<PCMessage>create();


    static public ChatSyncManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards while the
     * field stays set.
     */
    static public ChatSyncManager instance() {
        if (instance == null) {
            instance = new ChatSyncManager();
        }

        return instance;
    }

    /**
     * Delegates to AppSyncManager. Callers below skip their AppSync work when this returns null.
     */
    static public AWSAppSyncClient getAppSyncClient(){
        return AppSyncManager.getInstance().getClient();
    }

    /**
     * The list must not be null because isEmpty is called on it. An empty list opens no
     * transaction; otherwise the whole list is saved in one Realm transaction by
     * ConversationTransaction.
     */
    public static void saveConversations(ChatSyncManager manager, List list, String userId) {
        if (!list.isEmpty()) {
            Realm.getDefaultInstance().executeTransaction(new ConversationTransaction(manager, list, userId, 4));
        }
    }



    public void startSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("scribeUserMessage","scribeUserMessage 10");
                // The messaging check runs on the background thread. When messaging is disabled,
                // nothing else happens and the published count is left as it was.
                if(AppContext.getInstance().isMessagingEnabled()) {
                    Log.d("scribeUserMessage","scribeUserMessage 11");
                    unreadCount = 0;
                    // The reset to 0 is published before any stored value is read, so observers
                    // may briefly see 0 until refreshUnreadCount publishes the stored counter.
                    unreadCountSubject.onNext(0);
                    // An AmazonClientException from any step skips all the steps after it and is
                    // logged.
                    try {
                        syncConversationsFromServer(null);
                        subscribeLastMessageUpdates();
                        subscribeNewMessages();
                        // Reads the summary as it is at this point. SyncResponseHandler refreshes
                        // the count again when the sync response is applied.
                        refreshUnreadCount();
                        subscribeInAppMessages();
                    } catch (AmazonClientException ex) {
                        Log.e("ChatSyncManager", "sync stopped", ex);
                    }
                }
            }
        }).start();
    }


    /**
     * The user's Conversation unread counter is incremented unless a stored conversation with this
     * id exists whose lastMessageAt is later than the update's. Every update, whether or not it
     * changes the counter, ends at conversationSubject.
     */
    public AppSyncSubscriptionCall.Callback<OnUpdateLastMessageInUserConversationSubscription.Data> lastMessageCallback = new AppSyncSubscriptionCall.Callback<OnUpdateLastMessageInUserConversationSubscription.Data>() {
        @Override
        public void onResponse(Response<OnUpdateLastMessageInUserConversationSubscription.Data> response) {
            if (response != null) {
                if (response.data() != null && response.data().onUpdateLastMessageInUserConversation != null) {
                    OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation lastMessage = response.data().onUpdateLastMessageInUserConversation;
                    final PCUserConversation conversation = new PCUserConversation(lastMessage);
                    PCConversation.update(conversation, lastMessage);

                    boolean shouldNotifyUnreadCount = false;

                    // getAccountId is called on this user without a null check, and the
                    // subscription is only opened while a user is signed in. Without a
                    // conversationId no stored conversation is looked up, and the counter is
                    // incremented.
                    AppUser user = AppContext.getInstance().getUser();
                    if (conversation.conversationId != null) {
                        Realm realm = Realm.getDefaultInstance();
                        RealmQuery<PCConversation> query = realm.where(PCConversation.class);
                        query.equalTo("conversationId",conversation.conversationId);
                        query.equalTo("userId", user.getAccountId());
                        PCConversation existingConversation = query.findFirst();
                        if (existingConversation != null) {
                            // Only a stored time strictly after the update's suppresses the
                            // increment. Stored 10:05 with update 10:00 gives true and no
                            // increment; stored 10:00 with update 10:05 or 10:00 gives false, and
                            // the counter goes up by one.
                            shouldNotifyUnreadCount = existingConversation.realmGet$lastMessageAtDate().after(conversation.lastMessageAt);

                        }
                        realm.close();

                    }


                    if (!shouldNotifyUnreadCount) {
                        String userId = AppContext.getInstance().getUser().getAccountId();
                        Realm realm = Realm.getDefaultInstance();
                        RealmQuery<Conversation> query = realm.where(Conversation.class);
                        query.equalTo("userId", userId);
                        final Conversation summary = query.findFirst();
                        if (summary != null) {
                            realm.checkIfValid();
                            // Repeats Realm's own guard for transactions: on the main thread with
                            // UI writes disabled, the RealmException is thrown before anything is
                            // written.
                            if (realm.sharedRealm.capabilities.isMainThread() && !realm.configuration.isAllowWritesOnUiThread()) {
                                throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
                            }
                            // The increment and its save run in one transaction. On failure the
                            // error is rethrown after the transaction is handled and the Realm
                            // closed, so the counter is never half-written.
                            realm.beginTransaction();
                            try {
                                summary.realmSet$unreadCount(summary.realmGet$unreadCount() + 1);
                                realm.copyToRealmOrUpdate(summary);
                                realm.commitTransaction();
                            } catch (Throwable th) {
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                } else {
                                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                                }
                                // The Realm is closed here because the rethrow skips the close
                                // after this block.
                                realm.close();
                                throw th;
                            }
                        }
                        realm.close();
                        // Re-reads the counter just committed and publishes it through
                        // unreadCountSubject and unreadCount.
                        refreshUnreadCount();
                    }

                    conversationSubject.onNext(conversation);


                }

            }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onFailure(ApolloException e) {
        }
    };

    /**
     * Sends the message's received and read times to AppSync over the network only, bypassing the
     * cache. On a reply carrying readTime it calls PCMessage.update(message, false). With no
     * signed-in user nothing is done.
     */
    public void markMessageReceivedAndRead(PCMessage message) {
        AppUser user = AppContext.getInstance().getUser();
        if (user != null) {
            String accountId = user.getAccountId();

            String receiptId = "";
            // The receipt id joins conversation and account ids: conversation c1 and account a9
            // give c1_a9. A null or empty account id leaves it empty.
            if (accountId != null && accountId.length() > 0) {
                receiptId = message.realmGet$conversationId() + "_" + accountId;
            }

            AWSAppSyncClient appSyncClient = getAppSyncClient();
            UpdateReceivedAndReadTimeInMessageMutation.Builder builder = new UpdateReceivedAndReadTimeInMessageMutation.Builder();
            builder.receiptId = receiptId;
            builder.createdTime = message.realmGet$createdTimeString();
            builder.id = message.realmGet$id();
            builder.from = message.realmGet$from();
            builder.to = message.realmGet$to();
            builder.receivedTime = message.realmGet$receivedTimeString();
            builder.readTime = message.realmGet$readTimeString();
            UpdateReceivedAndReadTimeInMessageMutation mutation = builder.build();

            // The mutation is built before this check but is sent only when a client is available.
            if (appSyncClient != null) {
                appSyncClient.mutate(mutation).responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY).enqueue(new GraphQLCall.Callback<UpdateReceivedAndReadTimeInMessageMutation.Data>() {

                    @Override
                    public void onResponse(Response<UpdateReceivedAndReadTimeInMessageMutation.Data> response) {
                        // A reply with errors, or with readTime null, leaves the local message
                        // unchanged. Network failures are only logged.
                        if (response.hasErrors()) {
                            // We were unable to execute the operation
                        } else if (response.data() != null) {
                            if (response.data().updateReceivedAndReadTimeInMessage.readTime != null) {
                                // Operation was a success
                                // Update the model
                                PCMessage.update(message, false);
                            }
                        }

                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        Log.e("ReceivedMutation", "Error response for update" + e);
                    }
                });
            }
        }
    }


    /**
     * For each sync response reaching SyncResponseHandler, onSyncComplete follows a success, even
     * one that throws, and onSyncError follows an error response.
     */
    public interface SyncListener {
        void onSyncError(MFResponseError error);

        void onSyncComplete();
    }

    /**
     * Returns the conversationId of every stored PCConversation for userId, or an empty array when
     * there are none. The strings are copied out before the Realm is closed, since managed objects
     * cannot be read after close.
     */
    public JSONArray getConversationIds(String userId) {

        Realm realm = Realm.getDefaultInstance();
        JSONArray ids = new JSONArray();

        RealmQuery<PCConversation> realmQuery = realm.where(PCConversation.class);
        realmQuery.equalTo("userId", userId);
        RealmResults<PCConversation> conversations = realmQuery.findAll();


        Iterator<PCConversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            PCConversation conversation = iterator.next();
            ids.put(conversation.realmGet$conversationId());
        }
        realm.close();

        return ids;

    }


    /**
     * Does nothing, and never calls the listener, when no user is signed in. listener may be null,
     * as it is from startSync.
     */
    public void syncConversationsFromServer(final SyncListener listener)   {
        final AppUser user = AppContext.getInstance().getUser();
        if (user != null) {

            // The sync time is taken before the request is sent and is passed to
            // SyncInfoTransaction only when the response succeeds.
            final String syncDate = DateFormatter.format(new Date());

            // The handler receives this manager, the sync time, the user and the listener, so the
            // reply is applied for the user signed in when the request was built.
            ConversationSyncRequest request = new ConversationSyncRequest(user.getAccountId(), new SyncResponseHandler(this,syncDate,user,listener));


            String accountId = user.getAccountId();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<Conversation> query = realm.where(Conversation.class);
            query.equalTo("userId", accountId);
            Conversation summary = query.findFirst();
            // Without a stored summary a fixed default timestamp is sent, and the two counts below
            // default to "0".
            String lastSyncDateTime = summary != null ? summary.getLastSyncDateTime():"2018-01-01T05:09:21.369Z";
            realm.close();


            request.putBodyParam("lastSyncDateTime",lastSyncDateTime);
            request.putBodyParam("conversationIds",getConversationIds(user.getAccountId()));
            request.putBodyParam("userId",user.getAccountId());
            // Each count is read from the same Conversation summary row through its own Realm
            // instance, which is closed before the next read.
            Realm conversationCountRealm = Realm.getDefaultInstance();
            RealmQuery<Conversation> conversationCountQuery = conversationCountRealm.where(Conversation.class);
            conversationCountQuery.equalTo("userId", accountId);
            Conversation conversationCountSummary = conversationCountQuery.findFirst();
            String conversationCount = conversationCountSummary != null ? conversationCountSummary.getConversationCount():"0";
            conversationCountRealm.close();

            request.putBodyParam("conversationCount",conversationCount);

            Realm messageCountRealm = Realm.getDefaultInstance();
            RealmQuery<Conversation> messageCountQuery = messageCountRealm.where(Conversation.class);
            messageCountQuery.equalTo("userId", accountId);
            Conversation messageCountSummary = messageCountQuery.findFirst();
            String messageCount = messageCountSummary != null ? messageCountSummary.getMessageCount():"0";
            messageCountRealm.close();

            request.putBodyParam("messageCount",messageCount);

            request.execute();

        }
    }


    public void subscribeLastMessageUpdates() {

        if (lastMessageSubscription != null) {
            return;
        }

        AppUser user = AppContext.getInstance().getUser();
        if (user != null) {

            AWSAppSyncClient appSyncClient = getAppSyncClient();
            if (appSyncClient != null) {
                OnUpdateLastMessageInUserConversationSubscription.Builder builder = new OnUpdateLastMessageInUserConversationSubscription.Builder();
                builder.userId = user.getAccountId();
                final OnUpdateLastMessageInUserConversationSubscription subscription = new OnUpdateLastMessageInUserConversationSubscription(builder.userId);
                // Only the null check uses getAppSyncClient(). The subscription itself is opened
                // on the client from AppSyncClientFactory.getClient.
                lastMessageSubscription = AppSyncClientFactory.getClient(App.instance).subscribe(subscription);

                lastMessageSubscription.execute(lastMessageCallback);
            }
        }

    }


    public void subscribeNewMessages() {
        if (messageSubscription != null) {
            return;
        }

        AppUser user = AppContext.getInstance().getUser();
        if (user != null) {


            AWSAppSyncClient appSyncClient = getAppSyncClient();
            String recipientId = user.getAccountId();
            if (appSyncClient != null) {

                OnCreateMessageForUserSubscription.Builder builder = new OnCreateMessageForUserSubscription.Builder();
                builder.to = recipientId;
                OnCreateMessageForUserSubscription subscription = new OnCreateMessageForUserSubscription(builder.to);

                // The handle is stored before execute, so a second call returns early even while
                // this subscription is still starting.
                messageSubscription = appSyncClient.subscribe(subscription);


                messageSubscription.execute(new AppSyncSubscriptionCall.Callback<OnCreateMessageForUserSubscription.Data>() {
                    @Override
                    public void onCompleted() {
                        Log.d("scribeUserMessage","onCompleted");
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }

                    @Override
                    public void onResponse(Response<OnCreateMessageForUserSubscription.Data> response) {
                        if (response != null) {
                            if (response.data() != null && response.data().onCreateMessageForUser != null) {
                                OnCreateMessageForUserSubscription.OnCreateMessageForUser subMessage = response.data().onCreateMessageForUser;
                                final PCMessage message = new PCMessage(subMessage);
                                // A message with a non-empty type also opens the in-app message
                                // screen, and it is still stored and processed below like any
                                // other.
                                if (subMessage.type != null && !subMessage.type.isEmpty()) {
                                    showInAppMessage(message,subMessage.type);
                                }
                                Realm realm = null;
                                try {
                                    realm = Realm.getDefaultInstance();
                                    realm.checkIfValid();

                                    if (realm.sharedRealm.capabilities.isMainThread() && !realm.configuration.isAllowWritesOnUiThread()) {
                                        throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
                                    }
                                    // The message is inserted or replaced by primary key in one
                                    // transaction. On failure the transaction is cancelled, the
                                    // finally block closes the Realm and the throwable leaves
                                    // onResponse, so the marking, logging and publishing below are
                                    // skipped.
                                    realm.beginTransaction();
                                    try {
                                        realm.copyToRealmOrUpdate(message);
                                        realm.commitTransaction();
                                    } catch (Throwable th) {
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        } else {
                                            RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                                        }
                                        throw th;
                                    }
                                } finally {
                                    if (realm != null) {
                                        realm.close();
                                    }
                                }
                                // Each incoming message is reported as received and read at once,
                                // then logged with shouldSend true so the event is submitted as
                                // well as saved.
                                markMessageReceivedAndRead(message);
                                logMessageReceived(message, true);
                                // Published last, so observers only see messages already stored
                                // locally.
                                messageSubject.onNext(message);


                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Does nothing while an InAppMessageActivity is the tracked current activity, so a second
     * screen is not started over one already in front.
     */
    public void showInAppMessage(PCMessage message, String type) {
        if (App.instance.activityTracker.currentActivity instanceof InAppMessageActivity) {
           return;
        }
        Context context = App.instance.getApplicationContext();
        Intent intent = new Intent();
        intent.setClass(context, InAppMessageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PCMessage_PARCEL_KEY", Parcels.wrap(PCMessage.class, message));
        intent.putExtra("IN_APP_MESSAGE_TYPE_PARCEL_KEY", type);
        App.instance.startActivity(intent);
    }



    public void subscribeInAppMessages() {
        if (inAppMessageSubscription != null) {
            return;
        }

        AppUser user = AppContext.getInstance().getUser();
        if (user != null) {


            AWSAppSyncClient appSyncClient = getAppSyncClient();
            String recipientId = user.getAccountId();
            if (appSyncClient != null) {

                OnCreateInappMessageForUserSubscription.Builder builder = new OnCreateInappMessageForUserSubscription.Builder();
                builder.to = recipientId;
                OnCreateInappMessageForUserSubscription subscription = new OnCreateInappMessageForUserSubscription(builder.to);

                inAppMessageSubscription = appSyncClient.subscribe(subscription);


                inAppMessageSubscription.execute(new AppSyncSubscriptionCall.Callback<OnCreateInappMessageForUserSubscription.Data>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }

                    @Override
                    public void onResponse(Response<OnCreateInappMessageForUserSubscription.Data> response) {
                        if (response != null) {
                            // In-app messages are only shown. Unlike in subscribeNewMessages, they
                            // are not stored, marked, logged or published, and one with a null or
                            // empty type has no effect.
                            if (response.data() != null && response.data().onCreateInappMessageForUser != null) {
                                OnCreateInappMessageForUserSubscription.OnCreateInappMessageForUser subMessage = response.data().onCreateInappMessageForUser;
                                final PCMessage message = new PCMessage(subMessage);
                                if (subMessage.type != null && !subMessage.type.isEmpty()) {
                                    showInAppMessage(message,subMessage.type);
                                }


                            }
                        }
                    }
                });

            }
        }
    }


    /**
     * Copies the stored unread counter into unreadCount and publishes it. With no user, no account
     * id or no summary row, neither changes.
     */
    public void refreshUnreadCount() {
        AppUser user = AppContext.getInstance().getUser();
        if (user != null) {

            String userId = user.getAccountId();
            if (userId != null) {
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<Conversation> query = realm.where(Conversation.class);
                query.equalTo("userId", userId);
                Conversation summary = query.findFirst();
                if (summary != null) {
                    unreadCount = summary.realmGet$unreadCount();
                    unreadCountSubject.onNext(summary.realmGet$unreadCount());
                }
                realm.close();
            }
        }
    }

    /**
     * The event is always saved locally and is submitted only when shouldSend is true. shouldSend
     * must not be null because it is unboxed.
     */
    public void logMessageReceived(PCMessage message, Boolean shouldSend) {

        KinesisEventLog kinesisEventLog = new KinesisEventLog();
        kinesisEventLog.putField("sourceTypeId", 5);
        kinesisEventLog.putField("sourceId", "");
        kinesisEventLog.putField("eventType", KinesisEventLog.ServerLogEventType.PC_MESSAGE_RECEIVED.getValue());
        kinesisEventLog.putData("conversationId", message.realmGet$conversationId());
        kinesisEventLog.putData("campaignId", message.realmGet$campaignIdString());
        kinesisEventLog.putData("extCampaignId", message.realmGet$extCampaignIdString());
        kinesisEventLog.putData("extMessageId", message.realmGet$extMessageIdString());
        kinesisEventLog.putData("messageId", message.realmGet$id());

        kinesisEventLog.save();
        if (shouldSend) {
            kinesisEventLog.submit();
        }
    }



}
