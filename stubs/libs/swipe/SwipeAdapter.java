// Stand-in for the swipe-layout library's RecyclerSwipeAdapter (outside library not available here):
// a RecyclerView adapter whose rows hold a SwipeLayout, kept by its item manager so that open rows
// can be closed together.
package swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.swipe.SwipeLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SwipeAdapter extends RecyclerView.Adapter {
    public final ItemManager itemManager = new ItemManager();

    /** The view id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** The library's SwipeItemRecyclerMangerImpl: the swipe layouts of the bound rows. */
    public class ItemManager {
        final Set<SwipeLayout> layouts = new LinkedHashSet<>();

        /**
         * Only records the row's layout, unlike the library's manager, which also attaches swipe
         * listeners and tracks open positions.
         */
        public void bindView(View itemView, int position) {
            SwipeLayout layout = itemView.findViewById(getSwipeLayoutResourceId(position));
            if (layout != null) layouts.add(layout);
        }

        public void closeAllItems() {
            for (SwipeLayout layout : layouts) layout.close();
        }
    }
}
