/*
 * Lists day strings in the platform's activated single-line row, with selectedPosition as a public
 * index that nothing in this class updates.
 */
package slots;

import com.albelix.legend.LegendRowAdapter;

/** The slot picker's day list: a row per page of its pager ("yyyy-MM-dd"), the selected one marked. */
public class SlotDayAdapter extends LegendRowAdapter<String> {
    public int selectedPosition;

    public SlotDayAdapter(Binder<String> binder) {
        super(android.R.layout.simple_list_item_activated_1, binder);
    }
}
