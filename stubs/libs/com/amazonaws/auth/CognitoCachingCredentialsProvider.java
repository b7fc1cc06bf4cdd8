// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (Cognito is a sign-in service that
// can't be had here). Instead of exchanging the developer token with Cognito, it makes the
// credentials from the identity provider itself: access key = identity id, secret key = token,
// session token = token. They are kept in memory until clear() drops them (and so the identity id).
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.util.function.Supplier;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    public final AWSAbstractCognitoDeveloperIdentityProvider provider;
    private BasicSessionCredentials credentials;

    public CognitoCachingCredentialsProvider(Context context, AWSAbstractCognitoDeveloperIdentityProvider provider, Regions region) {
        // Context and region are ignored; the SDK's provider keeps the identity id in the app's
        // shared preferences and calls Cognito in that region.
        this.provider = provider;
    }

    /** The cached credentials, made on first use; null while the provider gives no id or token. */
    @Override
    public synchronized AWSCredentials getCredentials() {
        if (credentials == null) {
            String identityId = read(provider::getIdentityId);
            String token = identityId == null ? null : read(provider::getToken);
            if (token == null) {
                return null;
            }
            credentials = new BasicSessionCredentials(identityId, token, token);
        }
        return credentials;
    }

    /** Clears the cached credentials and identity id. */
    public synchronized void clear() {
        credentials = null;
    }

    // The developer provider answers null on the call that fetches a new token and the fresh
    // value on the next one, so a null is read once more.
    private static String read(Supplier<String> source) {
        String value = source.get();
        return value != null ? value : source.get();
    }
}
