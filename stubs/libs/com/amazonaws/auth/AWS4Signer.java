// Stand-in for the AWS SDK's AWS4Signer (outside library not available here). It signs for real
// with AWS Signature Version 4 as published: canonical request, string to sign, derived signing
// key, and the Host, X-Amz-Date, X-Amz-Security-Token and Authorization headers. Every header
// already in the request (e.g. Content-Length) is signed too.
package com.amazonaws.auth;

import com.amazonaws.DefaultRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs with the SDK signer's steps, but sign throws checked IOException and
 * GeneralSecurityException, where the SDK reports failures as unchecked AmazonClientException.
 */
public class AWS4Signer {

    private static final DateTimeFormatter AMZ_DATE =
            DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);

    /** Region name, e.g. "eu-west-1". */
    private String regionName;
    /** Service name, e.g. "execute-api"; the request's own when null. */
    private String serviceName;
    /** The signing time comes from here. */
    public Clock clock = Clock.systemUTC();

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /** Adds the signed headers to the request's headers. */
    public void sign(DefaultRequest<?> request, AWSCredentials credentials) throws IOException, GeneralSecurityException {
        String accessKey = credentials.getAWSAccessKeyId();
        String amzDate = AMZ_DATE.format(clock.instant());
        // An unset region goes into the scope as the text null here; the SDK signer works it out
        // from the endpoint host.
        String scope = amzDate.substring(0, 8) + "/" + regionName + "/" + (serviceName != null ? serviceName : request.serviceName) + "/aws4_request";

        URI endpoint = request.getEndpoint();
        request.addHeader("Host", endpoint.getPort() == -1 ? endpoint.getHost() : endpoint.getHost() + ":" + endpoint.getPort());
        request.addHeader("X-Amz-Date", amzDate);
        if (credentials instanceof BasicSessionCredentials session && session.getSessionToken() != null) {
            request.addHeader("X-Amz-Security-Token", session.getSessionToken());
        }

        // Parameters always form the signed query here, even for a POST without content, where the
        // SDK signer signs them as the payload with an empty query.
        TreeMap<String, String> query = new TreeMap<>();
        for (Map.Entry<String, String> e : request.getParameters().entrySet()) {
            query.put(encode(e.getKey(), false), encode(e.getValue() == null ? "" : e.getValue(), false));
        }
        StringJoiner canonicalQuery = new StringJoiner("&");
        query.forEach((k, v) -> canonicalQuery.add(k + "=" + v));

        TreeMap<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().trim().replaceAll(" +", " "));
        }
        StringBuilder canonicalHeaders = new StringBuilder();
        headers.forEach((k, v) -> canonicalHeaders.append(k).append(':').append(v).append('\n'));
        String signedHeaders = String.join(";", headers.keySet());

        String path = endpoint.getRawPath() == null || endpoint.getRawPath().isEmpty() ? "/" : endpoint.getRawPath();
        String canonicalRequest = request.getHttpMethod().name() + "\n" + encode(path, true) + "\n" + canonicalQuery + "\n"
                + canonicalHeaders + "\n" + signedHeaders + "\n" + hex(sha256(content(request.getContent())));
        String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));

        byte[] key = ("AWS4" + credentials.getAWSSecretKey()).getBytes(StandardCharsets.UTF_8);
        for (String part : scope.split("/")) {
            key = hmac(key, part);
        }
        request.addHeader("Authorization", "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + hex(hmac(key, stringToSign)));
    }

    /** Reads the whole content, then rewinds it when the stream allows. */
    private static byte[] content(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        // A stream without mark support is read to its end and left there; the SDK signer refuses
        // such a stream.
        if (in.markSupported()) {
            in.mark(Integer.MAX_VALUE);
        }
        byte[] bytes = in.readAllBytes();
        if (in.markSupported()) {
            in.reset();
        }
        return bytes;
    }

    /** RFC 3986 percent-encoding of everything but the unreserved characters (and '/' in a path). */
    private static String encode(String text, boolean path) {
        StringBuilder out = new StringBuilder();
        for (byte x : text.getBytes(StandardCharsets.UTF_8)) {
            char ch = (char) (x & 0xff);
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
                    || "-_.~".indexOf(ch) >= 0 || (path && ch == '/')) {
                out.append(ch);
            } else {
                out.append(String.format("%%%02X", x & 0xff));
            }
        }
        return out.toString();
    }

    private static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte x : bytes) {
            out.append(String.format("%02x", x & 0xff));
        }
        return out.toString();
    }
}
