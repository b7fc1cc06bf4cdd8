/*
 * Keeps the slot picker's pager and recycler view in step. When a page is selected, the shared
 * slotPagerState records the position and refreshes, the recycler scrolls to the same index, and
 * currentPosition is updated; scroll callbacks do nothing.
 */
package norlezo;

import androidx.viewpager.widget.ViewPager;

import com.albelix.legend.LegendSlotPickerActivity;

public class SlotPagerListener implements ViewPager.OnPageChangeListener {

    public final LegendSlotPickerActivity activity;

    public SlotPagerListener(LegendSlotPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored before notifyDataSetChanged so the rebind sees the new selection.
        this.activity.slotPagerState.selectedPosition = position;

        activity.slotPagerState.notifyDataSetChanged();

        this.activity.slotRecyclerView.scrollToPosition(position);
        this.activity.currentPosition =  position;
    }
}
