/*
 * Receives InfoListRequest results and applies them on the activity's UI thread. Success hands the
 * list to an InfoListUpdater. Failure empties the adapter, stops the swipe refresh and shows the
 * error in the flash message with a retry button.
 */
package app.info;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.info.Info;
import com.albelix.info.InfoListViewActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;

public class InfoListCallback implements BaseApiClient.Listener
{
    public final  InfoListViewActivity activity;

    public InfoListCallback(InfoListViewActivity act) {
        activity = act;
    }

    @Override
    public void onSuccessResponse(BaseApiClient source, Object result) {

        // The cast relies on the request delivering an ArrayList of Info, as InfoListRequest does.
        ArrayList<Info> results = (ArrayList<Info>) result;

        activity.runOnUiThread(new InfoListUpdater(this, results));
    }

    @Override
    public void onErrorResponse(BaseApiClient source, final MFResponseError error) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A NullPointerException here, for example from activity views not yet set up, is
                // printed and the error message is not shown.
                try
                {
                    InfoAdapter adapter = activity.adapter;
                    // A fresh empty list replaces the old items so no stale entries remain under
                    // the error message.
                    adapter.items = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                    activity.swipeRefreshLayout.setRefreshing(false);

                    activity.flashMessage.setTitleText(error.getTitle());
                    activity.flashMessage.setSubTitleText(error.getDescription());
                    activity.flashMessage.setReTryButtonText(activity.getString(R.string.re_try));
                    activity.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(FlashMessage message) {
                            activity.flashMessage.hide(true);
                            InfoListViewActivity.showProgress(activity, true);
                            activity.loadItems();
                        }
                    });
                    activity.flashMessage.show();
                    activity.showContent(true);
                }
                catch (NullPointerException e)
                { e.printStackTrace(); }
            }
        });

    }
}
