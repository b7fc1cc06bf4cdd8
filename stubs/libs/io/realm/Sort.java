// Stand-in for Realm Java's Sort (outside library not available here).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
