/*
 * Applies the reply to a conversation sync request to the local Realm for the user captured when
 * the sync started. On success it saves the sync date and server counts, deletes conversations
 * reported as removed, and saves updated then added conversations. Even if a step throws, it then
 * refreshes the unread count and calls onSyncComplete on the optional listener. An error response
 * is only logged and forwarded.
 */
package com.albelix.utils;

import android.util.Log;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import app.auth.ApiRequest;
import helpers.SyncInfoTransaction;
import responses.ConversationSyncResponse;
import transactions.DeleteConversationsTransaction;

import io.realm.Realm;

import java.util.List;

public class SyncResponseHandler implements ApiRequest.ResponseCallback {
    public final ChatSyncManager manager;
    public final String syncDate;
    public final AppUser user;
    public final ChatSyncManager.SyncListener listener;

    public SyncResponseHandler(ChatSyncManager manager, String syncDate, AppUser user, ChatSyncManager.SyncListener listener) {
        this.manager = manager;
        this.syncDate = syncDate;
        this.user = user;
        this.listener = listener;
    }

    @Override
    public void onSuccessResponse(ApiRequest request, Object response) {

        Log.d("SyncApi: ", "success: Request: " + request.bodyParams.toString());
        try {
            // A response of another type throws ClassCastException here. The finally block still
            // refreshes the count and calls onSyncComplete before the exception leaves this
            // method.
            ConversationSyncResponse res = (ConversationSyncResponse) response;
            Integer unreadCount = res.getUnreadCount();
            String messageCount = res.getMessageCount();
            String conversationCount = res.getConversationCount();
            String accountId = user.getAccountId();
            String paginationConversationId = res.getPaginationConversationId();
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new SyncInfoTransaction(realm, accountId, syncDate, unreadCount, messageCount, conversationCount, paginationConversationId));
            realm.close();
            // Refreshed right after the summary row is written, so subscribers see the server's
            // unread count before the conversation lists are processed.
            manager.refreshUnreadCount();
            List<String> deletedConversations = res.getDeletedConversations();
            String deletedForAccountId = user.getAccountId();
            // A null list skips deletion. The updated and added lists below are not null-checked
            // and must be non-null, because saveConversations calls isEmpty on them.
            if (deletedConversations != null) {
                Realm deleteRealm = Realm.getDefaultInstance();
                deleteRealm.executeTransaction(new DeleteConversationsTransaction(deletedConversations, deletedForAccountId));
                deleteRealm.close();
            }
            ChatSyncManager.saveConversations(manager, res.getUpdatedConversations(), user.getAccountId());
            ChatSyncManager.saveConversations(manager, res.getAddedConversations(), user.getAccountId());
        } finally {
            manager.refreshUnreadCount();
            if (listener != null) {
                listener.onSyncComplete();
            }
        }
    }

    @Override
    public void onErrorResponse(ApiRequest request, MFResponseError error) {
        Log.d("SyncApi: ", error.getErrorCode() + error.getLocalizedMessage());


        if (listener != null) {
            listener.onSyncError(error);
        }
    }
}
