/*
 * Requests an anonymous session token with a POST to the configured base URL's /auth/anonymous
 * path. prepareRequest fills the body with the platform, a millisecond timestamp, a random request
 * id, an HMAC-SHA256 of those two values, the app version and a device id kept in shared
 * preferences. handleSuccessResponse encrypts the returned token with an Android Keystore key and
 * stores it before reporting success. Error responses reach the listener as defaultError().
 */
package com.albelix.utils;

import com.albelix.api.BaseApiClient;
import com.albelix.api.JsonApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import app.club.AppContext;
import device.DeviceUuidFactory;
import helpers.TokenCodec;

import java.security.KeyStore;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AnonymousLoginApiClient extends JsonApiClient {


    /**
     * The url is built from Preferences.getBaseUrl once, here, so a base URL changed after
     * construction does not reach an existing instance.
     */
    public AnonymousLoginApiClient(BaseApiClient.Listener responseCallback) {
        super(null, responseCallback);
        this.authenticationRequired = false;
        System.out.println("Initialising of anonymous ========================== : ");

        this.url = Preferences.getBaseUrl(App.instance) + "/auth/anonymous";
        this.requestCode = "MFA1000";
        this.method = POST;

    }

    @Override
    public void handleSuccessResponse(JSONObject responseObject) {
        try {
            // getString throws a JSONException when the token field is absent, and the outer catch
            // then reports defaultError() to the listener instead of success.
            String authToken = responseObject.getString("token");
            try{
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                if (!keyStore.containsAlias("MF_Proxy_AccessTokenkey")) {
                    TokenCodec.generateKey();
                }
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                SecretKey secretKey = (SecretKey) keyStore.getKey("MF_Proxy_AccessTokenkey", null);
                authToken = TokenCodec.encrypt(authToken,secretKey);
                AppContext context=AppContext.getInstance();
                context.getEditor().putString("SHARED_PREFERENCE_ANONYMOUS_TOKEN",authToken);
                context.getEditor().commit();

            }catch (Exception e){
                // A Keystore or encryption failure is only printed: nothing is stored, and the
                // listener still receives a success response.
                e.printStackTrace();
            }
            listener.onSuccessResponse(this, responseObject);
        } catch (Exception e) {
            e.printStackTrace();

            System.out.println("Initialising of anonymous Error after succ  catch  ========================== : ");

            listener.onErrorResponse(AnonymousLoginApiClient.this, defaultError());
        }
    }

    @Override
    public void prepareRequest() {
        super.prepareRequest();
        this.jsonBody = null;
        addBodyParam("platform", "Android");
        String currentTime = String.valueOf(System.currentTimeMillis());
        // The same timeStamp and requestId strings sent in the body form the HMAC input below, so
        // each request is signed over its own time and random UUID.
        addBodyParam("timeStamp", currentTime);
        String requestId = UUID.randomUUID().toString();
        addBodyParam("requestId", requestId);

        String secretKey = MFAStorageMode.Companion.switchAndProcess(Preferences.getAppKey(App.instance));
        // hex-encoded HmacSHA256 of "<timeStamp>-<requestId>" keyed with the app key
        try {
            String requestString = currentTime + "-" + requestId;
            Mac sha256Mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
            sha256Mac.init(secret);
            byte[] messageBytes = sha256Mac.doFinal(requestString.getBytes("UTF-8"));
            StringBuilder buffer = new StringBuilder();
            for (byte b : messageBytes) {
                // Masking with 0xFF turns the signed byte into 0..255, and a one-digit result gets
                // a leading zero, so each byte yields two hex digits: -1 becomes ff, 10 becomes
                // 0a, and the 32-byte digest becomes 64 characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    buffer.append('0');
                }
                buffer.append(hex);
            }
            secretKey = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If hashing fails, appKeyHash is added with a null value rather than the unhashed
            // key.
            secretKey = null;
        }

        addBodyParam("appKeyHash", secretKey);
        addBodyParam("appVersion", App.instance.getAppVersion());
        addBodyParam("deviceInfo", "test");
        AppContext appContext = AppContext.getInstance();
        // The device id is created once and stored under this key, and later requests read the
        // stored value, so the same id is sent each time.
        String deviceId = appContext.getPreferences().getString("SHARED_PREFERENCE_DEVICE_UUID_FOR_ALL_REQUEST", null);
        if (deviceId == null) {
            // creating the factory initialises the shared device uuid
            new DeviceUuidFactory(App.instance);
            appContext.getEditor().putString("SHARED_PREFERENCE_DEVICE_UUID_FOR_ALL_REQUEST", DeviceUuidFactory.uuid.toString());
            appContext.getEditor().commit();
            deviceId = DeviceUuidFactory.uuid.toString();
        }

        addBodyParam("deviceId", deviceId);

        if (AppContext.getAid() != null) {
            addHeader("x-mfa-aid", AppContext.getAid());
        }
    }


    @Override
    public void handleErrorResponse(MFResponseError error){
        listener.onErrorResponse(this, defaultError());
    }

}
