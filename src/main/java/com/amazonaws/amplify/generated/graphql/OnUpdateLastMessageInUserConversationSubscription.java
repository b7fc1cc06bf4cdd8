/*
 * Describes a subscription for last-message changes in one user's conversations. The user id is
 * the only variable. Each record becomes an OnUpdateLastMessageInUserConversation, which
 * PCUserConversation and PCConversation.update read to store the newest message.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;

import org.json.JSONObject;

/** subscription onUpdateLastMessageInUserConversation(userId): a user's conversations' last messages. */
public final class OnUpdateLastMessageInUserConversationSubscription implements Operation<OnUpdateLastMessageInUserConversationSubscription.Data> {
    public final String userId;

    public OnUpdateLastMessageInUserConversationSubscription(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject variables() {
        // Built anew on each call; a null user id gives an empty variables object.
        return Records.of("userId", userId);
    }

    @Override
    public Data wrapData(JSONObject record) {
        // A null record still gives a Data, with its field set to null.
        return new Data(record == null ? null : new OnUpdateLastMessageInUserConversation(record));
    }

    public static final class Builder {
        public String userId;
    }

    public static final class Data {
        public final OnUpdateLastMessageInUserConversation onUpdateLastMessageInUserConversation;

        public Data(OnUpdateLastMessageInUserConversation onUpdateLastMessageInUserConversation) {
            this.onUpdateLastMessageInUserConversation = onUpdateLastMessageInUserConversation;
        }
    }

    public static final class OnUpdateLastMessageInUserConversation {
        /**
         * lastMessageAt stays as text here; PCUserConversation parses it into a Date.
         */
        public final String conversationId, userId, title, lastMessage, lastMessageAt;

        public OnUpdateLastMessageInUserConversation(JSONObject o) {
            conversationId = Records.text(o, "conversationId");
            userId = Records.text(o, "userId");
            title = Records.text(o, "title");
            lastMessage = Records.text(o, "lastMessage");
            lastMessageAt = Records.text(o, "lastMessageAt");
        }
    }
}
