/*
 * Applies a tag's widget item list to TagListActivity on the UI thread. Success stores the items
 * on the activity's tagDetail and in tagWidgetAdapter, and shows a no-results message without
 * retry when the list is null or empty. An error shows the server message, with a retry that
 * resets paging and calls loadData. Both paths log widgetId as sourceId and as a parameter.
 */
package app.bradalor.listing;

import app.auth.ApiRequest;
import models.ShopFrontItem;
import com.albelix.api.MFResponseError;
import com.albelix.pendleleisuretrust.R;
import com.albelix.bradaLor.TagListActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

public class TagWidgetListCallback implements ApiRequest.ResponseCallback
    {
        /**
         * The activity whose tagDetail, adapter and flash message both callbacks update.
         */
        public final TagListActivity activity;

        public TagWidgetListCallback(TagListActivity activity)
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
                            // Retry resets paging first, then calls loadData.
                            activity.flashMessage.hide(true);
                            activity.resetPaging();
                            activity.loadData();
                        }
                    });
                    activity.flashMessage.show();

                    activity.setLoadingVisible(true);

                    // The failure log uses widgetId as sourceId, where TagDetailCallback uses
                    // tagId.
                    KinesisEventLog log = activity.getEventLog();
                    log.setError(error);
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_WIDGET_LIST_FAILURE.getValue());
                    log.addValue("sourceId", activity.widgetId);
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
                    // The cast checks only that the result is an ArrayList; a null result passes
                    // and is handled below.
                    ArrayList<ShopFrontItem> items = (ArrayList<ShopFrontItem>) result;

                    // hide the refresh control
                    activity.refreshLayout.setRefreshing(false);

                    // The same list object goes to the tag detail and to the adapter, and
                    // activity.tagDetail has to be non-null at this point.
                    activity.tagDetail.items = items;
                    activity.tagWidgetAdapter.items = items;
                    activity.tagWidgetAdapter.notifyDataSetChanged();

                    activity.flashMessage.hide(false);

                    // A null or empty list shows both no-results texts with the retry button
                    // hidden.
                    if (items == null || items.size() == 0)
                    {
                        activity.flashMessage.setTitleText(activity.getString(R.string.search_no_results_title_label));
                        activity.flashMessage.setSubTitleText(activity.getString(R.string.search_no_results_label));
                        activity.flashMessage.hideButton();
                        activity.flashMessage.show();
                    }

                    activity.setLoadingVisible(true);

                    // The request is logged as a success even when the list is empty.
                    KinesisEventLog log = activity.getEventLog();
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_WIDGET_LIST_SUCCESS.getValue());
                    log.addValue("sourceId", activity.widgetId);
                    log.addParameter("bradalor-widgetId", activity.widgetId);
                    EventLogSteps.setRequestAndSubmit(log, request, true);
                }
            });
        }
    }
