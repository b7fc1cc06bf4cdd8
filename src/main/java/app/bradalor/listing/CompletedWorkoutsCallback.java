/*
 * Applies paged completed-workout results to CompletedWorkoutsActivity on the UI thread. Page 1
 * starts a fresh list, and later pages append to the adapter's current list. Each change of
 * section key inserts the key as a String header ahead of its items, so the adapter list mixes
 * String and ShopFrontItem entries. An error clears the list and shows the server message, with a
 * retry that goes back to page 1, resets paging and calls loadData. Both paths clear the
 * activity's loading flag and end by submitting an event log with the widgetId parameter.
 */
package app.bradalor.listing;

import app.auth.ApiRequest;
import models.ShopFrontItem;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;
import com.albelix.bradaLor.CompletedWorkoutsActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

public class CompletedWorkoutsCallback implements ApiRequest.ResponseCallback
    {
        /**
         * The activity that owns the adapter, the paging fields and the flash message updated by
         * both callbacks.
         */
        public final CompletedWorkoutsActivity activity;

        public CompletedWorkoutsCallback(CompletedWorkoutsActivity activity)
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
                    // loading is cleared first, whatever the outcome.
                    activity.loading = false;

                    // A fresh empty list replaces all loaded pages, so only the error message is
                    // left on screen.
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
                            // Retry returns to page 1 and resets paging before loadData, so the
                            // next success builds a new list instead of appending.
                            activity.page = 1;
                            activity.endOfList = true;
                            CompletedWorkoutsActivity.resetPaging(activity);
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

                    // Page 1 starts from an empty list. Any other page reuses the adapter's list
                    // object and appends to it in place.
                    ArrayList<Object> items = new ArrayList<>();

                    if (activity.page != 1)
                    {
                        items = activity.adapter.items;
                    }

                    // lastSectionKey is seeded from the last entry already shown, so a page that
                    // continues the same section adds no second header. That entry is always an
                    // item, since a header is only ever added right before its item, so the cast
                    // holds. Example: page 1 ends with key A, and page 2 brings keys A, A, B, so
                    // only a B header is added, before the third item.
                    String lastSectionKey = "";
                    if (items != null && !items.isEmpty())
                    {
                        lastSectionKey = ((ShopFrontItem) items.get(items.size() - 1)).sectionKey;
                    }

                    ArrayList<ShopFrontItem> newItems = (ArrayList<ShopFrontItem>) result;
                    // An empty page marks the end of the list.
                    activity.endOfList = newItems.isEmpty();

                    // a section header string is inserted whenever the section key changes
                    for (ShopFrontItem bradaLorItem : newItems)
                    {
                        String currentSectionKey = bradaLorItem.sectionKey;

                        if (!lastSectionKey.equals(currentSectionKey))
                        {
                            items.add(currentSectionKey);
                        }
                        items.add(bradaLorItem);

                        lastSectionKey = currentSectionKey;
                    }
                    activity.getSupportActionBar().setTitle(App.instance.getString(R.string.My_Lib_landing_completed_workouts_menu_title));

                    activity.refreshLayout.setRefreshing(false);

                    activity.adapter.items = items;
                    activity.adapter.notifyDataSetChanged();

                    activity.flashMessage.hide(false);

                    // An empty or null list shows the no-results subtitle with the retry button
                    // hidden.
                    if (items == null || items.size() == 0)
                    {
                        activity.flashMessage.setSubTitleText(activity.getString(R.string.search_no_results_title_label));
                        activity.flashMessage.hideButton();
                        activity.flashMessage.show();
                    }

                    activity.setLoadingVisible(true);

                    // The success log carries the same widgetId parameter and marks the request
                    // successful.
                    KinesisEventLog log = activity.getEventLog();
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_COMPLETED_VIDEOS_LOAD_SUCCESS.getValue());
                    log.addParameter("bradalor-widgetId", activity.widgetId);
                    EventLogSteps.setRequestAndSubmit(log, request, true);
                }
            });
        }
    }
