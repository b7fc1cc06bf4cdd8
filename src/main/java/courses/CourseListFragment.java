/*
 * Shows a list of courses passed in the fragment arguments and opens a details screen for a tapped
 * course. It also keeps the host's swipe-to-refresh enabled only while the list is at its very
 * top. Arguments must carry "courseList" as a Parcels-wrapped list and may carry a parcelable
 * "share". The host must be a CoursesListActivity, because the scroll listener casts to it to
 * reach swipeRefreshLayout.
 */
package courses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.albelix.courses.ActivityCourseDetails;
import com.albelix.courses.CourseItem;
import com.albelix.courses.CoursesListActivity;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;

import org.parceler.Parcels;
import sharing.ShareDetails;

public class CourseListFragment extends Fragment {
    public ListView listView;
    public CourseListAdapter adapter;
    public ArrayList<CourseItem> courseItems;
    public ShareDetails share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_course_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // getArguments() is used directly, so the fragment must be created with arguments.
        Bundle extras  = getArguments();
        courseItems = Parcels.unwrap(extras.getParcelable("courseList"));
        share = extras.getParcelable("share");
        // Without a list nothing is set up: no message, no adapter and no listeners.
        if(courseItems == null){
            return;
        }


        // An empty list shows the "no course" flash message and then still attaches an empty
        // adapter and the listeners.
        if(courseItems == null || courseItems.size() == 0){
            FlashMessage flashMessage = view.findViewById(R.id.flash_message);
            flashMessage.setSubTitleText(getString(R.string.No_Course_found));
            flashMessage.show();
        }

        listView = view.findViewById(R.id.list_view);
        // Resource 0 is passed because the adapter inflates its own row layout in getView.
        adapter = new CourseListAdapter(getActivity(), 0, courseItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CourseItem item = adapter.getItem(position);
                Activity activity = getActivity();
                Intent intent = new Intent(activity, ActivityCourseDetails.class);
                // The item goes in wrapped by Parcels under "CourseItem_PARCEL_KEY", and
                // share is forwarded so the details screen gets the same share data.
                intent.putExtra("CourseItem_PARCEL_KEY", Parcels.wrap(CourseItem.class, item));
                intent.putExtra("share", share);
                activity.startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first child's top is 0 when the list rests at the top and negative once
                // scrolled partway; an empty list counts as 0. For example, firstVisibleItem 0
                // with top -12 disables refresh, and top 0 enables it.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ?
                        0 : listView.getChildAt(0).getTop();
                Log.d("setOnScrollListener", "setOnScrollListener");
                CoursesListActivity parentActivity = (CoursesListActivity) getActivity();
                parentActivity.swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }
}
