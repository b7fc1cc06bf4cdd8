/*
 * Describes a subscription for the in-app messages addressed to one user. variables sends the
 * recipient as {"to": to}. wrapData turns each incoming record into a Data holding an
 * OnCreateInappMessageForUser, or holding null when the record is null.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;

import org.json.JSONObject;

/** subscription onCreateInappMessageForUser(to): the in-app messages sent to a user. */
public final class OnCreateInappMessageForUserSubscription implements Operation<OnCreateInappMessageForUserSubscription.Data> {
    public final String to;

    public OnCreateInappMessageForUserSubscription(String to) {
        this.to = to;
    }

    @Override
    public JSONObject variables() {
        // Builds a new object on each call; a null recipient leaves out the "to" key, because
        // JSONObject.put removes a key whose value is null.
        return Records.of("to", to);
    }

    @Override
    public Data wrapData(JSONObject record) {
        // A null record gives a Data whose message is null, never a null Data.
        return new Data(record == null ? null : new OnCreateInappMessageForUser(record));
    }

    public static final class Builder {
        public String to;
    }

    public static final class Data {
        public final OnCreateInappMessageForUser onCreateInappMessageForUser;

        public Data(OnCreateInappMessageForUser onCreateInappMessageForUser) {
            this.onCreateInappMessageForUser = onCreateInappMessageForUser;
        }
    }

    public static final class OnCreateInappMessageForUser {
        public final String id, from, to, title, body, createdTime, campaignId, extCampaignId, extMessageId;
        /** How the message is shown. */
        public final String type;

        /**
         * Each field is null when its key is missing or holds JSON null; otherwise it holds the
         * value as text.
         */
        public OnCreateInappMessageForUser(JSONObject o) {
            id = Records.text(o, "id");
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
