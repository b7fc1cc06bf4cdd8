// Stand-in for okhttp3.Callback (obfuscated name).
package ui;

import java.io.IOException;

public interface f_2 {

    void onFailure(e_2 call, IOException e);

    void onResponse(e_2 call, a0 response) throws IOException;
}
