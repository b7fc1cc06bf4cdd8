// Stand-in for Realm Java's RealmModel (outside library not available here): marker of stored models.
package io.realm;

public interface RealmModel {
}
