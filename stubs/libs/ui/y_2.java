// Stand-in for okhttp3.Request and Request.Builder (obfuscated names; wrap the real ones).
package ui;

import okhttp3.Request;
import okhttp3.RequestBody;

public class y_2 {

    public final Request request;

    public y_2(Request request) {
        this.request = request;
    }

    public a_2 newBuilder() {
        return new a_2(request.newBuilder());
    }

    public t_2 url() {
        return new t_2(request.url());
    }

    public String method() {
        return request.method();
    }

    /** May be null (GET, or DELETE without a body). */
    public z_2 body() {
        RequestBody body = request.body();
        return body == null ? null : new z_2(body);
    }

    public static class a_2 {

        public final Request.Builder builder;

        public a_2() {
            this(new Request.Builder());
        }

        public a_2(Request.Builder builder) {
            this.builder = builder;
        }

        public a_2 url(String url) {
            builder.url(url);
            return this;
        }

        public a_2 url(t_2 url) {
            builder.url(url.url);
            return this;
        }

        public a_2 addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** Replaces any header of that name. */
        public a_2 header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public a_2 post(z_2 body) {
            builder.post(body.body);
            return this;
        }

        public a_2 method(String method, z_2 body) {
            builder.method(method, body == null ? null : body.body);
            return this;
        }

        public y_2 build() {
            return new y_2(builder.build());
        }
    }
}
