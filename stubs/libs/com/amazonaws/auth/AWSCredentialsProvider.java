// Stand-in for the AWS SDK's AWSCredentialsProvider (outside library not available here).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {

    AWSCredentials getCredentials();
}
