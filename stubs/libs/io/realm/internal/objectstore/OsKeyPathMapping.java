// Stand-in for Realm Java's OsKeyPathMapping (outside library not available here): field names are
// used as they are, so it carries nothing.
package io.realm.internal.objectstore;

/**
 * Empty here, unlike Realm's native-backed mapping.
 */
public class OsKeyPathMapping {
}
