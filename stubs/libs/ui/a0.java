// Stand-in for okhttp3.Response (obfuscated name; wraps the real OkHttp response).
package ui;

import okhttp3.Response;

public class a0 {

    public final Response response;
    /** The HTTP status code. */
    public final int e;

    public a0(Response response) {
        this.response = response;
        this.e = response.code();
    }

    public String header(String name, String defaultValue) {
        return response.header(name, defaultValue);
    }

    public b0_2 body() {
        return response.body() == null ? null : new b0_2(response.body());
    }
}
