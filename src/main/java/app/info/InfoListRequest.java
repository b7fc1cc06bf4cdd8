/*
 * Loads a module's info list from "/proxy/info/list/{moduleId}" and flattens its sections into one
 * list of Info objects. Each section becomes a header entry followed by its items. Every item gets
 * the base URL and default CSS URL from the reply's "config" object. Empty data or an unreadable
 * reply is reported as a no-data error with code 1005.
 */
package app.info;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.info.Info;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoListRequest extends JsonApiClient
{

    public InfoListRequest(BaseApiClient.Listener responseListener, long moduleId) {
        super(null, responseListener);
        // For example, module 42 gives the curation URL followed by "/proxy/info/list/42".
        StringBuilder apiURL = new StringBuilder(Preferences.getCurationUrl(App.context));
        apiURL.append("/proxy/info/list/");
        apiURL.append(Long.toString(moduleId));
        url = apiURL.toString();

    }

    /**
     * Server error responses and transport failures (JsonApiClient.onFailure calls this) reach the
     * listener here.
     */
    @Override
    public void onError(MFResponseError error)
    {
        if(listener!=null) listener.onErrorResponse(this, getError());
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        String baseUrl = null;
        String defaultCssUrl = null;
        // The config object is optional: optJSONObject returns null when it is absent, the
        // resulting NullPointerException is caught, and both URLs stay null for every item.
        try {

                JSONObject config = response.optJSONObject("config");
                baseUrl = config.getString("baseUrl");
                defaultCssUrl = config.getString("defaultCssUrl");

            } catch (JSONException e) {

        } catch (NullPointerException e) {

        }
        try
        {
            JSONArray content = response.getJSONArray("data");

            int contentCount = content.length();
            if (contentCount > 0) {

                ArrayList<Info> values = new ArrayList<>();
                // Worked example: sections holding 3 and 0 items give five entries in order: a
                // header, three items, then a header.
                for (int i = 0; i < contentCount; i++) {

                    // A section without an "items" array is skipped before its header is added. An
                    // item that fails to parse drops itself and the rest of that section, but the
                    // header and earlier items are kept.
                    try {

                        JSONObject section = content.getJSONObject(i);
                        JSONArray itemArr = section.getJSONArray("items");
                        int itemsCount = itemArr.length();

                        Info headerItem = new Info(section,true);
                        values.add(headerItem);

                        if(itemsCount>0) {
                            for (int j = 0; j < itemsCount; j++) {


                                Info item = new Info(itemArr.getJSONObject(j),false);
                                item.setDefaultCssUrl(defaultCssUrl);
                                item.setInfoBaseUrl(baseUrl);
                                values.add(item);
                            }
                        }

                    } catch (Exception ex) { }
                }

                // The values list may be empty if every section failed, and it is still delivered
                // as a success.
                if(listener!=null) listener.onSuccessResponse(this, values);

            } else { showNoDataError(); }

        }
        catch (Exception e)
        {
            showNoDataError();
        }

    }

    /**
     * Sets the shared error to code 1005 with the no-data texts and sends it straight to the
     * listener, without going through onError.
     */
    public final void showNoDataError()
    {
        getError().setCode(1005);
        getError().setTitle(App.getInstance().getResources().getString(R.string.default_error_title_no_data));
        getError().setDescription(App.getInstance().getResources().getString(R.string.default_error_description_no_data));
        if(listener!=null) listener.onErrorResponse(this, getError());
    }

}
