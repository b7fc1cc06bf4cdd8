/*
 * Developer-authenticated identity source for Cognito. getIdentityId and getToken return the
 * stored pair while DevTokenManager considers it fresh. Otherwise fetchDeveloperToken makes two
 * blocking HTTP calls: one for a client-credentials OAuth token, cached in shared preferences per
 * account, then one to /devToken with a signed user id. The result is stored in Realm and read
 * back. Failures are logged as Kinesis events instead of being thrown, so callers just see null.
 */
package app.auth;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.utils.KinesisEventLog;

import app.club.AppContext;

import codec.TokenCodec;

import crypto.RequestSigner;

import io.realm.Realm;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import model.DevTokenPair;

import org.json.JSONException;
import org.json.JSONObject;

import storage.IdentityTokenPair;

import theme.ThemeKeyResolver;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeveloperAuthProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    /**
     * The accountId argument is ignored, and the superclass always receives null for it.
     */
    public DeveloperAuthProvider(String accountId, String identityPoolId, Regions region) {
        super(null, identityPoolId, region);
    }

    /**
     * Uses blocking execute() calls, so it must run off the Android main thread. The result is
     * written to Realm, not returned.
     */
    public final void fetchDeveloperToken() {
        Log.d("DeveloperAuthProvider", "getDeveloperToken called");
        OkHttpClient client = App.baseClient;
        ThemeKeyResolver themeKeyResolver = new ThemeKeyResolver();
        String theme = themeKeyResolver.getKey(AppContext.getInstance().getPreferences().getInt("SHARED_PREFERENCE_THEME_IDS", 0));
        String userId =  AppContext.getAccountId();

        // The cached token key is the prefix plus the account id, or the bare prefix when there is
        // no account. With exp 1000 and the current time 1000 s, expires <= now holds and a new
        // token is fetched.
        String sharedPrefKey = "SL_PUBLIC_TOKEN"+(userId != null ? userId : "");
        String publicToken = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE).getString(sharedPrefKey, null);
        if (publicToken != null) {
            try {
                String payload = TokenCodec.decodePayload(publicToken);
                JSONObject json = new JSONObject(payload);
                long expires = json.getLong("exp");
                long now = new Date().getTime() / 1000;
                if (expires <= now) {
                    publicToken = null;
                }
            } catch (Exception e) {
                publicToken = null;
                e.printStackTrace();
            }
        }
        // The OAuth request is a multipart form POST to the stored public auth URL. A Basic
        // Authorization header is added when either the client id or the secret is present. The
        // secret goes through decodeSecret first.
        if (publicToken == null) {
            OkHttpClient tokenClient = App.baseClient;
            String traceId = UUID.randomUUID().toString();
            MultipartBody.Builder formBuilder = new MultipartBody.Builder(traceId);
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("grant_type", "client_credentials");
            String clientId = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_SL_CLIENT_ID", null);
            String clientSecret = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_SL_CLIENT_SECRET", null);
            userId = AppContext.getAccountId();
            if(userId !=null){
                formBuilder.addFormDataPart("accountId", userId);
            }
            MultipartBody tokenRequestBody = formBuilder.build();
            Request.Builder tokenRequestBuilder = new Request.Builder();
            tokenRequestBuilder.url(AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_SL_PUBLIC_AUTH_URL", null));
            if (clientId != null || clientSecret != null) {
                clientSecret = TokenCodec.decodeSecret(clientSecret);
                String authHeader = Credentials.basic(clientId, clientSecret);
                tokenRequestBuilder.addHeader("Authorization",authHeader);

            }
            tokenRequestBuilder.post(tokenRequestBody);
            Request tokenRequest = tokenRequestBuilder.build();
            boolean success = false;
            try {
                Response response = tokenClient.newCall(tokenRequest).execute();
                JSONObject json = new JSONObject(response.body().string());
                publicToken = json.getString("access_token");
                if (publicToken != null) {
                    success = true;
                    AppContext.savePublicToken(publicToken);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a failure, publicToken stays null and the /devToken call below is sent without
            // an Authorization header.
            if (!success) {
                KinesisEventLog event = new KinesisEventLog();
                event.put("eventType", KinesisEventLog.ServerLogEventType.FETCH_OAUTH_TOKEN_FAILURE.getValue());
                event.prepare();
                event.save();

            }
        }
        boolean success = false;
        AppUser user = AppContext.getInstance().getCurrentUser();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject bodyParams = new JSONObject();
        // The signed id is the current user's account id, or the literal "unauthenticated". If
        // signing throws, signature stays null and the body is sent as {}.
        String userIdentityId = "unauthenticated";
        String signature = null;
        try {
            if (user != null) {
                userIdentityId = user.getAccountId();
                signature = RequestSigner.sign(userIdentityId, theme);
            } else {
                signature = RequestSigner.sign(userIdentityId, theme);
            }
        } catch (Exception e) {

        }
        Request.Builder devTokenRequestBuilder = new Request.Builder();
        devTokenRequestBuilder.url(AppContext.getInstance().getAuthBaseUrl() + "/devToken");
        // The body carries the signature and the id only when signing succeeded.
        if (signature != null) {
            try {
                bodyParams.put("signature", signature);
                bodyParams.put("userIdentityId", userIdentityId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The public token is sent as the raw header value, with no scheme prefix.
        if (publicToken != null) {
            devTokenRequestBuilder.addHeader("Authorization", publicToken);
        }
        devTokenRequestBuilder.post(RequestBody.create(bodyParams.toString(), JSON));
        Request tokenRequest = devTokenRequestBuilder.build();
        try {
            // A missing "token" makes getString throw, so success needs it. optString gives "" and
            // never null, so a missing identityId is stored as an empty string.
            Response response = client.newCall(tokenRequest).execute();
            JSONObject json = new JSONObject(response.body().string());
            String token = json.getString("token");
            String identityId = json.optString("identityId");

            if (token != null && identityId != null) {
                success = true;

                Realm realm = Realm.getDefaultInstance();

                // The new pair is written to Realm so that DevTokenManager.loadToken can read it
                // back.
                realm.executeTransaction(new IdentityTokenPair(token, identityId));
                realm.close();


                Log.d("DeveloperAuthProvider", "getDeveloperToken returned for =" + identityId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!success) {
            KinesisEventLog event = new KinesisEventLog();
            event.put("eventType", KinesisEventLog.ServerLogEventType.FETCH_DEV_TOKEN_FAILURE.getValue());
            event.prepare();
            event.save();
        }
    }

    @Override
    public String getIdentityId() {
        // Returns the stored identity id; fetches a new developer token when none is valid
        DevTokenPair token = DevTokenManager.getInstance().loadToken();

        // token is null when nothing is stored, or when the stored JWT is past DevTokenManager's
        // threshold.
        if(token == null){
            Log.d("DeveloperAuthProvider","getDeveloperToken called from getIdentity");
            fetchDeveloperToken();
        }else {
            Log.d("DeveloperAuthProvider","getDeveloperToken stored from getIdentity ");
            return token.second;
        }

        // After a fetch the stored pair is read back; null only when the fetch gave no valid pair.
        token = DevTokenManager.getInstance().loadToken();
        return token != null ? token.second : null;
    }

    @Override
    public String getToken() {
        // Retrieves the token
        DevTokenPair token = DevTokenManager.getInstance().loadToken();
        // If both this method and getIdentityId find no valid pair, each one runs its own fetch.
        if(token == null){
            Log.d("DeveloperAuthProvider","getDeveloperToken called from getToken");
            fetchDeveloperToken();
        }else {
            Log.d("DeveloperAuthProvider","getDeveloperToken stored from getToken");
            return token.first;
        }


        // After a fetch the stored pair is read back; null only when the fetch gave no valid pair.
        token = DevTokenManager.getInstance().loadToken();
        return token != null ? token.first : null;
    }
}
