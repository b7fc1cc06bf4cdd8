/*
 * Copies one banner entry from JSON into public fields; any missing or mistyped key, "dow"
 * included, stops parsing and leaves remaining fields at defaults.
 */
package courses;

import org.json.JSONObject;

public class CourseBanner {
    public int dayOfWeek;
    public String title;
    public String url;

    public CourseBanner(JSONObject jsonBlob){
        try {
            jsonBlob.getString("dow");
            dayOfWeek = jsonBlob.getInt("dowInt");
            title = jsonBlob.getString("title");
            url = jsonBlob.getString("url");
        }catch (Exception e){
        }
    }

}
