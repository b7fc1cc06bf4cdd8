// Stand-in for Realm's generated proxy interface of Club (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface app_club_ClubRealmProxyInterface {
    void realmSet$id(int id);
    int realmGet$id();
    String realmGet$name();
    void realmSet$name(String name);
    void realmSet$lastSelected(Long lastSelected);
    void realmSet$street(String street);
    void realmSet$city(String city);
    void realmSet$country(String country);
    String realmGet$zip();
    void realmSet$accountId(String accountId);
    void realmSet$zip(String zip);
    String realmGet$accountId();
    String realmGet$city();
    String realmGet$country();
    Long realmGet$lastSelected();
    String realmGet$street();
}
