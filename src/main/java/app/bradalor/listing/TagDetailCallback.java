/*
 * Applies the tag detail response to TagListActivity on the UI thread. Success stores the
 * TagDetail, refreshes it, sets the action bar title and gives its items to tagWidgetAdapter. An
 * error clears the stored detail and shows the server message, with a retry that resets paging and
 * calls loadData. Each path logs the tagId as sourceId and as a parameter, together with widgetId,
 * and submits with the request's outcome.
 */
package app.bradalor.listing;

import models.TagDetail;
import app.auth.ApiRequest;
import com.albelix.api.MFResponseError;
import com.albelix.pendleleisuretrust.R;
import com.albelix.bradaLor.TagListActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

public class TagDetailCallback implements ApiRequest.ResponseCallback
    {
        /**
         * The activity holding tagDetail, the adapter and the flash message that both callbacks
         * update.
         */
        public final TagListActivity activity;

        public TagDetailCallback(TagListActivity activity)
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

                    // refreshTagDetail runs after tagDetail is set to null, so it sees the cleared
                    // state.
                    activity.tagDetail = null;
                    activity.refreshTagDetail();

                    activity.flashMessage.setTitleText(error.getTitle());
                    activity.flashMessage.setSubTitleText(error.getDescription());

                    activity.flashMessage.setReTryButtonText(activity.getString(R.string.re_try));
                    activity.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener()
                    {
                        @Override
                        public void onButtonClick(FlashMessage flashMessage)
                        {
                            // Retry resets paging before loadData.
                            activity.flashMessage.hide(true);
                            activity.resetPaging();
                            activity.loadData();
                        }
                    });
                    activity.flashMessage.show();

                    activity.setLoadingVisible(true);

                    KinesisEventLog log = activity.getEventLog();
                    log.setError(error);
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_TAG_DETAIL_LOAD_FAILED.getValue());
                    log.addValue("sourceId", activity.tagId);
                    log.addParameter("bradalor-widgetId", activity.widgetId);
                    log.addParameter("tagId", activity.tagId);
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
                    // The cast lets a null result through, and the null checks below handle it.
                    activity.tagDetail = (TagDetail) result;
                    activity.refreshTagDetail();

                    // A missing detail or title leaves the action bar title empty.
                    activity.getSupportActionBar().setTitle(activity.tagDetail != null && activity.tagDetail.title != null ? activity.tagDetail.title : "");

                    // hide the refresh control
                    activity.refreshLayout.setRefreshing(false);

                    // The adapter shares the detail's own item list, or gets null when there is no
                    // detail.
                    activity.tagWidgetAdapter.items = activity.tagDetail != null ? activity.tagDetail.items : null;
                    activity.tagWidgetAdapter.notifyDataSetChanged();

                    activity.flashMessage.hide(false);

                    // A null detail, or an empty or null item list, shows the no-results title and
                    // subtitle, with no retry button.
                    if (activity.tagDetail == null || activity.tagDetail.items == null || activity.tagDetail.items.size() == 0)
                    {
                        activity.flashMessage.setTitleText(activity.getString(R.string.search_no_results_title_label));
                        activity.flashMessage.setSubTitleText(activity.getString(R.string.search_no_results_label));
                        activity.flashMessage.hideButton();
                        activity.flashMessage.show();
                    }

                    activity.setLoadingVisible(true);

                    // The success log uses the same keys as the failure log, without the error,
                    // and marks the request successful.
                    KinesisEventLog log = activity.getEventLog();
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_TAG_DETAIL_LOAD_SUCCESS.getValue());
                    log.addValue("sourceId", activity.tagId);
                    log.addParameter("bradalor-widgetId", activity.widgetId);
                    log.addParameter("tagId", activity.tagId);
                    EventLogSteps.setRequestAndSubmit(log, request, true);
                }
            });
        }
    }
