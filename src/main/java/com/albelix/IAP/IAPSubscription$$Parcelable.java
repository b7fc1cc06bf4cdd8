/*
 * Carries an IAPSubscription across an Android Parcel using Parceler's wrapper contract.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to the static write
 * and read. Those two keep a strict field order: read must consume exactly the values write
 * produced, in the same sequence. Each nullable boxed field is preceded by an int flag, -1 for
 * null and 1 for present, while strings rely on Parcel's own null handling. The identity table
 * lets an instance that repeats within one parcel be written once and later sent as a bare key.
 */
package com.albelix.IAP;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class IAPSubscription$$Parcelable implements Parcelable, ParcelWrapper<IAPSubscription>  {

    /**
     * The wrapped instance, stored by reference; getParcel hands back this same object.
     */
    private IAPSubscription subscription;

    public static final Parcelable.Creator<IAPSubscription$$Parcelable> CREATOR = new Creator<IAPSubscription$$Parcelable>() {
        public IAPSubscription$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets its own identity table, so keys are resolved only
            // against instances from the same parcel.
            return new IAPSubscription$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public IAPSubscription$$Parcelable[] newArray(int size) {
            return new IAPSubscription$$Parcelable[size];
        }
    };

    public IAPSubscription$$Parcelable(IAPSubscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public IAPSubscription getParcel() {
        return subscription;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(subscription, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written into this parcel is sent again only as its index. A new instance
     * is added to the identity list and its index is size minus one, so the first one written gets
     * 1 (the list starts with null at 0).
     */
    public static void write(IAPSubscription subscription, Parcel parcel, int flags, IdentityCollection identity) {
        int key = identity.getKey(subscription);
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        // The key goes out first because read takes its first int as the key before deciding
        // whether any fields follow.
        parcel.writeInt(identity.put(subscription));
        // Presence flag, then value: an amount of 9.99 writes int 1 and then double 9.99, while a
        // null amount writes only int -1, and read consumes just that one int.
        if (subscription.realmGet$amount() == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(subscription.realmGet$amount());
        }
        parcel.writeString(subscription.realmGet$purchaseToken());
        parcel.writeString(subscription.realmGet$productId());
        if (subscription.realmGet$acknowledged() == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            // Booleans travel as int 1 or 0; read treats exactly 1 as true and any other value as
            // false.
            parcel.writeInt(subscription.realmGet$acknowledged() ? 1 : 0);
        }
        parcel.writeString(subscription.realmGet$orderId());
        parcel.writeString(subscription.realmGet$methodId());
        if (subscription.realmGet$isUpdated() == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(subscription.realmGet$isUpdated() ? 1 : 0);
        }
        parcel.writeString(subscription.realmGet$userId());
        if (subscription.realmGet$purchaseTime() == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            // purchaseTime is written as a long and read back with readLong; changing the type on
            // one side only would shift every later field.
            parcel.writeLong(subscription.realmGet$purchaseTime().longValue());
        }
        parcel.writeString(subscription.realmGet$currency());
        parcel.writeString(subscription.realmGet$id());
        parcel.writeString(subscription.realmGet$packageName());
        parcel.writeString(subscription.realmGet$subscriptionId());
        if (subscription.realmGet$purchaseState() == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(subscription.realmGet$purchaseState());
        }
        if (subscription.realmGet$autoRenewing() == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(subscription.realmGet$autoRenewing() ? 1 : 0);
        }
        parcel.writeString(subscription.realmGet$status());
    }

    public static IAPSubscription read(Parcel parcel, IdentityCollection identity) {
        int key = parcel.readInt();
        // A known key points either to a finished instance, which is returned as is so shared
        // references stay shared, or to a reserved slot whose object is still being built, which
        // signals a cycle.
        if (identity.containsKey(key)) {
            if (!identity.isReserved(key)) {
                return identity.get(key);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The new object is registered under a reserved key before its fields are read, so any
        // lookup made while reading sees the slot as reserved rather than missing.
        int reservedKey = identity.reserve();
        IAPSubscription subscription = new IAPSubscription();
        identity.put(reservedKey, subscription);
        // Each ternary reads the flag first and reads the value only when the flag is not
        // negative; the order of these calls must match write field for field.
        subscription.realmSet$amount(parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble()));
        subscription.realmSet$purchaseToken(parcel.readString());
        subscription.realmSet$productId(parcel.readString());
        subscription.realmSet$acknowledged(parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
        subscription.realmSet$orderId(parcel.readString());
        subscription.realmSet$methodId(parcel.readString());
        subscription.realmSet$isUpdated(parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
        subscription.realmSet$userId(parcel.readString());
        subscription.realmSet$purchaseTime(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
        subscription.realmSet$currency(parcel.readString());
        subscription.realmSet$id(parcel.readString());
        subscription.realmSet$packageName(parcel.readString());
        subscription.realmSet$subscriptionId(parcel.readString());
        subscription.realmSet$purchaseState(parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt()));
        subscription.realmSet$autoRenewing(parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
        subscription.realmSet$status(parcel.readString());
        // Files the finished object under the key taken from the parcel, so a later occurrence of
        // that key in the same parcel returns this instance.
        identity.put(key, subscription);
        return subscription;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only primitives and strings and no file descriptors.
        return 0;
    }
}
