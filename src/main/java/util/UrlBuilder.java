/*
 * Returns a new mutable builder holding a followed by b, ready for further appends.
 */
package util;

/**
 * A StringBuilder started from two strings.
 */
public class UrlBuilder {

    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
