/*
 * Requests the app configuration from the curation server's "/proxy/mob/appConfig/" endpoint under
 * request id "MFA1001" and turns the JSON reply into an AppContext for the listener.
 */
package app.club;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import org.json.JSONObject;

public class ConfigRequest extends JsonApiClient {
   public ConfigRequest(BaseApiClient.Listener listener) {
      super(null, listener);
      this.url = Preferences.getCurationUrl(App.context) + "/proxy/mob/appConfig/";
      this.requestId = "MFA1001";
   }

   @Override
   public void onError(MFResponseError error) {
      this.listener.onErrorResponse(this, this.getError());
   }

   @Override
   public void onSuccess(JSONObject response) {
      // A reply that the AppContext constructor cannot parse goes to onErrorResponse with this
      // request's stored error instead of to the success callback.
      try {
         AppContext appContext = new AppContext(response);
         this.listener.onSuccessResponse(this, appContext);
      } catch (Exception e) {
         e.printStackTrace();
         this.listener.onErrorResponse(this, this.getError());
      }
   }
}
