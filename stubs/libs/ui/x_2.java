// Stand-in for okhttp3.OkHttpClient (obfuscated name; wraps the real OkHttp 4 client).
package ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class x_2 {

    // One base client, so that every x_2 shares its connection pool and dispatcher.
    static final OkHttpClient BASE = new OkHttpClient();

    public final OkHttpClient client;

    /** A client that runs the given application interceptors in order (none for a plain client). */
    public x_2(u_2... interceptors) {
        OkHttpClient.Builder builder = BASE.newBuilder();
        for (u_2 interceptor : interceptors) {
            builder.addInterceptor(chain -> interceptor.intercept(new u_2.a_2() {
                public y_2 request() {
                    return new y_2(chain.request());
                }

                public a0 proceed(y_2 request) throws IOException {
                    return new a0(chain.proceed(request.request));
                }
            }).response);
        }
        client = builder.build();
    }

    public e_2 newCall(y_2 request) {
        return new e_2(client.newCall(request.request));
    }
}
