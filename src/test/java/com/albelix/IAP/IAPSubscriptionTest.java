/*
 * Covers how IAPSubscription rows are keyed, read back and updated for the signed-in user, how
 * pending orders are found and how the type survives a parcel round trip. After signIn the rows
 * belong to user 42, and getSubscription looks a product up for that user.
 */
package com.albelix.IAP;

import static com.albelix.IAP.IAPSubscription.getSubscription;
import static org.junit.Assert.*;

import android.os.Parcel;
import com.android.billingclient.api.Purchase;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.parceler.Parcels;
import testsupport.AppTest;

public class IAPSubscriptionTest extends AppTest {

    /**
     * Derives userId from the id's part before the first dash, so "7-d" belongs to user 7.
     */
    static IAPSubscription saved(String id, String orderId, boolean updated) {
        IAPSubscription sub = new IAPSubscription();
        sub.id = id;
        sub.userId = id.split("-")[0];
        sub.orderId = orderId;
        sub.isUpdated = updated;
        sub.save();
        return sub;
    }

    @Test
    public void aPlanBecomesTheUsersSubscriptionAndUpdatesWriteOnlyOverAStoredRow() throws Exception {
        signIn();
        // Saving keys the row as userId-productId, here 42-gold, and keeps the JSON id as
        // subscriptionId.
        new IAPSubscription(new JSONObject("{'id':'s1','productId':'gold','amount':9.5,'currency':'GBP','status':'ACTIVE','methodId':'m'}")).save();
        IAPSubscription got = getSubscription("gold"), other = new IAPSubscription();
        assertEquals("42-gold 42 s1 gold GBP ACTIVE m 9.5", line(got.id, got.userId, got.subscriptionId, got.productId, got.currency,
                got.status, got.methodId, got.amount));
        // Changing the returned object alone does not change what is stored: a fresh lookup still
        // gives ACTIVE.
        got.status = "PAID";
        assertEquals("ACTIVE null", line(getSubscription("gold").status, getSubscription("silver")));
        got.updateSubscription(got, "s1", "gold");
        other.id = "42-x";
        // An update for an id with no stored row creates none, so x stays null while gold now
        // reads PAID.
        other.updateSubscription(other, "s1", "silver");
        assertEquals("PAID null", line(getSubscription("gold").status, getSubscription("x")));
        // Marks the stored row with this id as updated.
        other.updateTransactionRealm("42-gold");
        assertTrue(getSubscription("gold").isUpdated);
        Purchase purchase = new Purchase("{'orderId':'o9','packageName':'pkg','purchaseToken':'pt'}", "sig");
        // Copies the order id, package name and token from the purchase onto the stored gold row
        // and resets isUpdated to false; for a product with no row it returns null.
        other.getSubscription("gold", purchase, false);
        got = getSubscription("gold");
        assertEquals("o9 pkg pt false null", line(got.orderId, got.packageName, got.purchaseToken, got.isUpdated,
                other.getSubscription("silver", purchase, true)));
    }

    @Test
    public void pendingLookupsTakeTheUsersUnsentOrders() {
        signIn();
        // Only 42-a is pending: 42-b has no order id, 42-c is already updated and 7-d belongs to
        // another user.
        IAPSubscription pending = saved("42-a", "o1", false);
        saved("42-b", null, false);
        saved("42-c", "o3", true);
        saved("7-d", "o4", false);
        assertEquals(line(List.of(pending), pending), line(pending.getAllPendingSubscription(), pending.getPendingSubscription()));
        // With no current user, both pending lookups come back empty.
        prefs.edit().clear().commit();
        app.club.AppContext.getInstance().currentUser = null;
        assertEquals("[] null", line(pending.getAllPendingSubscription(), pending.getPendingSubscription()));
    }

    @Test
    public void parcelRoundTripKeepsValuesAndNulls() {
        IAPSubscription sub = new IAPSubscription();
        sub.id = "42-gold";
        sub.amount = 2.5;
        sub.autoRenewing = null;
        sub.purchaseState = 1;
        // Unset fields come back as false for acknowledged and null for purchaseTime, and the
        // explicit null in autoRenewing stays null.
        Parcel parcel = Parcel.obtain();
        Parcels.wrap(IAPSubscription.class, sub).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IAPSubscription got = Parcels.unwrap(IAPSubscription$$Parcelable.CREATOR.createFromParcel(parcel));
        assertEquals("42-gold 2.5 false null 1 null", line(got.id, got.amount, got.acknowledged, got.autoRenewing, got.purchaseState,
                got.purchaseTime));
    }
}
