/*
 * Checks the anonymous login client against the shared test base, which supplies the mock server,
 * preferences and helpers. Each login runs the client on a 200 answer, then rebuilds what was sent
 * from the recorded request. One test compares the sent fields and the returned token in a single
 * assertion, then decrypts the stored token with the platform key store. The other shows that a
 * later login reuses the first device id, and that an answer without a token gives an error and
 * leaves the stored token alone.
 */
package com.albelix.utils;

import static org.junit.Assert.*;

import java.security.KeyStore;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import testsupport.AppTest;

public class AnonymousLoginApiClientTest extends AppTest {

    /**
     * Adds the x-mfa-aid header and the request path to the parsed body, so every sent value can
     * be read from one object. When the header is absent, put with a null value adds no key, which
     * the second test relies on.
     */
    JSONObject login(String answer) throws Exception {
        call(new AnonymousLoginApiClient(this), 200, answer);
        RecordedRequest sent = server.takeRequest();
        return new JSONObject(sent.getBody().readUtf8()).put("aid", sent.getHeader("x-mfa-aid")).put("path", sent.getPath());
    }

    @Test
    public void loginSendsTheSignedBodyAndKeepsTheTokenEncrypted() throws Exception {
        put("SHARED_PREFERENCE_AID", "aid-1");
        JSONObject sent = login("{'token':'anon-token'}");
        // Both sides are joined with line, so one failure message shows every field. The expected
        // signature is computed over the body's own timeStamp and requestId joined by a dash, so
        // it matches whatever values the client generated.
        assertEquals(line("/auth/anonymous aid-1 Android 1.0", prefs.getString("SHARED_PREFERENCE_DEVICE_UUID_FOR_ALL_REQUEST", null),
                crypto.RequestSigner.sign(sent.get("timeStamp") + "-" + sent.get("requestId"), "pendle-app-key-7f3a"), "anon-token"),
                line(sent.get("path"), sent.get("aid"), sent.get("platform"), sent.get("appVersion"), sent.get("deviceId"),
                        sent.get("appKeyHash"), ((JSONObject) result).get("token")));
        // The stored value is Base64 of a 12-byte GCM nonce followed by the ciphertext and its
        // tag.
        byte[] sealed = Base64.getDecoder().decode(prefs.getString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", null));
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag and the first 12 bytes as IV; doFinal then decrypts the remaining bytes
        // and also checks the tag.
        cipher.init(Cipher.DECRYPT_MODE, keys.getKey("MF_Proxy_AccessTokenkey", null), new GCMParameterSpec(128, sealed, 0, 12));
        assertEquals("anon-token", new String(cipher.doFinal(sealed, 12, sealed.length - 12)));
    }

    @Test
    public void laterLoginsReuseTheDeviceIdAndAnAnswerWithoutTokenIsAnError() throws Exception {
        Object deviceId = login("{'token':'t'}").get("deviceId"), kept = prefs.getString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", null);
        // A fresh factory UUID shows that the next login sends the device id already stored, not a
        // newly generated one.
        device.DeviceUuidFactory.uuid = UUID.randomUUID();
        JSONObject again = login("{'other':1}");
        // No aid was stored in this test, so no header was sent. The token-less answer yields the
        // generic error title, and the earlier encrypted token stays in preferences unchanged.
        assertEquals(line(deviceId, false, "Something went wrong", kept), line(again.get("deviceId"), again.has("aid"), error.getTitle(),
                prefs.getString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", null)));
    }
}
