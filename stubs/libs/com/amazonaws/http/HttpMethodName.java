// Stand-in for the AWS SDK's HttpMethodName (outside library not available here).
package com.amazonaws.http;

public enum HttpMethodName {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
