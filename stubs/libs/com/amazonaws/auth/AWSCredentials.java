// Stand-in for the AWS SDK's AWSCredentials / BasicAWSCredentials (outside library not
// available here): plain data.
package com.amazonaws.auth;

/**
 * A class here; the SDK's AWSCredentials is an interface.
 */
public class AWSCredentials {

    private final String accessKey;
    private final String secretKey;

    public AWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getAWSAccessKeyId() {
        return accessKey;
    }

    public String getAWSSecretKey() {
        return secretKey;
    }
}
