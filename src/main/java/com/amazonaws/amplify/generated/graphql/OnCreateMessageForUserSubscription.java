/*
 * Describes a subscription for messages sent to one user, each carrying the conversation it
 * belongs to. The recipient is the only variable. Each incoming record is wrapped in a Data around
 * an OnCreateMessageForUser, or around null for a null record.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;

import org.json.JSONObject;

/** subscription onCreateMessageForUser(to): the messages sent to a user. */
public final class OnCreateMessageForUserSubscription implements Operation<OnCreateMessageForUserSubscription.Data> {
    public final String to;

    public OnCreateMessageForUserSubscription(String to) {
        this.to = to;
    }

    @Override
    public JSONObject variables() {
        // Returns a fresh variables object on each call; when to is null, JSONObject.put drops the
        // key.
        return Records.of("to", to);
    }

    @Override
    public Data wrapData(JSONObject record) {
        // Data itself is never null here; only its message is null when no record arrived.
        return new Data(record == null ? null : new OnCreateMessageForUser(record));
    }

    public static final class Builder {
        public String to;
    }

    public static final class Data {
        public final OnCreateMessageForUser onCreateMessageForUser;

        public Data(OnCreateMessageForUser onCreateMessageForUser) {
            this.onCreateMessageForUser = onCreateMessageForUser;
        }
    }

    public static final class OnCreateMessageForUser {
        public final String id, conversationId, from, to, title, body, createdTime;
        public final String campaignId, extCampaignId, extMessageId;
        /** Set when the message is also shown as an in-app message. */
        public final String type;

        /**
         * Records.text gives null for missing or JSON-null keys, so any of these fields may be
         * null.
         */
        public OnCreateMessageForUser(JSONObject o) {
            id = Records.text(o, "id");
            conversationId = Records.text(o, "conversationId");
            from = Records.text(o, "from");
            to = Records.text(o, "to");
            title = Records.text(o, "title");
            body = Records.text(o, "body");
            createdTime = Records.text(o, "createdTime");
            campaignId = Records.text(o, "campaignId");
            extCampaignId = Records.text(o, "extCampaignId");
            extMessageId = Records.text(o, "extMessageId");
            type = Records.text(o, "type");
        }
    }
}
