// Stand-in for Realm Java's RealmSchema (outside library not available here): only its key path
// mapping.
package io.realm;

import io.realm.internal.objectstore.OsKeyPathMapping;

public class RealmSchema {
    private final OsKeyPathMapping keyPathMapping = new OsKeyPathMapping();

    public final OsKeyPathMapping getKeyPathMapping() {
        return keyPathMapping;
    }
}
