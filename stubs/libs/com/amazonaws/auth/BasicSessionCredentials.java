// Stand-in for the AWS SDK's BasicSessionCredentials (outside library not available here):
// plain data, credentials with a session token.
package com.amazonaws.auth;

public class BasicSessionCredentials extends AWSCredentials {

    private final String sessionToken;

    public BasicSessionCredentials(String accessKey, String secretKey, String sessionToken) {
        super(accessKey, secretKey);
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
