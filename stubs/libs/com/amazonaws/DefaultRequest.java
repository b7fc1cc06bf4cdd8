// Stand-in for the AWS SDK's DefaultRequest<T> (outside library not available here). The endpoint
// carries the full path; its query is ignored, the query parameters are kept apart.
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
    private URI endpoint;
    /** Query parameters, one value per name. */
    private final Map<String, String> parameters = new LinkedHashMap<>();
    /** Headers, in insertion order. */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpMethodName httpMethod = HttpMethodName.POST;
    /** Content, or null. */
    private InputStream content;

    public DefaultRequest(Object originalRequest, String serviceName) {
        this.originalRequest = originalRequest;
        this.serviceName = serviceName;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }
}
