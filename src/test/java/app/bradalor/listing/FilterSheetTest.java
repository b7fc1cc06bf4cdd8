package app.bradalor.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.AppTestSupport.await;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.bradaLor.TagListActivity;
import com.albelix.bradaLor.VideoTestServer;
import com.albelix.bradaLor.modal.TagGroupSection;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterSheetTest {
    static final String MODULE = "{\"id\":7,\"name\":\"Videos\",\"type\":\"BRADALOR\",\"bradalorId\":\"front\",\"tagId\":\"yoga\",\"widgetId\":\"w1\"}";
    VideoTestServer server;
    TagListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new VideoTestServer();
        server.answer("tags/yoga", 200, "{\"title\":\"Yoga\",\"sections\":[{\"title\":\"Level\",\"tags\":[\"Beginner\",\"Advanced\"]}],\"items\":"
                + VideoTestServer.items("a", "b", "c").split("\"items\":")[1]);
        server.answer("widgets/w1/items", 200, VideoTestServer.items("a"));
        activity = Robolectric.buildActivity(TagListActivity.class, VideoTestServer.intent(MODULE)).setup().get();
        await(() -> activity.tagDetail != null);
    }

    Dialog open() {
        activity.filterButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        await(() -> sheet.findViewById(R.id.progress).getVisibility() == View.GONE);
        return sheet;
    }

    String info(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.infoTxtView)).getText().toString();
    }

    CheckBox box(Dialog sheet, int index) {
        return (CheckBox) ((ViewGroup) sheet.findViewById(R.id.filter_sections)).getChildAt(1 + index);
    }

    @Test
    public void sheetShowsPreviewAndCountsWhatTheChoiceFinds() {
        server.answer("front/shopfront", 200, VideoTestServer.items("banner", "a", "b", "c"))
                .answer("front/shopfront", 200, VideoTestServer.items("a")).answer("front/shopfront", 200, VideoTestServer.items());
        Dialog sheet = open();
        assertTrue(sheet.isShowing());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals((int) (size.y * 0.8), sheet.getWindow().getAttributes().height);
        assertEquals("Yoga", ((TextView) sheet.findViewById(R.id.titleTxtView)).getText().toString());
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.video_list)).getAdapter().e());
        assertEquals("Library", activity.bradalorTitle);
        assertEquals("Found 3 items", info(sheet));

        box(sheet, 0).setChecked(true);
        assertEquals("...", info(sheet));
        await(() -> info(sheet).equals("Found 1 item"));
        assertEquals(Arrays.asList("", "Beginner"), server.sent("front/shopfront", "tags"));

        box(sheet, 1).setChecked(true);
        await(() -> info(sheet).equals(activity.getString(R.string.search_no_results_title_label)));
        FlashMessage flash = sheet.findViewById(R.id.flash_message);
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals("No News found", flash.subTitleView.getText().toString());
    }

    @Test
    public void cancelHandsBackTheCopiesAndGoTheChosenSections() {
        server.answer("front/shopfront", 200, VideoTestServer.items("a"));
        ArrayList<TagGroupSection> original = activity.filterSections;
        Dialog sheet = open();
        box(sheet, 0).setChecked(true);
        await(() -> info(sheet).equals("Found 1 item"));
        sheet.findViewById(R.id.cancel_button).performClick();
        assertFalse(sheet.isShowing());
        assertNotSame(original, activity.filterSections);
        assertEquals(Collections.emptyList(), TagGroupSection.selectedTags(activity.filterSections));
        await(() -> server.sent("widgets/w1/items", "tags").size() == 1);
        assertEquals("", server.sent("widgets/w1/items", "tags").get(0));

        ArrayList<TagGroupSection> reopened = activity.filterSections;
        Dialog again = open();
        box(again, 1).setChecked(true);
        await(() -> info(again).equals("Found 1 item"));
        again.findViewById(R.id.go_button).performClick();
        assertFalse(again.isShowing());
        assertSame(reopened, activity.filterSections);
        assertEquals("Filter (1)", activity.filterButton.getText().toString());
        await(() -> server.sent("widgets/w1/items", "tags").size() == 2);
        assertEquals("Advanced", server.sent("widgets/w1/items", "tags").get(1));
        await(() -> activity.tagWidgetAdapter.e() == 1);
    }

    @Test
    public void previewErrorShowsRetryThatLoadsAgain() {
        server.answer("front/shopfront", 500, "{}").answer("front/shopfront", 200, VideoTestServer.items("a", "b"));
        Dialog sheet = open();
        FlashMessage flash = sheet.findViewById(R.id.flash_message);
        assertEquals(View.VISIBLE, flash.button.getVisibility());
        assertEquals(activity.getString(R.string.default_unknown_error_title), flash.titleView.getText().toString());

        flash.button.performClick();
        await(() -> ((RecyclerView) sheet.findViewById(R.id.video_list)).getAdapter().e() == 2);
        assertEquals(View.GONE, flash.getVisibility());
    }
}
