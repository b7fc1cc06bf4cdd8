// Stand-in for okhttp3.Interceptor and Interceptor.Chain (obfuscated names). x_2 adapts them to
// the real OkHttp interceptor chain.
package ui;

import java.io.IOException;

public interface u_2 {

    a0 intercept(a_2 chain) throws IOException;

    interface a_2 {

        y_2 request();

        a0 proceed(y_2 request) throws IOException;
    }
}
