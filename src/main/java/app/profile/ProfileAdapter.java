/*
 * Shows profile section entries in a RecyclerView with two kinds of row: header rows for HEADER
 * items and regular rows for every other type. setData replaces the whole backing list and forces
 * a full rebind. getItemViewType maps each item to view type 0 or 1, onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills the holder from the item at the same
 * position. Taps on regular rows go through onChildItemClick to the listener given at
 * construction. The theme is read once when the adapter is built and is shared with every regular
 * row holder.
 */
package app.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;
import com.albelix.v2.profile.model.ProfileSectionType;

import java.util.ArrayList;
import java.util.List;

import sections.ProfileSectionItem;

import style.AppTheme;
import style.AppTypefaces;
import style.ThemeProvider;

public final class  ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ProfileItemListener listener;
    private final AppTheme theme;
    /**
     * Owned by the adapter: setData copies the entries into this list, so changes the caller later
     * makes to its own list don't show until setData is called again.
     */
    private final List<ProfileSectionItem> sectionItems;
    public static final Companion Companion = new Companion();

    /**
     * Clears, refills and then calls notifyDataSetChanged, so every visible row is rebound with no
     * per-item animations; an empty list leaves the adapter with zero rows.
     */
    public final void setData(List<ProfileSectionItem> newData) {
        sectionItems.clear();
        sectionItems.addAll(newData);
        notifyDataSetChanged();
    }

    public ProfileAdapter(ProfileItemListener listener) {
        this.listener = listener;
        this.theme = ThemeProvider.getTheme();
        this.sectionItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.sectionItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These codes must agree with the branch in onCreateViewHolder: 0 means header, and 1
        // covers every other type, including MESSAGES and VERSION.
        return sectionItems.get(position).getType() == ProfileSectionType.HEADER ? 0 : 1;
    }

    public final void onChildItemClick(ProfileSectionItem item,int pos) {
        listener.onProfileItemClick(item, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Every view type other than 0 gets a regular row holder.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.profile_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.profile_item, parent, false);

            viewHolder = new ItemViewHolder(view, theme);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ProfileSectionItem item = sectionItems.get(position);
        // The holder's class picks the binding path, which matches the item because the holder was
        // created for the view type that getItemViewType returned for this position.
        if (holder instanceof HeaderViewHolder)
        {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.getHeaderTitle().setText(item.getName());

            // Only a header at position 0 hides its divider, so the first header has no line above
            // it while a header at position 4 shows one.
            headerViewHolder.getHeaderDivider().setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setContentDescription(item.getName());
        }else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.getChildText().setText(item.getName());
            itemViewHolder.getChildIcon().setImageResource(item.iconRes);
            // Holders are recycled, so each visibility is set both ways on every bind: the
            // notification dot shows only for MESSAGES, and a VERSION row shows the version
            // container and hides the normal item container, while every other type does the
            // reverse.
            itemViewHolder.getNotificationView().setVisibility(item.getType() == ProfileSectionType.MESSAGES ? View.VISIBLE : View.GONE);
            itemViewHolder.getVersionContainer().setVisibility(item.getType() == ProfileSectionType.VERSION ? View.VISIBLE : View.GONE);
            itemViewHolder.getItemContainer().setVisibility(item.getType() == ProfileSectionType.VERSION ? View.GONE : View.VISIBLE);
            holder.itemView.setContentDescription(item.getName());
            // Both branches set both typeface and colour, so a recycled row never keeps the
            // styling of the item it showed before: selected entries are bold in the primary
            // colour, the rest semibold in the light tint.
            if(item.selected){
                itemViewHolder.getChildText().setTypeface(AppTypefaces.INSTANCE.copy02BoldTypeface(holder.itemView.getContext()));
                itemViewHolder.getChildText().setTextColor(theme.getPrimary().getDefaultColor());
            }
            else {
                itemViewHolder.getChildText().setTypeface(AppTypefaces.INSTANCE.copy02SemiBoldTypeface(holder.itemView.getContext()));
                itemViewHolder.getChildText().setTextColor(theme.getTintAndShade().getLightColor());
            }
            // The listener is replaced on every bind and passes on the item and the position
            // captured when this bind ran.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildItemClick(item,position);
                }
            });
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerTitle;
        private final View headerDivider;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            this.headerTitle = itemView.findViewById(R.id.headerTitle);
            this.headerDivider = itemView.findViewById(R.id.headerDivider);
        }

        public final View getHeaderDivider () {
            return headerDivider;
        }

        public final TextView getHeaderTitle () {
            return headerTitle;
        }
    }

    /**
     * Regular row holder; the version label's text, font and colour come from the app and theme
     * rather than the item, so they are set once here at creation and not on each bind.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView childIcon;
        private final TextView childText;
        private final TextView versionText;
        private final View notificationView;
        private final LinearLayout itemContainer;
        private final LinearLayout versionContainer;
        private final AppTheme theme;

        public ItemViewHolder(View itemView, AppTheme theme) {
            super(itemView);
            this.theme = theme;
            this.childIcon = itemView.findViewById(R.id.childIcon);
            this.childText = itemView.findViewById(R.id.childText);
            this.versionText = itemView.findViewById(R.id.version_text);
            this.notificationView = itemView.findViewById(R.id.notification_icon);
            this.itemContainer = itemView.findViewById(R.id.item_container);
            this.versionContainer = itemView.findViewById(R.id.version_container);
            this.versionText.setTypeface(AppTypefaces.INSTANCE.copy03MediumTypeface(itemView.getContext()));
            this.versionText.setText("V "+App.instance.getVersionName());
            this.versionText.setTextColor(this.theme.getTintAndShade().getDefaultColor());
        }
        public final ImageView getChildIcon() {
            return this.childIcon;
        }

        public final TextView getChildText() {
            return this.childText;
        }

        public final TextView getVersionText()
        {
           return this.versionText;
        }
        public final View getNotificationView()
        {
            return this.notificationView;
        }
        public final LinearLayout getItemContainer()
        {
            return this.itemContainer;
        }

        public final LinearLayout getVersionContainer()
        {
            return this.versionContainer;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
