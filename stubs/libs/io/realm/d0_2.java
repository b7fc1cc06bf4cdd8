// Stand-in for Realm Java's Realm under its compiled short name (outside library not available here).
package io.realm;

public class d0_2 extends Realm {
    public static d0_2 N() {
        return new d0_2();
    }
}
