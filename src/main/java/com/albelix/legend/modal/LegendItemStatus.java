package com.albelix.legend.modal;

import com.albelix.pendleleisuretrust.R;

/**
 * Where a member stands on a Legend item, with the text that shows it. A value the app does not
 * know is AVAILABLE.
 */
public enum LegendItemStatus {
    BOOKED(R.string.legend_status_booked),
    RESERVED(R.string.legend_status_reserved),
    CANCELLED(R.string.legend_status_cancelled),
    AVAILABLE(R.string.legend_status_available);

    public final int label;

    LegendItemStatus(int label) {
        this.label = label;
    }

    public static LegendItemStatus from(String value) {
        for (LegendItemStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return AVAILABLE;
    }
}
