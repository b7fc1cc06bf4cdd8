/*
 * Shows one course from its parcelled CourseItem and an optional ShareDetails extra. onCreate
 * fills each text view through show, which treats null, empty and "null" alike as missing. It also
 * hides the share button when no share details came. share builds a plain-text send intent from
 * the course name and those details and opens a chooser.
 */
package com.albelix.courses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.albelix.pendleleisuretrust.R;

import org.parceler.Parcels;

import sharing.ShareDetails;

/**
 * One course: its name, times, place and texts (a missing or "null" part is hidden), and a share
 * button that sends the course with the club's share details, when there are any.
 */
public class ActivityCourseDetails extends AppCompatActivity {
    public CourseItem item;
    public ShareDetails share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        // The course extra is required: item is used without a null check.
        item = Parcels.unwrap(getIntent().getParcelableExtra("CourseItem_PARCEL_KEY"));
        // ShareDetails is read as a plain Parcelable rather than through Parcels, and it is null
        // when absent.
        share = getIntent().getParcelableExtra("share");
        setTitle(item.getName());
        show(R.id.course_name, item.getName());
        show(R.id.course_start_time, item.startTime);
        show(R.id.course_duration, item.getDuration());
        show(R.id.course_location, item.location);
        show(R.id.course_categories, item.categories);
        show(R.id.course_short_desc, item.shortDesc);
        show(R.id.course_description, item.description);
        View shareButton = findViewById(R.id.course_share);
        // Hiding the button keeps share from running without details, since it reads share's
        // fields directly.
        shareButton.setVisibility(share == null ? View.GONE : View.VISIBLE);
        shareButton.setOnClickListener(v -> share());
    }

    private void show(int id, String text) {
        TextView view = findViewById(id);
        // "null" counts as missing because CourseItem reads a JSON null as that text.
        boolean missing = text == null || text.isEmpty() || "null".equals(text);
        view.setText(missing ? "" : text);
        view.setVisibility(missing ? View.GONE : View.VISIBLE);
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.title)
                .putExtra(Intent.EXTRA_TEXT, item.getName() + "\n" + share.text + "\n" + share.url);
        startActivity(Intent.createChooser(send, share.title));
    }
}
