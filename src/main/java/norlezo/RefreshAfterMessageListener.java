/*
 * A flash message action that reloads the activity list: it resets endless scrolling, shows the
 * refresh spinner, then calls loadActivities.
 */
package norlezo;

import com.albelix.legend.LegendActivityListActivity;
import com.albelix.utils.FlashMessage;

public class RefreshAfterMessageListener implements FlashMessage.ActionListener {

    public final LegendActivityListActivity activity;
    public RefreshAfterMessageListener(LegendActivityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(FlashMessage view) {
        activity.endlessScrollListener.reset(true);
        activity.swipeRefreshLayout.setRefreshing(true);
        LegendActivityListActivity.loadActivities(activity);
    }
}
