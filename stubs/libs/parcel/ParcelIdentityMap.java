// Stand-in for Parceler's org.parceler.IdentityCollection under the app's relocated name: the
// instances already written or read in one parcel, keyed by position. It starts empty, so the
// first instance gets key 0.
package parcel;

import java.util.ArrayList;
import java.util.List;

public final class ParcelIdentityMap {

    private static final Object RESERVATION = new Object();

    public final List<Object> values = new ArrayList<>();

    /** The key of that very instance (by identity), or -1 when unseen. */
    public int getKey(Object instance) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) == instance) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(int key) {
        return key < values.size();
    }

    /** True while the slot is reserved and its instance not yet built. */
    public boolean isReserved(int key) {
        return values.get(key) == RESERVATION;
    }

    public Object get(int key) {
        return values.get(key);
    }

    public int reserve() {
        values.add(RESERVATION);
        return values.size() - 1;
    }

    public void put(int key, Object instance) {
        if (key < values.size()) {
            values.remove(key);
        }
        values.add(key, instance);
    }
}
