/*
 * Stamps each conversation of a list with one user id and writes it as a Realm transaction,
 * inserting it or updating the row with its primary key.
 */
package tasks;

import com.albelix.utils.ChatSyncManager;
import com.albelix.utils.PCConversation;

import io.realm.Realm;

import java.util.List;

/**
 * Stores the sync answer's conversations as the user's, in place of those stored with the same
 * ids. The manager and the number (4, the only use) are what the caller passes; they change nothing.
 */
public class ConversationTransaction implements Realm.Transaction {
    public final List<PCConversation> conversations;
    public final String userId;

    public ConversationTransaction(ChatSyncManager manager, List<PCConversation> conversations, String userId, int mode) {
        this.conversations = conversations;
        this.userId = userId;
    }

    @Override
    public void execute(Realm realm) {
        for (PCConversation conversation : conversations) {
            // The id is set before copying so the stored row carries it; the caller's list objects
            // are changed as well.
            conversation.setUserId(userId);
            realm.copyToRealmOrUpdate(conversation);
        }
    }
}
