/*
 * Fetches a club's course list from the server proxy and parses the JSON reply into share details,
 * banners keyed by day index, and CourseItem objects, then reports to the listener.
 * handleSuccessResponse runs three independent parse steps in order. Only a failure in the
 * course-item step becomes an error callback; share or banner failures are dropped and parsing
 * carries on. setupParams adds the app id after the base class's own params.
 */
package courses;

import app.club.AppContext;
import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.courses.CourseItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sharing.ShareDetails;
import util.UrlBuilder;

public class CourseItemsRequest extends JsonApiClient {
    public ArrayList<CourseItem> courseItems = new ArrayList<>();
    /**
     * Maps a day index string to its CourseBanner; a later banner with the same index replaces the
     * earlier one.
     */
    public JSONObject banners = new JSONObject();
    public ShareDetails share = null;

    public CourseItemsRequest(BaseApiClient.Listener listener, long clubId){
        super(null,  listener);
        // For example, clubId 42 gives the server URL followed by "/proxy/json/courseItems/42".
        url = UrlBuilder.concat(Preferences.getServerUrl(App.instance), "/proxy/json/courseItems/").append(Long.toString(clubId)).toString();
    }

    // override methods
    @Override
    public void handleSuccessResponse(JSONObject response){
        try {
            share = new ShareDetails(response);
        } catch (JSONException e) {

        }
        try{
            JSONArray bannerJsonArray = response.getJSONArray("banners");
            int bCount = bannerJsonArray.length();
            for (int i = 0; i < bCount; i++) {
                JSONObject jsonBlob = bannerJsonArray.getJSONObject(i);
                CourseBanner banner = new CourseBanner(jsonBlob);
                // Shifts dayOfWeek down by one, with 0 wrapping to 6: dayOfWeek 1 gives "0", 7
                // gives "6", and 0 gives -1, stored as "6". The value is also 0 when CourseBanner
                // stopped parsing early.
                int idx = banner.dayOfWeek - 1;
                if(idx == -1){
                    idx  = 6;
                }
                banners.put(String.valueOf(idx), banner);
            }
        }catch (JSONException e){

        }//catch nothing

        try {
            JSONArray courseItemsJsonArray = response.getJSONArray("courseItemJSONDTOList");
            int count = courseItemsJsonArray.length();

            for (int i = 0; i < count; i++) {
                JSONObject jsonBlob = courseItemsJsonArray.getJSONObject(i);

                CourseItem courseItem = new CourseItem(jsonBlob);
                this.courseItems.add(courseItem);
            }

            // Success is reported only once the whole course array has parsed; an empty array
            // still succeeds with no items.
            if (this.listener != null) {
                this.listener.onSuccessResponse(this, this);
            }
        } catch (JSONException e) {
            // A missing or malformed course list is reported as code 1004 with generic strings;
            // items parsed before the failure stay in courseItems.
            MFResponseError error = createError();
            error.setCode(1004);
            error.setTitle(App.instance.getString(R.string.club_search_default_error_message_title));
            error.setDescription(App.instance.getString(R.string.default_unknown_error_message));
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError e) {
        // we need to pass the error
        listener.onErrorResponse(this, e);
    }

    @Override
    public void setupParams() {
        // The base params are set first, then "appid" is added on top of them.
        super.setupParams();
        addParam("appid", AppContext.getAppId());
    }
}
