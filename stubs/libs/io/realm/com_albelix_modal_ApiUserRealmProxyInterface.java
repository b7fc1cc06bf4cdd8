// Stand-in for Realm's generated proxy interface of ApiUser (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface com_albelix_modal_ApiUserRealmProxyInterface {
    void realmSet$sortOrder(Integer sortOrder);
    void realmSet$provider(String provider);
    void realmSet$token(String token);
    String realmGet$token();
    String realmGet$provider();
    String realmGet$mobile();
    void realmSet$accountId(String accountId);
    String realmGet$email();
    String realmGet$photoUrl();
    void realmSet$mobile(String mobile);
    void realmSet$photoUrl(String photoUrl);
    void realmSet$sessionKey(String sessionKey);
    String realmGet$accountId();
    void realmSet$username(String username);
    Integer realmGet$sortOrder();
    String realmGet$sessionKey();
    String realmGet$userId();
    void realmSet$firstName(String firstName);
    String realmGet$username();
    void realmSet$userId(String userId);
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$tokenValue();
    void realmSet$email(String email);
    String realmGet$lastName();
    void realmSet$tokenValue(String tokenValue);
    void realmSet$lastName(String lastName);
    String realmGet$firstName();
}
