/*
 * Applies a loaded info list to the activity on the UI thread. A list of exactly one header
 * followed by one item, when the activity's openSingleItemDirectly is set, opens that item's
 * detail screen and finishes the list screen. Any other list becomes the adapter's items, and the
 * loading, refresh and message state is cleared.
 */
package app.info;

import android.content.Intent;

import com.albelix.info.Info;
import com.albelix.info.InfoDetailActivity;
import com.albelix.info.InfoListViewActivity;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;

import org.parceler.Parcels;

import java.util.ArrayList;

public class InfoListUpdater implements Runnable
{
    public final InfoListCallback owner;
    public final  ArrayList results;

    public InfoListUpdater(InfoListCallback theOwner, ArrayList list) {
        owner = theOwner;
        results = list;
    }

    @Override
    public void run() {

        // For example, [header, item] opens the item directly, while [header, header] or [item,
        // item] falls through to the normal list.
        if(results.size()==2){
            if(((Info)results.get(0)).getIsHeader() && !((Info)results.get(1)).getIsHeader()) {


                if(owner.activity.openSingleItemDirectly) {

                    Intent intent = new Intent(owner.activity, InfoDetailActivity.class);
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class, owner.activity.getModule()));
                    intent.putExtra("Info_PARCEL_KEY", Parcels.wrap(Info.class, ((Info)results.get(1))));
                    owner.activity.startActivity(intent);
                    // Finishing keeps Back on the detail screen from returning to a list with a
                    // single entry.
                    owner.activity.finish();

                    return;
                }

            }

        }


        try{

            InfoAdapter adapter = owner.activity.adapter;
            adapter.items = results;
            adapter.notifyDataSetChanged();
            InfoListViewActivity.setLoading(owner.activity, false);

            owner.activity.swipeRefreshLayout.setRefreshing(false);
            owner.activity.flashMessage.hide(false);
            owner.activity.showContent(true);

            // An empty result shows the no-news message over the now empty list.
            if (results == null || results.size()==0){
                owner.activity.flashMessage.setSubTitleText(owner.activity.getString(R.string.No_News_found_));
                owner.activity.flashMessage.show();
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }
}
