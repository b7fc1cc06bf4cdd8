/*
 * Fetches one info item from "/proxy/info/item/{id}" and hands the parsed Info to the listener.
 * The reply's "data" object becomes the Info, and the optional "config" object adds the base URL
 * and default CSS URL. When parsing fails the error is set to code 1005 with the not-found texts
 * and routed through onError.
 */
package app.info;

import android.util.Log;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.info.Info;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.pendleleisuretrust.R;

import org.json.JSONObject;

public class InfoDetailRequest extends JsonApiClient
{
    public Info info = null;
    public InfoDetailRequest(BaseApiClient.Listener responseListener, String infoId) {
        super(null, responseListener);
        String curationUrl = Preferences.getCurationUrl(App.context);
        url = curationUrl + "/proxy/info/item/" + infoId;
    }

    @Override
    public void onSuccess(JSONObject response)
    {

        // If anything here throws before info is assigned, info stays null and the check below
        // sends the prepared error to the listener.
        try
        {
            JSONObject jsonItem = response.getJSONObject("data");
            info = new Info(jsonItem,false);



            try {

                JSONObject config = response.getJSONObject("config");
                Log.d("defaultCssUrl","defaultCssUrl");
                if(config!=null) {
                    info.setInfoBaseUrl(config.getString("baseUrl"));
                    info.defaultCssUrl = config.getString("defaultCssUrl");
                }
                Log.d("defaultCssUrl",config.toString());



            } catch (Exception ex) {
                // A missing or partial config is only logged; the Info still reaches the listener
                // without those URLs.
                ex.printStackTrace();
            }

            if(listener!=null) listener.onSuccessResponse(this, info);

        }
        catch (Exception e)
        {
            getError().setCode(1005);
            getError().setTitle(App.getInstance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.getInstance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }

        if(info == null)
        {
            onError(getError());
        }

    }

    @Override
    public void onError(MFResponseError error)
    {
        // Code 1008 gets the same not-found title and description; other codes keep their texts.
        // The listener always receives getError(), not the error argument.
        if(getError().getCode()==1008)
        {
            getError().setTitle(App.getInstance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.getInstance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }

        if(listener!=null) listener.onErrorResponse(this, getError());

    }

}
