/*
 * Queries, for each given id, the conversations that match both that conversation id and the
 * account's user id, and deletes every match, as a Realm transaction.
 */
package transactions;

import com.albelix.utils.PCConversation;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/** Deletes the account's stored conversations with these ids. */
public class DeleteConversationsTransaction implements Realm.Transaction {
    public final List<String> conversationIds;
    public final String accountId;

    public DeleteConversationsTransaction(List<String> conversationIds, String accountId) {
        this.conversationIds = conversationIds;
        this.accountId = accountId;
    }

    @Override
    public void execute(Realm realm) {
        for (String id : conversationIds) {
            RealmQuery<PCConversation> query = realm.where(PCConversation.class);
            query.equalTo("conversationId", id);
            // The two filters combine with and, so a conversation with the same id that belongs to
            // another account is kept.
            query.equalTo("userId", accountId);
            query.findAll().deleteAllFromRealm();
        }
    }
}
