/*
 * Maps a user's conversation to a Realm row whose primary key joins the conversation id and the
 * user id. Rows come either from a sync answer, through the JSON constructor plus setUserId, or
 * from a live last-message update, through update. update writes in one transaction and skips
 * updates older than the stored message.
 */
package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation;

import helpers.DateFormatter;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.json.JSONObject;

/** A stored conversation of a user, keyed by "<conversationId>_<userId>". */
public class PCConversation extends RealmObject {
    @PrimaryKey
    public String id;
    public String conversationId;
    public String userId;
    public String title;
    public String lastMessage;
    public String lastMessageAt;
    public Date lastMessageAtDate;

    public PCConversation() {
    }

    /** A conversation of the sync answer; its user is set when it is stored. */
    public PCConversation(JSONObject json) {
        // optString with a null fallback leaves the field null when its key is absent.
        conversationId = json.optString("conversationId", null);
        title = json.optString("title", null);
        lastMessage = json.optString("lastMessage", null);
        lastMessageAt = json.optString("lastMessageAt", null);
        lastMessageAtDate = DateFormatter.parse(lastMessageAt);
    }

    /**
     * Call this only after conversationId is set, because the key is built from it: conversation
     * "c1" and user "u7" give the id "c1_u7".
     */
    public void setUserId(String userId) {
        this.userId = userId;
        this.id = conversationId + "_" + userId;
    }

    public String realmGet$conversationId() {
        return conversationId;
    }

    public Date realmGet$lastMessageAtDate() {
        return lastMessageAtDate;
    }

    /** Stores the update's last message on the user's conversation, unless the stored one is newer. */
    public static void update(PCUserConversation conversation, OnUpdateLastMessageInUserConversation update) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            RealmQuery<PCConversation> query = r.where(PCConversation.class);
            query.equalTo("conversationId", conversation.conversationId);
            query.equalTo("userId", conversation.userId);
            PCConversation stored = query.findFirst();
            // Only a strictly newer stored time blocks the write. A stored time of 10:05 against
            // an update at 10:00 is skipped, while equal times overwrite.
            if (stored != null && stored.lastMessageAtDate != null && stored.lastMessageAtDate.after(conversation.lastMessageAt)) {
                return;
            }
            PCConversation row = stored != null ? stored : new PCConversation();
            row.conversationId = conversation.conversationId;
            row.setUserId(conversation.userId);
            // A null title keeps the stored title; the last message and its time are always
            // overwritten.
            if (update.title != null) {
                row.title = update.title;
            }
            row.lastMessage = update.lastMessage;
            row.lastMessageAt = update.lastMessageAt;
            row.lastMessageAtDate = conversation.lastMessageAt;
            // Inserts the row, or updates the existing row with the same id.
            r.copyToRealmOrUpdate(row);
        });
        // Closed after the transaction completes, releasing the instance opened above.
        realm.close();
    }
}
