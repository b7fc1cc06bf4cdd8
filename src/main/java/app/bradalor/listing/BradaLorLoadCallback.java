/*
 * Receives the outcome of a shop front load for one BradaLorFragment and applies it on the UI
 * thread. An error shows the flash message with a retry button that hides the message and calls
 * BradaLorFragment.reload. A success may update the title, filters the items when a tagDetail is
 * held, installs them in videoAdapter and shows a no-news message when the list is empty. Both
 * paths end by dismissing the loading indicator and submitting a KinesisEventLog with a failed or
 * success event type and the fragment's bradalorId as both sourceId and bradalorId parameter.
 */
package app.bradalor.listing;

import app.auth.ApiRequest;
import predicates.ItemPredicate;
import requests.ShopFrontRequest;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;
import com.albelix.bradaLor.TagListActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.EventLogSteps;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

/**
 * Handles the shop front load result for one BradaLorFragment. Both paths move onto the UI thread
 * before touching any view.
 */
public class BradaLorLoadCallback implements ApiRequest.ResponseCallback
    {
        /**
         * The fragment whose views, adapter and event log both callbacks update; it is fixed at
         * construction.
         */
        public final BradaLorFragment fragment;

        public BradaLorLoadCallback(BradaLorFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(ApiRequest request, MFResponseError error)
        {
            // If fragment.getActivity() is null, nothing is shown or logged, so the response is
            // dropped silently.
            if (fragment.getActivity() == null) return;

            // The activity is fetched again here, after the null check above, and the view work is
            // posted to the UI thread with runOnUiThread.
            fragment.getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // hide the refresh control
                    fragment.refreshLayout.setRefreshing(false);

                    // The flash message takes its title and description straight from the server
                    // error.
                    fragment.flashMessage.setTitleText(error.getTitle());
                    fragment.flashMessage.setSubTitleText(error.getDescription());

                    fragment.flashMessage.setReTryButtonText(App.getContext().getString(R.string.re_try));
                    fragment.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener()
                    {
                        @Override
                        public void onButtonClick(FlashMessage flashMessage)
                        {
                            fragment.flashMessage.hide(true);
                            // Retry hides the message with hide(true) first, then asks
                            // BradaLorFragment.reload to load this fragment again.
                            BradaLorFragment.reload(fragment);
                        }
                    });
                    fragment.flashMessage.show();

                    // dismiss the loading
                    fragment.dismissLoading();

                    // The log is filled in a fixed order: error, event type, sourceId, then the
                    // request marked as failed (false). The bradalorId parameter is added and the
                    // log submitted in one step.
                    KinesisEventLog log = fragment.getEventLog();
                    log.setError(error);
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_BRADALOR_LOAD_FAILED.getValue());
                    log.addValue("sourceId", fragment.bradalorId);
                    log.setRequest(request, false);
                    EventLogSteps.addParameterAndSubmit(log, "bradalorId", fragment.bradalorId);
                }
            });
        }

        @Override
        public void onSuccessResponse(ApiRequest request, Object result)
        {
            // With no activity the result is dropped and nothing is logged.
            if (fragment.getActivity() == null) return;

            fragment.getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The title comes from the request object, not from result. A null title keeps
                    // the previous bradalorTitle.
                    if ( ((ShopFrontRequest)request).title != null)
                    {
                        fragment.bradalorTitle = ((ShopFrontRequest) request).title;
                        // A non-null filterListener is cast to FilterBottomSheetFragment, and its
                        // getActivity() to TagListActivity, so the title is mirrored there. Any
                        // other listener type throws ClassCastException.
                        if (fragment.filterListener != null)
                        {
                            ((TagListActivity)((FilterBottomSheetFragment) fragment.filterListener).getActivity()).bradalorTitle = fragment.bradalorTitle;
                        }
                    }

                    // The result is taken as a raw ArrayList, so a result of another type fails
                    // this cast with ClassCastException.
                    ArrayList items = (ArrayList) result;
                    fragment.refreshLayout.setRefreshing(false);

                    // Items are filtered with ItemPredicate only when the fragment holds a
                    // tagDetail. removeIf changes this list in place before it becomes the
                    // adapter's list.
                    if (fragment.tagDetail != null)
                    {
                        items.removeIf(new ItemPredicate(this, 3));
                    }

                    // The adapter gets this list object itself, and notifyDataSetChanged then
                    // redraws all rows.
                    fragment.videoAdapter.items = items;
                    fragment.videoAdapter.notifyDataSetChanged();
                    // refreshAfterFilter runs only when needsFilterRefresh is set.
                    // FilterBottomSheetFragment clears that flag on the preview fragment it
                    // creates, so the preview skips this step.
                    if (fragment.needsFilterRefresh)
                    {
                        fragment.refreshAfterFilter();
                    }

                    // The message is hidden with hide(false) on every success and shown again
                    // below only for an empty or null list, carrying just the no-news subtitle.
                    fragment.flashMessage.hide(false);

                    if (items == null || items.size() == 0)
                    {
                        fragment.flashMessage.setSubTitleText(App.getContext().getString(R.string.No_News_found_));
                        fragment.flashMessage.show();
                    }

                    // dismiss the loading
                    fragment.dismissLoading();

                    // This is the same logging sequence as the error path, without setError and
                    // with the request marked successful (true).
                    KinesisEventLog log = fragment.getEventLog();
                    log.addValue("eventType", KinesisEventLog.ServerLogEventType.MF_BRADALOR_LOAD_SUCCESS.getValue());
                    log.addValue("sourceId", fragment.bradalorId);
                    log.setRequest(request, true);
                    EventLogSteps.addParameterAndSubmit(log, "bradalorId", fragment.bradalorId);
                }
            });
        }
    }
