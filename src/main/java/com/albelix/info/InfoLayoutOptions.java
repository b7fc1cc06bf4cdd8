/*
 * Fixed ids for the four info layouts; GRID_VIEW's id is the one that switches the list to two
 * columns.
 */
package com.albelix.info;

/**
 * How an info module lays out its items; the id is the adapter's item view type and the module's
 * "layoutOption" setting.
 */
public enum InfoLayoutOptions {
    LIST_VIEW(0), GRID_VIEW(1), CARD_VIEW(2), CARD_OVERLAY_VIEW(3);

    public final int id;

    InfoLayoutOptions(int id) {
        this.id = id;
    }
}
