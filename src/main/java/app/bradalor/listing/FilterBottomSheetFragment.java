/*
 * Bottom-anchored dialog, sized to 80% of the display height, that previews a tag's items while
 * filter sections are chosen. On first creation it takes a deep copy of originalSections as
 * sectionsAtOpen. It also embeds a BradaLorFragment that shares the same tagDetail and the same
 * originalSections list object, and registers itself as that fragment's filter listener. Go hands
 * originalSections back to the hosting TagListActivity and reloads. Cancel hands back the copy
 * instead and also refreshes the tag detail. The info line shows resultCount, which starts from
 * the tag detail's item count.
 */
package app.bradalor.listing;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import models.TagDetail;
import theme.ThemeManager;

import com.devspark.robototextview.widget.RobotoButton;
import com.albelix.module.BradaLorModule;
import com.albelix.myfitapplib.App;
import com.albelix.bradaLor.TagListActivity;
import com.albelix.bradaLor.modal.TagGroupSection;

import java.util.ArrayList;

/**
 * Bottom sheet for choosing filters. It embeds a BradaLorFragment preview and hands the chosen
 * sections back to TagListActivity on close.
 */
public class FilterBottomSheetFragment extends androidx.fragment.app.DialogFragment implements BradaLorFragment.FilterListener
    {
        /**
         * onViewCreated reads this tag's items and title, so it has to be set before the view is
         * created.
         */
        public TagDetail tagDetail;
        public RobotoButton cancelButton;
        public RobotoButton goButton;
        public TextView titleView;
        public TextView infoView;

        public BradaLorModule bradaLorModule;
        /**
         * Passed as-is to BradaLorFragment.newInstance. The default is an empty query.
         */
        public String filterQuery = "";
        /**
         * Given to the preview fragment and, on Go, to TagListActivity as the same list object,
         * not as a copy.
         */
        public ArrayList<TagGroupSection> originalSections;
        /**
         * A deep copy of originalSections taken on first creation, which Cancel hands back to undo
         * changes.
         */
        public ArrayList<TagGroupSection> sectionsAtOpen;
        /**
         * The number of matching items shown in infoView. onViewCreated sets it to
         * tagDetail.items.size().
         */
        public int resultCount;

        /**
         * Chooses plural, singular or no-results text. Example: 3 fills the found_n_items format
         * with 3, 1 uses found_n_item, and 0 or a negative count gives the no-results label.
         */
        public void updateResultCount()
        {
            String countText;
            if (resultCount > 0)
            {
                countText = String.format(App.instance.getString(resultCount > 1 ? com.albelix.pendleleisuretrust.R.string.found_n_items : com.albelix.pendleleisuretrust.R.string.found_n_item), resultCount);
            }
            else
            {
                countText = App.instance.getString(com.albelix.pendleleisuretrust.R.string.search_no_results_title_label);
            }
            infoView.setText(countText);
        }

        @Override
        public void onResume()
        {
            // The window layout is applied on every resume, before super.onResume, so the sheet
            // keeps its height and bottom gravity each time it comes back.
            Window window = getDialog().getWindow();
            // Set layout
            Point size = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(size);
            // Height is 80% of the display, for example a display height
            // of 2000 px gives 1600.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.8));
            // Set gravity
            window.setGravity(Gravity.BOTTOM);
            super.onResume();
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // After super.onStart, the container holding this view gets a transparent background,
            // so only the sheet's own layout is drawn.
            View parent = (View) getView().getParent();
            parent.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            // resultCount is reset from tagDetail on each view creation and then shown by
            // updateResultCount at the end of this method.
            resultCount = tagDetail.items.size();
            cancelButton = view.findViewById(com.albelix.pendleleisuretrust.R.id.cancel_button);
            goButton = view.findViewById(com.albelix.pendleleisuretrust.R.id.go_button);
            titleView = view.findViewById(com.albelix.pendleleisuretrust.R.id.titleTxtView);
            infoView = view.findViewById(com.albelix.pendleleisuretrust.R.id.infoTxtView);
            LinearLayout headerView = view.findViewById(com.albelix.pendleleisuretrust.R.id.headerView);
            headerView.setBackgroundColor(ThemeManager.getInstance().getHeaderColor());
            cancelButton.setTextColor(ThemeManager.getInstance().getTextColor());
            goButton.setTextColor(ThemeManager.getInstance().getTextColor());
            titleView.setTextColor(ThemeManager.getInstance().getTextColor());
            infoView.setTextColor(ThemeManager.getInstance().getTextColor());
            titleView.setText(tagDetail.title);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // sectionsAtOpen may be null here if originalSections was null when the
                    // sheet opened.
                    TagListActivity tagActivity = (TagListActivity) getActivity();
                    // restore the sections copied when the sheet was opened
                    tagActivity.filterSections = sectionsAtOpen;
                    // Unlike Go, Cancel also calls refreshTagDetail and applies the selection a
                    // second time before dismissing.
                    tagActivity.applySelection();
                    tagActivity.loadData();
                    tagActivity.resetPaging();
                    tagActivity.refreshTagDetail();
                    tagActivity.applySelection();
                    dismiss();
                }
            });
            goButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    TagListActivity tagActivity = (TagListActivity) getActivity();
                    // Go keeps the sections as edited through the preview, since the preview
                    // fragment was given this same list.
                    tagActivity.filterSections = originalSections;
                    tagActivity.applySelection();
                    tagActivity.loadData();
                    tagActivity.resetPaging();
                    dismiss();
                }
            });
            // Copies and the child fragment are made only on first creation. After recreation
            // neither is rebuilt, and sectionsAtOpen keeps whatever value the field holds.
            if (savedInstanceState == null)
            {
                if (originalSections != null)
                {
                    sectionsAtOpen = new ArrayList<>();
                    for (TagGroupSection section : originalSections)
                    {
                        // Each section is copied with copy(), so sectionsAtOpen is a separate
                        // list from originalSections.
                        sectionsAtOpen.add(section.copy());
                    }
                }
                BradaLorFragment fragment = BradaLorFragment.newInstance(bradaLorModule, filterQuery);
                fragment.needsFilterRefresh = false;
                fragment.tagDetail = tagDetail;
                fragment.sections = originalSections;
                // This lets BradaLorLoadCallback reach the hosting TagListActivity through this
                // sheet to set bradalorTitle.
                fragment.filterListener = this;
                // The preview is placed with the child fragment manager into
                // filter_content_fragment, so it lives inside this sheet.
                androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(com.albelix.pendleleisuretrust.R.id.filter_content_fragment, fragment, null);
                transaction.commit();
            }
            updateResultCount();
        }

        /**
         * Only true changes the text, to an ellipsis. False leaves it until updateResultCount
         * writes a count again.
         */
        public void setLoading(boolean loading)
        {
            if (loading)
            {
                infoView.setText("...");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // The layout is inflated with attachToRoot false; the dialog attaches the returned
            // view itself.
            return inflater.inflate(com.albelix.pendleleisuretrust.R.layout.filter_bottom_sheet_model, container, false);
        }
    }
