/*
 * Persists one in-app subscription per user and product in Realm, keyed by an id of the form
 * accountId-productId built from the current AppContext user. Records are created from a server
 * JSON plan or from the field constructor and stored with save, then filled from a billing
 * Purchase by the three-argument getSubscription. A record counts as pending while it has an
 * orderId and isUpdated is false; updateTransactionRealm ends that state by setting isUpdated to
 * true. Public getters go through the realmGet$ methods and most setters through the realmSet$
 * methods, which the Parcelable wrapper also uses.
 */
package com.albelix.IAP;

import com.android.billingclient.api.Purchase;
import com.albelix.modal.AppUser;

import app.club.AppContext;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.log.RealmLog;
import io.realm.com_albelix_IAP_IAPSubscriptionRealmProxyInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class IAPSubscription extends RealmObject implements com_albelix_IAP_IAPSubscriptionRealmProxyInterface {
    /**
     * Primary key that copyToRealmOrUpdate matches on, so saving a second object with the same id
     * replaces the stored row instead of adding one; for account 42 and product gold the id is
     * 42-gold.
     */
    @PrimaryKey
    public String id;
    public String subscriptionId;
    public String userId;
    public String productId;
    public String packageName;
    public String purchaseToken;
    public Double amount;
    public String currency;
    public String status;
    /**
     * These start as false rather than null, which is what lets a new record match the equalTo
     * isUpdated false queries.
     */
    public Boolean acknowledged=false;
    public Boolean autoRenewing=false;
    public Long purchaseTime;
    public Integer purchaseState;
    public String orderId;
    public String methodId;
    public Boolean isUpdated=false;

    public IAPSubscription(JSONObject plan){
        // Every field is read in its own try block. A missing JSON key, which makes getString or
        // getDouble throw, or a missing current user therefore leaves only that field at its
        // default while the others are still filled.
        try {
            final AppUser appUser = AppContext.getInstance().getCurrentUser();
            if (appUser != null) {
                // The id is set only when a current user exists and productId is present;
                // otherwise it stays null.
                realmSet$id(appUser.getAccountId() + "-" + plan.getString("productId"));
            }
        } catch (Exception ex){

        }
        try {
            setSubscriptionId(plan.getString("id"));
        } catch (Exception ex){

        }
        try {
            setStatus(plan.getString("status"));
        } catch (Exception ex){

        }
        try {
            setMethodId(plan.getString("methodId"));
        } catch (Exception ex){

        }
        try {
            setProductId(plan.getString("productId"));
        } catch (Exception ex){

        }
        try {
            setAmount(plan.getDouble("amount"));
        } catch (Exception ex){

        }
        try {
            setCurrency(plan.getString("currency"));
        } catch (Exception ex){

        }
        try {
            final AppUser appUser = AppContext.getInstance().getCurrentUser();
            if (appUser != null) {
                setUserId(appUser.getAccountId());
            }
        } catch (Exception ex){

        }
    }

    /**
     * No-argument constructor that Realm needs to create instances; the Parcelable read also uses
     * it before filling the fields one by one.
     */
    public IAPSubscription() {
    }

    /**
     * Assigns the fields directly instead of through the setters. userId, amount, currency,
     * status, methodId and purchaseTime are left null, and the primitive arguments are boxed into
     * the wrapper fields.
     */
    public IAPSubscription(String subscriptionId, String productId, String id, boolean acknowledged, boolean autoRenewing,
            String orderId, String purchaseToken, String payload, String packageName, int purchaseState, boolean isUpdated) {
        this.subscriptionId = subscriptionId;
        this.orderId = orderId;
        this.id = id;
        this.productId = productId;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.isUpdated = isUpdated;
    }

    /**
     * Returns a detached copy made by copyFromRealm, so the caller can read or change it without a
     * transaction. Returns null when there is no current user or no row has the composed id.
     */
    public static IAPSubscription getSubscription(String productId){
        final AppUser appUser = AppContext.getInstance().getCurrentUser();
        if(appUser!=null) {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<IAPSubscription> query = realm.where(IAPSubscription.class);
            query.equalTo("id", appUser.getAccountId() + "-" + productId);

            IAPSubscription subscription = query.findFirst();
            if (subscription != null) {
                return realm.copyFromRealm(subscription);
            }

        }
        return null;
    }
    /**
     * Returns live managed rows for the current user with isUpdated false. Rows without an orderId
     * are dropped in the loop rather than in the query, and the list is empty when there is no
     * current user.
     */
    public ArrayList<IAPSubscription> getAllPendingSubscription(){
        ArrayList<IAPSubscription> result = new ArrayList<>();
        if(AppContext.getInstance().getCurrentUser()!=null) {
            AppUser appUser = AppContext.getInstance().getCurrentUser();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<IAPSubscription> query = realm.where(IAPSubscription.class);
            query.equalTo("userId", appUser.getAccountId());
            query.equalTo("isUpdated", false);

            RealmResults<IAPSubscription> subscriptions = query.findAll();
            for (int i = 0; i < subscriptions.size(); i++) {
                if (subscriptions.get(i).getOrderId() != null) {
                    result.add(subscriptions.get(i));
                }
            }

        }
        return result;
    }
    /**
     * Same pending rule as getAllPendingSubscription, except that the orderId filter is in the
     * query and only the first match is returned. That match is a managed row, or null when
     * nothing matches or no user is current.
     */
    public IAPSubscription getPendingSubscription(){
        IAPSubscription iapSubscription = null;
        if(AppContext.getInstance().getCurrentUser()!=null) {
            AppUser appUser = AppContext.getInstance().getCurrentUser();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<IAPSubscription> query = realm.where(IAPSubscription.class);
            // Only subscriptions that have an order id
            query.isNotNull("orderId");
            query.equalTo("userId", appUser.getAccountId());
            query.equalTo("isUpdated", false);
            iapSubscription = query.findFirst();
        }
        return iapSubscription;

    }
    /**
     * Writes only if a row with this subscriptionId and productId already exists. The arguments
     * select the row to check, but the object handed to realm.copyToRealmOrUpdate is iapSubscription itself, not the
     * row that was found.
     */
    public void updateSubscription(IAPSubscription iapSubscription,String subscriptionId,String productId){
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<IAPSubscription> query = realm.where(IAPSubscription.class);
        query.equalTo("subscriptionId",subscriptionId);
        query.equalTo("productId",productId);

        IAPSubscription stored = query.findFirst();
        if (stored != null) {
            // checkIfValid throws if this Realm instance is already closed, before any write is
            // attempted.
            realm.checkIfValid();
            // Writes on the UI thread are only allowed when the configuration permits them
            if (realm.sharedRealm.capabilities.isMainThread() && !realm.configuration.isAllowWritesOnUiThread()) {
                throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
            }
            // Any error from the copy or the commit cancels the open transaction before being
            // rethrown, so the Realm is not left inside a transaction for the next writer.
            realm.beginTransaction();
            try {
                // Because id is the primary key, the row replaced is the one whose id equals
                // iapSubscription's id, which may be a different row from the one found above.
                realm.copyToRealmOrUpdate(iapSubscription);
                realm.commitTransaction();
            } catch (Throwable e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        }
    }
    /**
     * The argument is matched against the id field, so callers must pass the
     * "<accountId>-<productId>" key here. The matching row gets isUpdated set to true.
     */
    public void updateTransactionRealm(String id){
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<IAPSubscription> query = realm.where(IAPSubscription.class);
        query.equalTo("id", id);

        // A detached copy is taken so the flag can be changed in plain Java; copyToRealmOrUpdate
        // then writes every field of that copy back over the row with the same id.
        IAPSubscription iapSubscription=realm.copyFromRealm(query.findFirst());

        realm.beginTransaction();
        iapSubscription.realmSet$isUpdated(true);
        realm.copyToRealmOrUpdate(iapSubscription);
        realm.commitTransaction();
    }

    /**
     * Looks up the row by the same accountId-productId key as the static getSubscription, but
     * returns the managed row after writing purchase data into it rather than a copy. Returns null
     * when there is no current user or no matching row.
     */
    public IAPSubscription getSubscription(String productId,Purchase item,Boolean updated){
        if(AppContext.getInstance().getCurrentUser()!=null) {
            AppUser appUser = AppContext.getInstance().getCurrentUser();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<IAPSubscription> query = realm.where(IAPSubscription.class);
            query.equalTo("id", appUser.getAccountId()+"-"+productId);
            IAPSubscription iapSubscription = query.findFirst();
            if(iapSubscription!=null){
                // The field changes below are made between beginTransaction and realm.commitTransaction().
                realm.beginTransaction();
                iapSubscription.setPurchaseToken(item.getPurchaseToken());
                iapSubscription.setUpdated(updated);
                // Setting orderId while updated is false is what makes the row show up in
                // getPendingSubscription and getAllPendingSubscription.
                iapSubscription.setOrderId(item.getOrderId());
                iapSubscription.setPackageName(item.getPackageName());
                realm.commitTransaction();
                realm.close();
                return iapSubscription;
            }

        }
        return null;
    }
    /**
     * Inserts or replaces the row by its primary key id. Any exception is caught and dropped, so
     * the caller gets no sign of a failed save.
     */
    public void save() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(this);
            realm.commitTransaction();
        }catch (Exception ex){

        }
    }

    public Boolean getAcknowledged() {
        return realmGet$acknowledged();
    }

    public Double getAmount() {
        return realmGet$amount();
    }

    public Boolean getAutoRenewing() {
        return realmGet$autoRenewing();
    }

    public String getCurrency() {
        return realmGet$currency();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getMethodId() {
        return realmGet$methodId();
    }

    public String getOrderId() {
        return realmGet$orderId();
    }

    public String getPackageName() {
        return realmGet$packageName();
    }

    public String getProductId() {
        return realmGet$productId();
    }

    public Integer getPurchaseState() {
        return realmGet$purchaseState();
    }

    public Long getPurchaseTime() {
        return realmGet$purchaseTime();
    }

    public String getPurchaseToken() {
        return realmGet$purchaseToken();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getSubscriptionId() {
        return realmGet$subscriptionId();
    }

    /**
     * Maps to the isUpdated field, the flag that separates pending rows from processed ones.
     */
    public Boolean getUpdated() {
        return realmGet$isUpdated();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setAcknowledged(Boolean acknowledged) {
        realmSet$acknowledged(acknowledged);
    }

    public void setAmount(Double amount) {
        realmSet$amount(amount);
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        realmSet$autoRenewing(autoRenewing);
    }

    public void setCurrency(String currency) {
        realmSet$currency(currency);
    }

    /**
     * To change the key, use realmSet$id, as the JSON constructor does.
     */
    public void setId(String id) {
        // Leaves the id unchanged
    }

    public void setMethodId(String methodId) {
        realmSet$methodId(methodId);
    }

    public void setOrderId(String orderId) {
        realmSet$orderId(orderId);
    }

    public void setPackageName(String packageName) {
        realmSet$packageName(packageName);
    }

    public void setProductId(String productId) {
        realmSet$productId(productId);
    }

    public void setPurchaseState(Integer purchaseState) {
        realmSet$purchaseState(purchaseState);
    }

    public void setPurchaseTime(Long purchaseTime) {
        realmSet$purchaseTime(purchaseTime);
    }

    public void setPurchaseToken(String purchaseToken) {
        realmSet$purchaseToken(purchaseToken);
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public void setSubscriptionId(String subscriptionId) {
        realmSet$subscriptionId(subscriptionId);
    }

    public void setUpdated(Boolean updated) {
        realmSet$isUpdated(updated);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * On an unmanaged object these accessors read and write the plain fields. Realm's generated
     * proxy overrides them for managed rows, which is why the public getters route through them
     * rather than touching the fields.
     */
    @Override
    public Boolean realmGet$acknowledged() {
        return acknowledged;
    }

    @Override
    public Double realmGet$amount() {
        return amount;
    }

    @Override
    public Boolean realmGet$autoRenewing() {
        return autoRenewing;
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isUpdated() {
        return isUpdated;
    }

    @Override
    public String realmGet$methodId() {
        return methodId;
    }

    @Override
    public String realmGet$orderId() {
        return orderId;
    }

    @Override
    public String realmGet$packageName() {
        return packageName;
    }

    @Override
    public String realmGet$productId() {
        return productId;
    }

    @Override
    public Integer realmGet$purchaseState() {
        return purchaseState;
    }

    @Override
    public Long realmGet$purchaseTime() {
        return purchaseTime;
    }

    @Override
    public String realmGet$purchaseToken() {
        return purchaseToken;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$subscriptionId() {
        return subscriptionId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$acknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    @Override
    public void realmSet$amount(Double amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$autoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    @Override
    public void realmSet$currency(String currency) {
        this.currency = currency;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    @Override
    public void realmSet$methodId(String methodId) {
        this.methodId = methodId;
    }

    @Override
    public void realmSet$orderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void realmSet$packageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void realmSet$productId(String productId) {
        this.productId = productId;
    }

    @Override
    public void realmSet$purchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    @Override
    public void realmSet$purchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    @Override
    public void realmSet$purchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$subscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

}
