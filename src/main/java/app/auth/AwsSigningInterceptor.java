/*
 * OkHttp interceptor that signs each request with AWS Signature Version 4 for the region and
 * service given to the constructor. It copies the URL, query parameters, method and body into an
 * AWS SDK DefaultRequest and signs that with the provider's current credentials. It then copies
 * the resulting headers back onto the OkHttp request and proceeds. The path is forced to end with
 * a slash, so the path that is signed matches the path that is sent.
 */
package app.auth;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class AwsSigningInterceptor implements Interceptor {

    public final AWSCredentialsProvider credentialsProvider;
    public final AWS4Signer signer;

    public AwsSigningInterceptor(AWSCredentialsProvider credentialsProvider,
                                 String region,
                                 String serviceName) {
        this.credentialsProvider = credentialsProvider;
        this.signer = new AWS4Signer();
        signer.setRegionName(region);
        signer.setServiceName(serviceName);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder builder = original.newBuilder();

        DefaultRequest<Void> awsRequest =
                new DefaultRequest<>(
                        null,
                        "execute-api"
                );

// Modify URL
        HttpUrl newUrl = original.url();
        // OkHttp always returns at least one path segment, and a URL ending in "/" has an empty
        // last segment. For example, /v1/classes becomes /v1/classes/, while /v1/classes/ is left
        // unchanged.
        String lastSegment = newUrl.pathSegments().get(newUrl.pathSize() - 1);

        if (!lastSegment.isEmpty()) {
            // Append slash
            newUrl = newUrl.newBuilder()
                    .addPathSegment("")
                    .build();

            builder.url(newUrl);
        }
        awsRequest.setEndpoint(newUrl.uri());

        // queryParameter returns only the first value for a key, so repeated keys are signed with
        // just one value.
        for (String key : newUrl.queryParameterNames()) {
            awsRequest.addParameter(key, newUrl.queryParameter(key));
        }

        awsRequest.setHttpMethod(HttpMethodName.valueOf(original.method()));

        // The body is written into a buffer so its bytes can be hashed for the signature.
        // Content-Length comes from contentLength().
        RequestBody body = original.body();
        if (body != null) {

            Buffer buffer = new Buffer();
            body.writeTo(buffer);

            awsRequest.setContent(
                    new ByteArrayInputStream(buffer.readByteArray()));

            awsRequest.addHeader("Content-Length",
                    String.valueOf(body.contentLength()));
        }

// Sign request
        try {
            // If signing fails, the error is printed and the request still proceeds, without a
            // signature.
            signer.sign(awsRequest, credentialsProvider.getCredentials());
        } catch (Exception e) {
            e.printStackTrace();
        }

// Copy signed headers into OkHttp request
        for (Map.Entry<String,String> header : awsRequest.getHeaders().entrySet()) {

            builder.header(
                    header.getKey(),
                    header.getValue()
            );
        }

        return chain.proceed(builder.build());
    }
}
