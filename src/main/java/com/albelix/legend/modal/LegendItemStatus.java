/*
 * Maps a status string to a constant that carries the string resource of its text.
 */
package com.albelix.legend.modal;

import com.albelix.pendleleisuretrust.R;

/** A member's status on a Legend item, with its text; an unknown value is AVAILABLE. */
public enum LegendItemStatus {
    BOOKED(R.string.legend_status_booked),
    RESERVED(R.string.legend_status_reserved),
    CANCELLED(R.string.legend_status_cancelled),
    AVAILABLE(R.string.legend_status_available);

    /**
     * String resource id of the status text.
     */
    public final int label;

    LegendItemStatus(int label) {
        this.label = label;
    }

    /**
     * Compares case-sensitively with the constant names. "RESERVED" gives RESERVED, while
     * "reserved", null or an empty string fall through to AVAILABLE.
     */
    public static LegendItemStatus from(String value) {
        for (LegendItemStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return AVAILABLE;
    }
}
