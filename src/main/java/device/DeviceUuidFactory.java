/*
 * The first construction in a process fills the static uuid, reading the stored id or making and
 * storing a new one. Later constructions reuse it without touching the preferences, and the class
 * lock keeps concurrent first calls from making two ids.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id: made once (random) and kept in the app's preferences, so it stays the same
 * across starts.
 */
public class DeviceUuidFactory {
    public static UUID uuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            if (uuid == null) {
                SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
                String id = prefs.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // commit writes synchronously, so the id is stored before it is used.
                    prefs.edit().putString("device_id", id).commit();
                }
                uuid = UUID.fromString(id);
            }
        }
    }
}
