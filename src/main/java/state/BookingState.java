/*
 * One process-wide instance, shared, holds a mutable needsRefresh flag that is false until set.
 */
package state;

/**
 * Booking state shared by the screens: needsRefresh tells the booking screens to reload.
 */
public class BookingState {
    public static final BookingState shared = new BookingState();

    public boolean needsRefresh;
}
