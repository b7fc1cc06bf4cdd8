// Stand-in for the sticky-headers library's StickyHeaderAdapter (outside library not available here):
// an adapter that also makes and binds the section header of a row; rows with equal ids share one.
package stickyheaders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
