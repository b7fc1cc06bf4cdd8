/*
 * A plain value holder whose method and url are final and set once by the constructor.
 */
package network;

/**
 * What a JSON client sent: its method and address, handed to onFailure with the transport error.
 */
public class RequestInfo {
    public final String method;
    public final String url;

    public RequestInfo(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
