// Stand-in for Realm's generated proxy interface of IAPSubscription (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface com_albelix_IAP_IAPSubscriptionRealmProxyInterface {
    Boolean realmGet$acknowledged();
    Double realmGet$amount();
    Boolean realmGet$autoRenewing();
    String realmGet$currency();
    String realmGet$id();
    Boolean realmGet$isUpdated();
    String realmGet$methodId();
    String realmGet$orderId();
    String realmGet$packageName();
    String realmGet$productId();
    Integer realmGet$purchaseState();
    Long realmGet$purchaseTime();
    String realmGet$purchaseToken();
    String realmGet$status();
    String realmGet$subscriptionId();
    String realmGet$userId();
    void realmSet$acknowledged(Boolean acknowledged);
    void realmSet$amount(Double amount);
    void realmSet$autoRenewing(Boolean autoRenewing);
    void realmSet$currency(String currency);
    void realmSet$id(String id);
    void realmSet$isUpdated(Boolean isUpdated);
    void realmSet$methodId(String methodId);
    void realmSet$orderId(String orderId);
    void realmSet$packageName(String packageName);
    void realmSet$productId(String productId);
    void realmSet$purchaseState(Integer purchaseState);
    void realmSet$purchaseTime(Long purchaseTime);
    void realmSet$purchaseToken(String purchaseToken);
    void realmSet$status(String status);
    void realmSet$subscriptionId(String subscriptionId);
    void realmSet$userId(String userId);
}
