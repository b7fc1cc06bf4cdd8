/*
 * Wraps the updateReceivedAndReadTimeInMessage mutation for the Apollo Operation interface. A
 * caller fills a Builder or passes a JSONObject, and build packs the seven fields into the input
 * record. variables hands that record over unchanged. wrapData turns the server's answer into a
 * Data around one UpdateReceivedAndReadTimeInMessage.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;

import org.json.JSONObject;

/** mutation updateReceivedAndReadTimeInMessage(input): a message's received and read times; answers the message. */
public final class UpdateReceivedAndReadTimeInMessageMutation implements Operation<UpdateReceivedAndReadTimeInMessageMutation.Data> {
    public final JSONObject input;

    public UpdateReceivedAndReadTimeInMessageMutation(JSONObject input) {
        this.input = input;
    }

    @Override
    public JSONObject variables() {
        return input;
    }

    @Override
    public Data wrapData(JSONObject record) {
        // A null record gives a Data whose field is null, so callers must check it before reading
        // the message.
        return new Data(record == null ? null : new UpdateReceivedAndReadTimeInMessage(record));
    }

    public static final class Builder {
        public String receiptId, createdTime, id, from, to, receivedTime, readTime;

        /**
         * Unset fields are passed to Records.of as null; the builder itself checks nothing.
         */
        public UpdateReceivedAndReadTimeInMessageMutation build() {
            return new UpdateReceivedAndReadTimeInMessageMutation(Records.of("receiptId", receiptId, "createdTime", createdTime,
                    "id", id, "from", from, "to", to, "receivedTime", receivedTime, "readTime", readTime));
        }
    }

    public static final class Data {
        public final UpdateReceivedAndReadTimeInMessage updateReceivedAndReadTimeInMessage;

        public Data(UpdateReceivedAndReadTimeInMessage updateReceivedAndReadTimeInMessage) {
            this.updateReceivedAndReadTimeInMessage = updateReceivedAndReadTimeInMessage;
        }
    }

    public static final class UpdateReceivedAndReadTimeInMessage {
        public final String receiptId, id, receivedTime, readTime;

        /**
         * Reads only four of the fields the input carries; createdTime, from and to are not kept
         * from the answer.
         */
        public UpdateReceivedAndReadTimeInMessage(JSONObject o) {
            receiptId = Records.text(o, "receiptId");
            id = Records.text(o, "id");
            receivedTime = Records.text(o, "receivedTime");
            readTime = Records.text(o, "readTime");
        }
    }
}
