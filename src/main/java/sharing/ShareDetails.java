/*
 * Builds a share title, text and link from a JSON answer and carries them between Android
 * components as a Parcelable. The JSON constructor and the parcel constructor fill the same three
 * fields. writeToParcel and the parcel constructor must keep the same field order, or the values
 * come back swapped.
 */
package sharing;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What sharing a course sends: a title, a text and a link, read from the "shareDetails" object of
 * the course-items answer.
 */
public class ShareDetails implements Parcelable {
    public final String title;
    public final String text;
    public final String url;

    public ShareDetails(JSONObject response) throws JSONException {
        // getJSONObject and getString throw when shareDetails or any of its three keys is missing,
        // so a partial answer yields no object.
        JSONObject details = response.getJSONObject("shareDetails");
        title = details.getString("title");
        text = details.getString("text");
        url = details.getString("url");
    }

    private ShareDetails(Parcel in) {
        title = in.readString();
        text = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(text);
        out.writeString(url);
    }

    public static final Creator<ShareDetails> CREATOR = new Creator<ShareDetails>() {
        @Override
        public ShareDetails createFromParcel(Parcel in) {
            return new ShareDetails(in);
        }

        @Override
        public ShareDetails[] newArray(int size) {
            return new ShareDetails[size];
        }
    };
}
