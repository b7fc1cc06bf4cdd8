// Stand-in for Realm's generated proxy interface of AppUser (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface com_albelix_modal_AppUserRealmProxyInterface {
    String realmGet$providerId();
    void realmSet$providerId(String providerId);
    String realmGet$email();
    void realmSet$email(String email);
    String realmGet$firstName();
    void realmSet$firstName(String firstName);
    String realmGet$lastName();
    void realmSet$lastName(String lastName);
    void realmSet$provider(String provider);
    String realmGet$token();
    String realmGet$identityId();
    void realmSet$identityId(String identityId);
    String realmGet$refreshToken();
    void realmSet$refreshToken(String refreshToken);
    void realmSet$token(String token);
    String realmGet$tokenValue();
    void realmSet$tokenValue(String tokenValue);
    String realmGet$accountId();
    void realmSet$accountId(String accountId);
    String realmGet$contactIdentifier();
    void realmSet$contactIdentifier(String contactIdentifierValue);
    String realmGet$customerId();
    void realmSet$customerId(String customerId);
    String realmGet$swipe();
    void realmSet$swipe(String swipe);
    String realmGet$provider();
    String realmGet$mobile();
    void realmSet$mobile(String mobile);
    String realmGet$username();
    void realmSet$username(String username);
    String realmGet$qrCode();
    void realmSet$qrCode(String qrCode);
    String realmGet$photoUrl();
    void realmSet$photoUrl(String photoUrl);
    String realmGet$externalId();
    void realmSet$externalId(String externalId);
}
