// Stand-in for Parceler's org.parceler.Parcels under the app's relocated name: delegates to the
// real Parceler runtime, which finds the hand-written or generated `X$$Parcelable` class.
package parcel;

import android.os.Parcelable;

import org.parceler.Parcels;

public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static <T> Parcelable wrap(Class<? extends T> type, T instance) {
        return Parcels.wrap(type, instance);
    }

    public static <T> T unwrap(Parcelable parcelable) {
        return Parcels.unwrap(parcelable);
    }
}
