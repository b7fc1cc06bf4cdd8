/*
 * getInstance lazily creates one shared instance under a lock; its cachedState stays null until
 * set.
 */
package sync;

/**
 * The cached state of the user data sync; dropped when users are removed.
 */
public class SyncState {
    public static SyncState instance;
    public Object cachedState;

    public static synchronized SyncState getInstance() {
        if (instance == null) {
            instance = new SyncState();
        }
        return instance;
    }
}
