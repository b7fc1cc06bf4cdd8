/*
 * A Realm.Transaction: execute finds the first Conversation whose userId is the account id, or
 * starts a new one, then sets the sync fields and stores the row. The constructor captures the
 * values in final fields, and they are applied only when execute runs.
 */
package helpers;

import app.messages.Conversation;

import io.realm.Realm;
import io.realm.RealmQuery;

/** Writes a sync's date, counts, unread count and pagination id on the user's Conversation row. */
public class SyncInfoTransaction implements Realm.Transaction {
    public final String accountId, syncDate, messageCount, conversationCount, paginationConversationId;
    public final Integer unreadCount;

    public SyncInfoTransaction(Realm realm, String accountId, String syncDate, Integer unreadCount, String messageCount,
                               String conversationCount, String paginationConversationId) {
        this.accountId = accountId;
        this.syncDate = syncDate;
        this.unreadCount = unreadCount;
        this.messageCount = messageCount;
        this.conversationCount = conversationCount;
        this.paginationConversationId = paginationConversationId;
    }

    /** An answer without an unread count leaves the stored one. */
    @Override
    public void execute(Realm realm) {
        RealmQuery<Conversation> query = realm.where(Conversation.class);
        query.equalTo("userId", accountId);
        // findFirst gives null when no row has that userId, so the first sync of an account makes
        // the row.
        Conversation row = query.findFirst();
        if (row == null) {
            row = new Conversation();
            row.userId = accountId;
        }
        row.lastSyncDateTime = syncDate;
        // For example, a stored count of 5 stays 5 when the count is null, while 0 overwrites it.
        // The other fields are always replaced, even by null.
        if (unreadCount != null) {
            row.unreadCount = unreadCount;
        }
        row.messageCount = messageCount;
        row.conversationCount = conversationCount;
        row.paginationConversationId = paginationConversationId;
        // Inserts the new row or updates the stored one; like all Realm writes, it must run inside
        // a write transaction.
        realm.copyToRealmOrUpdate(row);
    }
}
