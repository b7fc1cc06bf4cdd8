/*
 * Gives the generated operations one shared way to build variables from key/value pairs and to
 * read optional text fields.
 */
package com.amazonaws.amplify.generated.graphql;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON records of the operations: variables made from pairs, and a field's text (null when absent). */
final class Records {

    /**
     * Arguments alternate key and value: of("to", "u1") gives {"to":"u1"}. An odd count fails when
     * it reads past the last key, and a null value leaves its key out.
     */
    static JSONObject of(String... pairs) {
        JSONObject record = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                record.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return record;
    }

    static String text(JSONObject record, String key) {
        return record.isNull(key) ? null : record.optString(key);
    }
}
