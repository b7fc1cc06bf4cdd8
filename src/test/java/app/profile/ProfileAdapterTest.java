/*
 * Renders profile section items in a RecyclerView through ProfileAdapter and checks which views
 * each row type shows, how the selected row is styled and which taps reach the listener. setData
 * alone fills the list, with no extra layout call before the rows are read.
 */
package app.profile;

import static com.albelix.v2.profile.model.ProfileSectionType.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.*;
import com.albelix.pendleleisuretrust.R;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import sections.ProfileSectionItem;
import style.AppTypefaces;

@RunWith(RobolectricTestRunner.class)
public class ProfileAdapterTest {

    @Test
    public void rowsFollowTheirTypeAndATapReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> taps = new ArrayList<>();
        // The listener records the tapped item followed by its position.
        ProfileAdapter adapter = new ProfileAdapter((item, pos) -> taps.addAll(List.of(item, pos)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        ProfileSectionItem messages = new ProfileSectionItem(MESSAGES, "Messages", 0), info = new ProfileSectionItem(NONE, "Info", 0);
        messages.selected = true;
        adapter.setData(List.of(new ProfileSectionItem(HEADER, "Club", 0), messages, new ProfileSectionItem(HEADER, "More", 0), info,
                new ProfileSectionItem(VERSION, "Version", 0)));
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        String shown = "";
        // Each id is looked up in all five rows, giving four groups of five marks: only headers
        // have the divider, hidden on the first header and shown on the second; the notification
        // icon shows only on the MESSAGES row; the version container shows only on the VERSION
        // row; the item container shows on the two section rows and is gone on the VERSION row.
        for (int id : new int[] {R.id.headerDivider, R.id.notification_icon, R.id.version_container, R.id.item_container}) {
            for (int i = 0; i < 5; i++) {
                View view = rows.getChildAt(i).findViewById(id);
                shown += view == null ? "-" : view.getVisibility() == View.VISIBLE ? "V" : "G";
            }
        }
        assertEquals("G-V---V-GG-G-GV-V-VG", shown);
        // The selected row uses the primary colour and bold face, other rows the light tint and
        // semibold face.
        TextView selected = rows.getChildAt(1).findViewById(R.id.childText), other = rows.getChildAt(3).findViewById(R.id.childText);
        assertEquals(List.of(context.getColor(R.color.primary), AppTypefaces.INSTANCE.copy02BoldTypeface(context),
                context.getColor(R.color.tint_shade_light), AppTypefaces.INSTANCE.copy02SemiBoldTypeface(context)),
                List.of(selected.getCurrentTextColor(), selected.getTypeface(), other.getCurrentTextColor(), other.getTypeface()));
        // The header tap reports nothing, so only the info row and its position 3 end up recorded.
        rows.getChildAt(0).performClick();
        rows.getChildAt(3).performClick();
        assertEquals(List.of(info, 3), taps);
    }
}
