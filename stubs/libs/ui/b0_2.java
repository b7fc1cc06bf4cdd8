// Stand-in for okhttp3.ResponseBody (obfuscated name; wraps the real body). string() reports a
// read failure as UncheckedIOException, because the app calls it where no IOException is handled.
package ui;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.ResponseBody;

public class b0_2 implements Closeable {

    public final ResponseBody body;

    public b0_2(ResponseBody body) {
        this.body = body;
    }

    public String string() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        body.close();
    }
}
