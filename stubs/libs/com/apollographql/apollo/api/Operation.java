// Stand-in for Apollo Android's Operation (outside library not available here): what the in-process
// AppSync service needs of a generated query, mutation or subscription: its variables, and its
// data mapped from a record that the service answers with.
package com.apollographql.apollo.api;

import org.json.JSONObject;

public interface Operation<D> {
    JSONObject variables();

    D wrapData(JSONObject record);
}
