/*
 * One static field holds the current sync state; it is null until set.
 */
package state;

/**
 * The state of the club sync in progress; a new club selection drops it.
 */
public class SyncState {
    public static Object current;
}
