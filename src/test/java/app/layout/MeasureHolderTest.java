/*
 * Checks that each MeasureHolder keeps its own anti-aliased paint and its own bounds, starting
 * empty, while sharing the ItemLayout it was given; widening one holder's bounds leaves the other
 * holder's bounds empty.
 */
package app.layout;

import static org.junit.Assert.*;

import layout.ItemLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasureHolderTest {

    @Test
    public void holdersMeasureWithTheirOwnPaintAndBoundsForTheCallersLayout() {
        ItemLayout layout = new ItemLayout();
        MeasureHolder a = new MeasureHolder(layout), b = new MeasureHolder(layout);
        a.bounds.right = (int) a.paint.measureText("Club");
        assertTrue(a.paint.isAntiAlias() && a.bounds.width() > 0 && b.bounds.isEmpty() && a.paint != b.paint && b.layout == layout);
    }
}
