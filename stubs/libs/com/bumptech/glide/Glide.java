// Stand-in for Glide (outside library not available here): Glide.with(context).load(uri).into(view)
// shows a local file, content or resource URI in the ImageView; a remote one (no network here)
// leaves the view's placeholder as it is.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static class RequestManager {

        public RequestBuilder load(Uri uri) {
            return new RequestBuilder(uri);
        }
    }

    public static class RequestBuilder {

        private final Uri uri;

        RequestBuilder(Uri uri) {
            this.uri = uri;
        }

        /**
         * Decodes on the calling thread through setImageURI, unlike Glide, which loads off the
         * main thread.
         */
        public void into(ImageView view) {
            String scheme = uri == null ? null : uri.getScheme();
            if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
                view.setImageURI(uri);
            }
        }
    }
}
