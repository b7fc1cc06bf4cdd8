// Stand-in for the AWS SDK's Cognito developer-authenticated identity provider base (Cognito is a
// sign-in service that can't be had here): it only keeps its settings; the subclass supplies the
// identity id and token.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public abstract class AWSAbstractCognitoDeveloperIdentityProvider {

    public final String accountId;
    public final String identityPoolId;
    public final Regions region;

    public AWSAbstractCognitoDeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        this.accountId = accountId;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    /** The identity id (refresh), or null. */
    public abstract String getIdentityId();

    /** The developer token (refresh), or null. */
    public abstract String getToken();
}
