// Stand-in for Parceler's org.parceler.ParcelWrapper under the app's relocated name; it extends
// the real one, so that Parcels.unwrap accepts the app's wrappers.
package parcel;

import org.parceler.ParcelWrapper;

public interface ParcelableWrapper<T> extends ParcelWrapper<T> {

    @Override
    T getParcel();
}
