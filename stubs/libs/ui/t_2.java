// Stand-in for okhttp3.HttpUrl and HttpUrl.Builder (obfuscated names; wrap the real ones).
package ui;

import java.net.URI;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;

public class t_2 {

    public final HttpUrl url;

    public t_2(HttpUrl url) {
        this.url = url;
    }

    public List<String> pathSegments() {
        return url.pathSegments();
    }

    /** The number of path segments. */
    public int b() {
        return url.pathSize();
    }

    public a_2 newBuilder() {
        return new a_2(url.newBuilder());
    }

    public URI uri() {
        return url.uri();
    }

    public Set<String> queryParameterNames() {
        return url.queryParameterNames();
    }

    public String queryParameter(String name) {
        return url.queryParameter(name);
    }

    public static class a_2 {

        public final HttpUrl.Builder builder;

        public a_2(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        public a_2 addPathSegment(String segment) {
            builder.addPathSegment(segment);
            return this;
        }

        public t_2 build() {
            return new t_2(builder.build());
        }
    }
}
