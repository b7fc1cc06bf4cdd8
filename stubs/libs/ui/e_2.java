// Stand-in for okhttp3.Call (obfuscated name; wraps the real OkHttp call).
package ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class e_2 {

    public final Call call;

    public e_2(Call call) {
        this.call = call;
    }

    public a0 execute() throws IOException {
        return new a0(call.execute());
    }

    public void enqueue(f_2 callback) {
        call.enqueue(new Callback() {
            public void onFailure(Call c, IOException e) {
                callback.onFailure(e_2.this, e);
            }

            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(e_2.this, new a0(response));
            }
        });
    }
}
