/*
 * Process-wide holder for a Cognito caching credentials provider. The provider is built on first
 * use from the identity pool id and region stored in shared preferences, with
 * DeveloperAuthProvider as its identity source. clear() wipes the cached credentials and drops the
 * provider, so the next call to getCredentialsProvider builds a new one.
 */
package app.auth;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.albelix.myfitapplib.App;

import app.club.AppContext;

public class CognitoCredentialsManager {

    public CognitoCachingCredentialsProvider credentialsProvider;
    public static CognitoCredentialsManager instance = null;

    public static CognitoCredentialsManager getInstance() {
        if (instance == null) {
            instance = new CognitoCredentialsManager();
        }
        return instance;
    }
    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        if (credentialsProvider != null) {
            return credentialsProvider;
        } else {
            // With no stored pool id this returns null and caches nothing, so a later call tries
            // again.
            String idPoolId = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_IDENTITY_POOL_ID", null);
            if (idPoolId != null) {
                String awsRegion = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_IDENTITY_REGION", null);
                Regions region = Regions.fromName(awsRegion);
                // The first argument is ignored by DeveloperAuthProvider's constructor.
                DeveloperAuthProvider developerProvider = new DeveloperAuthProvider(null, idPoolId, region);
                credentialsProvider = new CognitoCachingCredentialsProvider(
                        App.instance,
                        developerProvider,region
                );
                return credentialsProvider;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the provider first if none exists yet, so its clear() also runs when nothing was built
     * in this process. The field is then reset so the next call builds a new one.
     */
    public void clear() {
        if(credentialsProvider == null){
            getCredentialsProvider();
        }
        if(credentialsProvider != null){
            credentialsProvider.clear();
            credentialsProvider = null;
        }

    }
}
