/*
 * Stores a per-user conversation summary in Realm, one object per userId. Only unreadCount is
 * numeric; the other counts are kept as strings.
 */
package app.messages;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A user's conversation summary: the last sync, the counts and the unread count. */
public class Conversation extends RealmObject {
    /**
     * userId is the primary key, so Realm holds at most one summary per user.
     */
    @PrimaryKey
    public String userId;
    public String lastSyncDateTime;
    public int unreadCount;
    public String messageCount;
    public String conversationCount;
    public String paginationConversationId;

    /**
     * Realm needs this public no-argument constructor to create objects.
     */
    public Conversation() {
    }

    public String getLastSyncDateTime() {
        return lastSyncDateTime;
    }

    public String getConversationCount() {
        return conversationCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public int realmGet$unreadCount() {
        return unreadCount;
    }

    public void realmSet$unreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
