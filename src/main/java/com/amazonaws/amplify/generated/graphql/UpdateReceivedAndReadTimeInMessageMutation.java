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
        return new Data(record == null ? null : new UpdateReceivedAndReadTimeInMessage(record));
    }

    public static final class Builder {
        /** receiptId, createdTime, id, from, to, receivedTime, readTime */
        public String a, b, c, d, e, f, g;

        /** build */
        public UpdateReceivedAndReadTimeInMessageMutation a() {
            return new UpdateReceivedAndReadTimeInMessageMutation(Records.of("receiptId", a, "createdTime", b,
                    "id", c, "from", d, "to", e, "receivedTime", f, "readTime", g));
        }
    }

    public static final class Data {
        public final UpdateReceivedAndReadTimeInMessage a;

        public Data(UpdateReceivedAndReadTimeInMessage a) {
            this.a = a;
        }
    }

    public static final class UpdateReceivedAndReadTimeInMessage {
        public final String receiptId, id, receivedTime;
        /** readTime */
        public final String g;

        public UpdateReceivedAndReadTimeInMessage(JSONObject o) {
            receiptId = Records.text(o, "receiptId");
            id = Records.text(o, "id");
            receivedTime = Records.text(o, "receivedTime");
            g = Records.text(o, "readTime");
        }
    }
}
