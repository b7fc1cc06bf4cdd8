/*
 * Requests the topic subscriptions of this app installation, at a URL built from the stored base
 * URL, a fixed path and the installation id, and reports the reply to the listener. A reply is a
 * success only when its "data" object becomes an Info; any other outcome reaches the listener as
 * an error with localized title and description.
 */
package app.topics;

import com.albelix.api.JsonApiClient;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.info.Info;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.pendleleisuretrust.R;

import org.json.JSONObject;

import app.club.AppContext;
import util.UrlBuilder;

public class TopicSubscriptionRequest extends JsonApiClient {
    public Info info = null;

    public TopicSubscriptionRequest(BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = UrlBuilder.concat(Preferences.getBaseUrl(App.instance), "/proxy/appInstallation/topicsubscriptions/").append(AppContext.getInstance().getInstallationId()).toString();
    }


    @Override
    public void onError(MFResponseError error) {

        // Only code 1008 gets the localized not-found title and description; other codes keep
        // whatever text the error already holds.
        if(getError().getCode() == 1008)
        {
            getError().setTitle(App.instance.getResources().getString(R.string.topic_subscription_404_error_tittle));
            getError().setDescription(App.instance.getString(R.string.topic_subscription_404_error_description));
        }

        if(listener != null)
            listener.onErrorResponse(this, getError());
    }

    @Override
    public void onSuccess(JSONObject response) {
        try{
            JSONObject data = response.getJSONObject("data");
            info = new Info(data, false);
            if(listener != null)
                listener.onSuccessResponse(this, info );
        }catch(Exception ex) {
            // A reply without a readable "data" object is recorded as code 1005 with the same
            // localized text; info stays null, so the check below routes it to onError.
            getError().setCode(1005);
            getError().setTitle(App.instance.getResources().getString(R.string.topic_subscription_404_error_tittle));
            getError().setDescription(App.instance.getString(R.string.topic_subscription_404_error_description));
        }

        // Covers both a failed parse and a thrown Info constructor, since in either case info was
        // never assigned.
        if(info == null){
            onError(getError());
        }
    }

}
