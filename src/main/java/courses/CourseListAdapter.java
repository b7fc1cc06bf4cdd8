/*
 * Binds CourseItem objects into list rows. Each inflated row keeps a ViewHolder in its tag, so the
 * lookups and colour setup happen once per row view and recycled views are only rebound. The last
 * text line joins location and categories, skipping values that are null, empty or the literal
 * text "null".
 */
package courses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelix.courses.CourseItem;
import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends ArrayAdapter<CourseItem> {
    public final Activity activity;

    public CourseListAdapter(Activity context, int resource, List<CourseItem> items) {
        super(context, resource, items);
        this.activity = context;
    }

    /**
     * Holds the row's text views; it is stored as the view tag when the row is first inflated.
     */
    public class ViewHolder{
        public TextView title;
        public TextView description;
        public TextView startTime;
        public TextView duration;
        public TextView location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseItem item = getItem(position);
        ViewHolder holder = null;

        // Only a fresh view is inflated and wired. The black text colour set here on start time
        // and duration stays in place when the view is reused.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.course_list_item, null);

            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.course_list_item_title);
            holder.description = convertView.findViewById(R.id.course_list_item_desc);
            holder.startTime = convertView.findViewById(R.id.start_time);
            holder.startTime.setTextColor(Color.BLACK);
            holder.duration = convertView.findViewById(R.id.duration);
            holder.duration.setTextColor(Color.BLACK);
            holder.location = convertView.findViewById(R.id.course_list_item_loc);

            convertView.setTag(holder);
        }

        // The holder is read back from the tag on both paths, so one binding block serves new and
        // recycled rows.
        holder = (ViewHolder) convertView.getTag();
        holder.title.setText(item.getName());
        holder.description.setText(item.shortDesc);
        holder.startTime.setText(item.startTime);
        holder.duration.setText(item.getDuration());
        // For example, location "Main Hall" with categories "Yoga" gives "Main Hall, Yoga".
        // Location "null" with categories "Yoga" gives "Yoga". If both are empty the text is "".
        ArrayList<String> strParts = new ArrayList<>();
        if(item.location != null && !"null".equals(item.location) && item.location.length() > 0 ){
            strParts.add(item.location);
        }
        if(item.categories != null && item.categories.length() > 0 && !"null".equals(item.categories)){
            strParts.add(item.categories);
        }
        String separator = ", ";
        String location = TextUtils.join(separator, strParts);
        holder.location.setText(location);
        return convertView;
    }
}
