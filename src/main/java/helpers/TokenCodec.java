/*
 * generateKey creates an AES key under ALIAS in the AndroidKeyStore, limited to GCM without
 * padding. encrypt takes a key, such as that one fetched back from the store, and returns one
 * Base64 string that a caller can keep.
 */
package helpers;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Keeps the anonymous token encrypted: an AES key in the AndroidKeyStore under
 * "MF_Proxy_AccessTokenkey", and AES/GCM with the IV stored in front of the cipher text.
 */
public class TokenCodec {
    public static final String ALIAS = "MF_Proxy_AccessTokenkey";

    public static void generateKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        generator.generateKey();
    }

    /** Base64 of the 12-byte IV followed by the AES/GCM cipher text of the UTF-8 text. */
    public static String encrypt(String plain, SecretKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the cipher makes a fresh random one on each call, as keystore keys
        // require by default. getIV is read only after init for that reason.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // For example, a 5-byte text gives 12 IV bytes, 5 cipher bytes and the 16-byte GCM tag
        // that doFinal appends. That is 33 bytes, or 44 Base64 characters, and NO_WRAP keeps them
        // on one line.
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }
}
