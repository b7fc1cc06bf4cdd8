// Stand-in for the AWS SDK's DefaultRequest<T> (outside library not available here), with the
// obfuscated field names the app uses. The endpoint URI `d` carries the full path; its query is
// ignored, the query parameters are in `b`.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultRequest<T> {

    public final Object originalRequest;
    public final String serviceName;
    /** Endpoint, including the path. */
    public URI d;
    /** Query parameters, one value per name. */
    public Map<String, String> b = new LinkedHashMap<>();
    /** Headers, in insertion order. */
    public Map<String, String> c = new LinkedHashMap<>();
    public HttpMethodName g = HttpMethodName.POST;
    /** Content, or null. */
    public InputStream h;

    public DefaultRequest(Object originalRequest, String serviceName) {
        this.originalRequest = originalRequest;
        this.serviceName = serviceName;
    }
}
