/*
 * Applies paged favourite results to FavListActivity on the UI thread. Page 1 starts a new list
 * and later pages append to the adapter's current list, with no section headers, so the list holds
 * only ShopFrontItem entries. An error empties the list and shows the server message, with a retry
 * that returns to page 1 and resets paging before loadData. Both paths clear the loading flag and
 * submit an event log carrying the widgetId parameter.
 */
package app.bradalor.listing;

import app.auth.ApiRequest;
import models.ShopFrontItem;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;
import com.albelix.bradaLor.FavListActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

public class FavoritesCallback implements ApiRequest.ResponseCallback
    {
        /**
         * The activity whose adapter, paging fields and flash message both callbacks update.
         */
        public final FavListActivity activity;

        public FavoritesCallback(FavListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(ApiRequest request, MFResponseError error)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // loading is cleared before anything else.
                    activity.loading = false;

                    // All loaded pages are dropped, leaving only the error message visible.
                    activity.adapter.items = new ArrayList<>();
                    activity.adapter.notifyDataSetChanged();

                    // hide the refresh control
                    activity.refreshLayout.setRefreshing(false);

                    activity.flashMessage.setTitleText(error.getTitle());
                    activity.flashMessage.setSubTitleText(error.getDescription());

                    activity.flashMessage.setReTryButtonText(activity.getString(R.string.re_try));
                    activity.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener()
                    {
                        @Override
                        public void onButtonClick(FlashMessage flashMessage)
                        {
                            activity.flashMessage.hide(true);
                            // Retry starts over from page 1 and resets paging, so the next success
                            // replaces the list rather than extending it.
                            activity.page = 1;
                            activity.endOfList = true;
                            FavListActivity.resetPaging(activity);
                            activity.loadData();
                        }
                    });
                    activity.flashMessage.show();

                    activity.setLoadingVisible(true);

                    KinesisEventLog log = activity.getEventLog();
                    log.setError(error);
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_COMPLETED_VIDEOS_LOAD_FAILED.getValue());
                    log.addParameter("bradalor-widgetId", activity.widgetId);
                    EventLogSteps.setRequestAndSubmit(log, request, false);
                }
            });
        }

        @Override
        public void onSuccessResponse(ApiRequest request, Object result)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.loading = false;

                    // Page 1 begins with an empty list, and other pages extend the adapter's own
                    // list object in place. Example: with 20 items shown, a page 2 of 20 more
                    // leaves that same list holding 40 entries.
                    ArrayList<Object> items = new ArrayList<>();

                    if (activity.page != 1)
                    {
                        items = activity.adapter.items;
                    }

                    ArrayList<ShopFrontItem> newItems = (ArrayList<ShopFrontItem>) result;
                    // endOfList becomes true only when a page comes back empty.
                    activity.endOfList = newItems.isEmpty();

                    for (ShopFrontItem bradaLorItem : newItems)
                    {
                        items.add(bradaLorItem);
                    }
                    activity.getSupportActionBar().setTitle(App.instance.getString(R.string.My_Lib_landing_fav_menu_title));

                    activity.refreshLayout.setRefreshing(false);

                    activity.adapter.items = items;
                    activity.adapter.notifyDataSetChanged();

                    activity.flashMessage.hide(false);

                    // An empty or null list shows the no-results subtitle without the retry
                    // button.
                    if (items == null || items.size() == 0)
                    {
                        activity.flashMessage.setSubTitleText(activity.getString(R.string.search_no_results_title_label));
                        activity.flashMessage.hideButton();
                        activity.flashMessage.show();
                    }
                    activity.setLoadingVisible(true);
                    // The success log marks the request as successful (true).
                    KinesisEventLog log = activity.getEventLog();
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_COMPLETED_VIDEOS_LOAD_SUCCESS.getValue());
                    log.addParameter("bradalor-widgetId", activity.widgetId);
                    EventLogSteps.setRequestAndSubmit(log, request, true);
                }
            });
        }
    }
