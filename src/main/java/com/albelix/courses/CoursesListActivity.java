/*
 * Loads the club's course list and hands it to a CourseListFragment. onCreate titles the screen
 * from the Module extra, wires pull-to-refresh and the flash message, then calls load. load turns
 * the refresh indicator on and sends a CourseItemsRequest with this activity as its listener. Both
 * callbacks post their work with runOnUiThread, so views are only touched on the UI thread.
 * Success replaces the fragment with a new one that holds the items and the share. An error shows
 * the flash message, and its retry calls load again.
 */
package com.albelix.courses;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.club.AppContext;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import courses.CourseItemsRequest;
import courses.CourseListFragment;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * The courses module: loads the club's courses and shows them in a CourseListFragment under a
 * pull-to-refresh; an error shows its title and message with a retry button.
 */
public class CoursesListActivity extends AppCompatActivity implements BaseApiClient.Listener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        // With no Module extra the default title stays; the null check keeps setTitle from reading
        // a null module.
        Module module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        if (module != null) {
            setTitle(module.name);
        }
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::load);
        flashMessage = findViewById(R.id.courses_flash_message);
        load();
    }

    public void load() {
        swipeRefreshLayout.setRefreshing(true);
        new CourseItemsRequest(this, AppContext.getInstance().getClubId()).execute();
    }

    @Override
    public void onSuccessResponse(BaseApiClient source, Object result) {
        // The result is the CourseItemsRequest itself, and its courseItems and share fields carry
        // the answer.
        CourseItemsRequest request = (CourseItemsRequest) result;
        runOnUiThread(() -> show(request));
    }

    public void show(CourseItemsRequest request) {
        swipeRefreshLayout.setRefreshing(false);
        // Clears an error shown by an earlier failed load.
        flashMessage.hide(false);
        Bundle args = new Bundle();
        args.putParcelable("courseList", Parcels.wrap(ArrayList.class, request.courseItems));
        args.putParcelable("share", request.share);
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        // replace drops the fragment of any earlier load, so a refresh swaps the list instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.course_list_container, fragment, null).commit();
    }

    @Override
    public void onErrorResponse(BaseApiClient source, MFResponseError error) {
        runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.showError(error, this::load);
        });
    }
}
