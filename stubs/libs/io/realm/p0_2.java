// Stand-in for Realm Java's RealmObject under its compiled short name (outside library not available here).
package io.realm;

public class p0_2 extends RealmObject {
    public p0_2() {
    }
}
