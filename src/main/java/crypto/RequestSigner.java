/*
 * A single static helper with no state, so every call is independent of the others.
 */
package crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the developer-token request: lower-case hex HmacSHA256 of the user identity id, keyed
 * with the theme's key.
 */
public class RequestSigner {

    public static String sign(String userIdentityId, String themeKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(themeKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(userIdentityId.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps the leading zero and prints the byte unsigned, so byte 5 becomes "05" and
            // byte -1 becomes "ff". A 32-byte SHA-256 MAC therefore always gives 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
