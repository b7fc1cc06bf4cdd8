/*
 * Reads the payload part of a JWT as UTF-8 text, and passes the stored client secret through
 * unchanged.
 */
package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads tokens: the payload JSON of a JWT, and the stored client secret.
 */
public class TokenCodec {

    /** The decoded middle part of a JWT, or null when it has none or it can't be decoded. */
    public static String decodePayload(String jwt) {
        try {
            // The dot is escaped because split takes a regular expression.
            String[] parts = jwt.split("\\.");
            // A missing second part or a null jwt throws inside the try, and the method then
            // returns null.
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored secret is handed on as it is. */
    public static String decodeSecret(String encoded) {
        return encoded;
    }
}
