// Stand-in for okhttp3.Credentials (obfuscated name; delegates to the real one).
package ui;

import okhttp3.Credentials;

public final class n_2 {

    private n_2() {
    }

    /** "Basic " + base64("user:password"). */
    public static String basic(String user, String password) {
        return Credentials.basic(user, password);
    }
}
