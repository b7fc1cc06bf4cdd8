package slots;

import com.albelix.legend.LegendRowAdapter;

/**
 * The day list of the slot picker, one row per page of its pager (a day, "yyyy-MM-dd"), and the
 * page that is selected, whose row is marked.
 */
public class SlotPagerState extends LegendRowAdapter<String> {
    public int selectedPosition;

    public SlotPagerState(Binder<String> binder) {
        super(android.R.layout.simple_list_item_activated_1, binder);
    }
}
