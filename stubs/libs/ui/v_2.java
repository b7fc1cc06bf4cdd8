// Stand-in for okhttp3.MediaType (obfuscated name; wraps the real media type).
package ui;

import okhttp3.MediaType;

public class v_2 {

    public final MediaType type;

    public v_2(MediaType type) {
        this.type = type;
    }

    /** Null when the text is not a media type, as in OkHttp. */
    public static v_2 parse(String text) {
        MediaType type = MediaType.parse(text);
        return type == null ? null : new v_2(type);
    }
}
