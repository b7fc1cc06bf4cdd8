/*
 * Builds and parses the schedule request for a BL module. The constructor fixes the URL and keeps
 * the module's filters as JSON text. setupParams turns each top-level key of that object into a
 * request parameter. onSuccess maps the answer's data array to BLScheduleItem objects and passes
 * the list to the listener.
 */
package com.albelix.blClass;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.module.BLModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the schedule of a BL module, GET /proxy/bl/schedule/{module id} with each of the
 * module's filters as a query parameter. The listener gets the classes in the answer's order; a
 * class without a readable start is left out.
 */
public class BLScheduleRequest extends JsonApiClient {
    public final String filters;

    public BLScheduleRequest(BaseApiClient.Listener listener, BLModule module) {
        super(null, listener);
        url = Preferences.getCurationUrl(App.context) + "/proxy/bl/schedule/" + module.id;
        filters = module.filters;
    }

    @Override
    public void setupParams() {
        if (filters == null) {
            return;
        }
        try {
            JSONObject f = new JSONObject(filters);
            for (Iterator<String> keys = f.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is sent in its string form; e.g. {"site":"12","day":3} adds site=12
                // and day=3.
                addParam(key, f.optString(key));
            }
        } catch (JSONException e) {
            // Filters that are not valid JSON add no parameters, so the request goes out
            // unfiltered.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        // An answer without a data array is reported as an error with code 1005 instead of as an
        // empty schedule.
        if (data == null) {
            getError().setCode(1005);
            onError(defaultError());
            return;
        }
        ArrayList<BLScheduleItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                items.add(new BLScheduleItem(data.getJSONObject(i)));
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        // Without a listener the parsed items are dropped.
        if (listener != null) {
            listener.onSuccessResponse(this, items);
        }
    }
}
