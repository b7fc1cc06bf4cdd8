package app.auth;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import ui.a0;
import ui.t_2;
import ui.u_2;
import ui.y_2;
import ui.z_2;

/**
 * Signs each outgoing request with AWS Signature V4 using the given credentials, then forwards it
 * carrying the signed headers.
 */
public class AwsSigningInterceptor implements u_2 {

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
    public a0 intercept(u_2.a_2 chain) throws IOException {
        y_2 original = chain.request();

        y_2.a_2 builder = original.newBuilder();

        DefaultRequest<Void> awsRequest =
                new DefaultRequest<>(
                        null,
                        "execute-api"
                );

// Modify URL
        t_2 newUrl = original.url();
        String lastSegment = newUrl.pathSegments().get(newUrl.b() - 1);

        // A path without a trailing slash gets one, for example /v1/items becomes /v1/items/. The
        // changed URL is both signed and sent, so the two match.
        if (!lastSegment.isEmpty()) {
            // Append slash
            newUrl = newUrl.newBuilder()
                    .addPathSegment("")
                    .build();

            builder.url(newUrl);
        }
        awsRequest.setEndpoint(newUrl.uri());

        // Query parameters are copied so they are covered by the signature, one value per name.
        for (String key : newUrl.queryParameterNames()) {
            awsRequest.addParameter(key, newUrl.queryParameter(key));
        }

        awsRequest.setHttpMethod(HttpMethodName.valueOf(original.method()));

        z_2 body = original.body();
        if (body != null) {

            // The body is buffered into bytes so the signer can hash it, and its length goes into
            // the signed Content-Length.
            jj.c_2 buffer = new jj.c_2();
            body.writeTo(buffer);

            awsRequest.setContent(
                    new ByteArrayInputStream(buffer.readByteArray()));

            awsRequest.addHeader("Content-Length",
                    String.valueOf(body.a()));
        }

// Sign request
        try {
            // If signing fails, the error is only printed and the request still goes out without
            // the signed headers.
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
