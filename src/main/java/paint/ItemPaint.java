/*
 * A TextPaint created with anti-aliasing enabled.
 */
package paint;

import android.text.TextPaint;

/**
 * The paint an item's text is measured with.
 */
public class ItemPaint extends TextPaint {

    public ItemPaint() {
        super(ANTI_ALIAS_FLAG);
    }
}
