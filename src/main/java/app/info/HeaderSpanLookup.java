/*
 * Sizes grid cells for the info list: a header entry spans the whole GridLayoutManager row and any
 * other entry takes one span, based on the activity adapter's current items.
 */
package app.info;

import androidx.recyclerview.widget.GridLayoutManager;

import com.albelix.info.Info;
import com.albelix.info.InfoListViewActivity;

public class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {


    public final GridLayoutManager manager;
    public final InfoListViewActivity activity;
    public HeaderSpanLookup(InfoListViewActivity instance,GridLayoutManager manager) {
        this.activity = instance;
        this.manager = manager;
    }


    @Override
    public int getSpanSize(int position) {
        // The adapter is looked up on every call, so span sizes follow whatever items list was
        // last assigned.
        InfoAdapter adapter = activity.adapter;
        Info item = null;
        try {
            item = adapter.items.get(position);
        } catch (Exception e) { }
        // headers take the full row
        return item.getIsHeader() ? manager.getSpanCount() : 1;
    }
}
