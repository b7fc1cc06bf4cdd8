// Stand-in for okhttp3.RequestBody (obfuscated name; wraps the real request body).
package ui;

import java.io.IOException;

import okhttp3.RequestBody;

public class z_2 {

    public final RequestBody body;

    public z_2(RequestBody body) {
        this.body = body;
    }

    public static z_2 create(v_2 type, String content) {
        return new z_2(RequestBody.create(content, type == null ? null : type.type));
    }

    public void writeTo(jj.c_2 sink) throws IOException {
        body.writeTo(sink.buffer);
    }

    /** The content length, or -1 when unknown. */
    public long a() throws IOException {
        return body.contentLength();
    }
}
