package app.layout;

import android.graphics.Rect;

import layout.ItemLayout;
import paint.ItemPaint;

/**
 * Holds the objects used to measure an item.
 */
public class MeasureHolder {

    public final Rect bounds;
    public final ItemPaint paint;
    public final ItemLayout layout;

    /**
     * Each holder gets its own paint and bounds. The layout is the reference passed in by the
     * caller.
     */
    public MeasureHolder(ItemLayout layout) {
        this.paint = new ItemPaint();
        this.bounds = new Rect();
        this.layout = layout;
    }
}
