// Stand-in for androidx RecyclerView (outside library not available here): a ScrollView holding the
// rows, one holder per row made and bound through the adapter, laid out by its layout manager.
// The compiled short names that the app calls (e_2, b0_2, a, e(), f(int), i0, l, i) sit beside the real ones.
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
    final ArrayList<b0_2> holders = new ArrayList<>();
    e_2 adapter;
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

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        manager.view = this;
        relayout();
    }

    public void setAdapter(e_2 newAdapter) {
        if (adapter != null) adapter.a.unregisterObserver(this);
        adapter = newAdapter;
        holders.clear();
        if (adapter != null) adapter.a.registerObserver(this);
        changed(0, Integer.MAX_VALUE);
    }

    public e_2 getAdapter() {
        return adapter;
    }

    public void scrollToPosition(int position) {
        pendingScroll = position;
        requestLayout();
    }

    /** Compiled name of {@link #scrollToPosition(int)}. */
    public void i0(int position) {
        scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll >= 0 && pendingScroll < holders.size()) {
            View row = holders.get(pendingScroll).e;
            if (row.getParent() != content) row = (View) row.getParent();
            scrollTo(0, row.getTop());
        }
        pendingScroll = -1;
    }

    /** Rows [start, start+count) changed: rebinds them and makes or drops holders so there is one per item. */
    @SuppressWarnings("unchecked")
    void changed(int start, int count) {
        int n = adapter == null ? 0 : adapter.e();
        while (holders.size() > n) holders.remove(holders.size() - 1);
        for (int p = 0; p < n; p++) {
            boolean fresh = p >= holders.size();
            if (!fresh && (p < start || p - start >= count)) continue;
            int type = adapter.getItemViewType(p);
            b0_2 holder = fresh ? null : holders.get(p);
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

    static void detach(b0_2 holder) {
        if (holder != null && holder.e.getParent() != null) ((ViewGroup) holder.e.getParent()).removeView(holder.e);
    }

    /** Places the holders' views: one per line, or rows of span-count cells for a grid. */
    void relayout() {
        for (b0_2 holder : holders) detach(holder);
        content.removeAllViews();
        content.setOrientation(layout != null ? layout.orientation : LinearLayout.VERTICAL);
        GridLayoutManager grid = layout instanceof GridLayoutManager ? (GridLayoutManager) layout : null;
        LinearLayout row = null;
        int used = 0;
        for (int p = 0; p < holders.size(); p++) {
            b0_2 holder = holders.get(p);
            holder.position = p;
            if (grid == null) {
                content.addView(holder.e);
                continue;
            }
            int span = Math.min(grid.spanSizeLookup == null ? 1 : grid.spanSizeLookup.getSpanSize(p), grid.getSpanCount());
            if (row == null || used + span > grid.getSpanCount()) {
                row = new LinearLayout(getContext());
                row.setWeightSum(grid.getSpanCount());
                content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                used = 0;
            }
            ViewGroup.LayoutParams lp = holder.e.getLayoutParams();
            LinearLayout.LayoutParams cell = lp instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) lp)
                    : new LinearLayout.LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            cell.width = 0;
            cell.weight = span;
            row.addView(holder.e, cell);
            used += span;
        }
    }

    /** The adapter under its compiled name; {@link Adapter} is the same class under its real name. */
    public abstract static class e_2<VH extends b0_2> {
        /** The adapter's observable: b() all changed, e(start, count) removed, c(start, count, payload) changed. */
        public final AdapterDataObservable a = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Item count (getItemCount). */
        public abstract int e();

        /** Item id (getItemId). */
        public long f(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends e_2<VH> {
        public abstract int getItemCount();

        @Override
        public int e() {
            return getItemCount();
        }

        public long getItemId(int position) {
            return -1;
        }

        @Override
        public long f(int position) {
            return getItemId(position);
        }

        public void notifyDataSetChanged() {
            a.b();
        }

        /** notifyItemRemoved. */
        public void l(int position) {
            a.e(position, 1);
        }

        /** notifyItemRangeChanged. */
        public void i(int positionStart, int itemCount) {
            a.c(positionStart, itemCount, null);
        }
    }

    public static class AdapterDataObservable extends Observable<RecyclerView> {
        public void b() {
            for (int k = mObservers.size() - 1; k >= 0; k--) mObservers.get(k).changed(0, Integer.MAX_VALUE);
        }

        public void c(int positionStart, int itemCount, Object payload) {
            for (int k = mObservers.size() - 1; k >= 0; k--) mObservers.get(k).changed(positionStart, itemCount);
        }

        public void e(int positionStart, int itemCount) {
            for (int k = mObservers.size() - 1; k >= 0; k--) mObservers.get(k).removed(positionStart, itemCount);
        }
    }

    /** The view holder under its compiled name; its view is {@code e} (itemView). */
    public abstract static class b0_2 {
        public final View e;
        int position = -1;
        int viewType;

        public b0_2(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            e = itemView;
        }
    }

    public abstract static class ViewHolder extends b0_2 {
        public final View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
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
