// Stand-in for androidx RecyclerView (outside library not available here): a ScrollView holding the
// rows, one holder per row made and bound through the adapter, laid out by its layout manager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    final LinearLayout content;
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    Adapter adapter;
    LayoutManager layout;
    int pendingScroll = -1;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored here; in androidx it tells the view that adapter changes cannot alter its own size,
     * so it may skip a full layout.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        manager.view = this;
        relayout();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) adapter.observable.unregisterObserver(this);
        adapter = newAdapter;
        holders.clear();
        if (adapter != null) adapter.observable.registerObserver(this);
        changed(0, Integer.MAX_VALUE);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void scrollToPosition(int position) {
        pendingScroll = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll >= 0 && pendingScroll < holders.size()) {
            View row = holders.get(pendingScroll).itemView;
            if (row.getParent() != content) row = (View) row.getParent();
            scrollTo(0, row.getTop());
        }
        pendingScroll = -1;
    }

    /** Rows [start, start+count) changed: rebinds them and makes or drops holders so there is one per item. */
    @SuppressWarnings("unchecked")
    void changed(int start, int count) {
        int n = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > n) holders.remove(holders.size() - 1);
        // Makes and binds a holder for every item, not only for the visible ones as androidx does,
        // so a long adapter builds all its views at once.
        for (int p = 0; p < n; p++) {
            boolean fresh = p >= holders.size();
            if (!fresh && (p < start || p - start >= count)) continue;
            int type = adapter.getItemViewType(p);
            ViewHolder holder = fresh ? null : holders.get(p);
            if (holder == null || holder.viewType != type) {
                detach(holder);
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                if (fresh) holders.add(holder); else holders.set(p, holder);
            }
            holder.position = p;
            adapter.onBindViewHolder(holder, p);
        }
        relayout();
    }

    void removed(int start, int count) {
        for (int k = 0; k < count && start < holders.size(); k++) detach(holders.remove(start));
        changed(start, 0);
    }

    static void detach(ViewHolder holder) {
        if (holder != null && holder.itemView.getParent() != null) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
    }

    /** Places the holders' views: one per line, or rows of span-count cells for a grid. */
    void relayout() {
        for (ViewHolder holder : holders) detach(holder);
        content.removeAllViews();
        content.setOrientation(layout != null ? layout.orientation : LinearLayout.VERTICAL);
        GridLayoutManager grid = layout instanceof GridLayoutManager ? (GridLayoutManager) layout : null;
        LinearLayout row = null;
        int used = 0;
        for (int p = 0; p < holders.size(); p++) {
            ViewHolder holder = holders.get(p);
            holder.position = p;
            if (grid == null) {
                content.addView(holder.itemView);
                continue;
            }
            // A span size above the span count is cut down to it here; androidx throws
            // IllegalArgumentException for such an item.
            int span = Math.min(grid.spanSizeLookup == null ? 1 : grid.spanSizeLookup.getSpanSize(p), grid.getSpanCount());
            if (row == null || used + span > grid.getSpanCount()) {
                row = new LinearLayout(getContext());
                row.setWeightSum(grid.getSpanCount());
                content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                used = 0;
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams cell = lp instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) lp)
                    : new LinearLayout.LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            cell.width = 0;
            cell.weight = span;
            row.addView(holder.itemView, cell);
            used += span;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** The adapter's observable (mObservable), whose observers are the RecyclerViews showing it. */
        final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            observable.notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public void notifyItemRemoved(int position) {
            observable.notifyItemRangeRemoved(position, 1);
        }
    }

    static class AdapterDataObservable extends Observable<RecyclerView> {
        public void notifyChanged() {
            for (int k = mObservers.size() - 1; k >= 0; k--) mObservers.get(k).changed(0, Integer.MAX_VALUE);
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int k = mObservers.size() - 1; k >= 0; k--) mObservers.get(k).changed(positionStart, itemCount);
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int k = mObservers.size() - 1; k >= 0; k--) mObservers.get(k).removed(positionStart, itemCount);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView view;
        int orientation = LinearLayout.VERTICAL;

        void changed() {
            if (view != null) view.relayout();
        }
    }
}
