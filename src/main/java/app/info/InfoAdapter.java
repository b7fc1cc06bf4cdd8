/*
 * Feeds Info entries into a RecyclerView as header rows and item rows, choosing a layout per view
 * type and loading each thumbnail with Glide. The items list is replaced from outside, as
 * InfoListCallback and InfoListUpdater do, followed by notifyDataSetChanged. The constructor
 * leaves items null, so getItemCount reports zero until a list is assigned. Tapping a non-header
 * row opens InfoDetailActivity with the owning activity's module and the tapped Info as Parceler
 * extras.
 */
package app.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.albelix.info.Info;
import com.albelix.info.InfoDetailActivity;
import com.albelix.info.InfoLayoutOptions;
import com.albelix.info.InfoListViewActivity;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;

import org.parceler.Parcels;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder>
{
    public Context context;
    public ArrayList<Info> items= new ArrayList<>();
    /**
     * View type returned for header rows; onCreateViewHolder checks it first, so headers get the
     * group layout whatever the item layout ids are.
     */
    public int headerType = -1; //HEADER
    /**
     * View type returned for every non-header row; onCreateViewHolder compares it with the
     * InfoLayoutOptions ids to pick the list, grid, card or overlay layout.
     */
    public int itemType = 0; //ITEM


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getIsHeader()? headerType : itemType ;
    }

    @Override
    public void onBindViewHolder(InfoAdapter.ViewHolder viewHolder, final int position) {
        Info singleItem = null;

        try {
            singleItem =  items.get(position);
        } catch (Exception e) { }

        // The holder keeps the Info so onClick can tell headers from items; it is null when the
        // position lookup failed.
        viewHolder.info = singleItem;

        // Any failure while binding is swallowed. For example, a null thumbnail URL makes
        // Uri.parse throw after the title was set, leaving the row with its title and no image.
        try {


            viewHolder.titleView.setText(singleItem.getTitle());
            Uri uri = Uri.parse(singleItem.getThumbImageUrl());
            Glide.with(context).load(uri).into(viewHolder.thumbView);

        }catch (Exception e){
        }


    }

    @Override
    public InfoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,  int viewType) {

        ViewHolder holder;

        if(viewType == headerType ) {

            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.info_list_group, viewGroup, false);

            holder = new ViewHolder(itemLayoutView);


        } else if(viewType==InfoLayoutOptions.LIST_VIEW.id ) {

            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.news_info_list_item, viewGroup, false);

            holder = new ViewHolder(itemLayoutView);


        } else if(viewType==InfoLayoutOptions.GRID_VIEW.id ) {

            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.news_info_grid_item, viewGroup, false);

            holder = new ViewHolder(itemLayoutView);
        }else if(viewType==InfoLayoutOptions.CARD_VIEW.id ) {

            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.news_info_card_item, viewGroup, false);

            holder = new ViewHolder(itemLayoutView);
        } else {

            // Fallback for any view type not matched above; this layout's title is recolored
            // white.
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.news_info_card_overlay_item, viewGroup, false);

            TextView titleTextView = itemLayoutView.findViewById(R.id.title);
            titleTextView.setTextColor(Color.WHITE);

            holder = new ViewHolder(itemLayoutView);
        }
        return holder;
    }

    /**
     * Binds the title and image views by id and hides the date view when the inflated layout has
     * one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        public ImageView thumbView;
        public TextView titleView;
        public Info info;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleView = itemLayoutView.findViewById(R.id.title);
            thumbView = itemLayoutView.findViewById(R.id.image);

            TextView dateView = itemLayoutView.findViewById(R.id.date);

            if(dateView!=null){
                dateView.setVisibility(View.GONE);
            }


            itemLayoutView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            // Header rows ignore taps.
            if(!info.getIsHeader()) {

                Intent intent = new Intent(view.getContext(), InfoDetailActivity.class);
                // The cast requires the adapter's context to be an InfoListViewActivity; its
                // module is passed alongside the tapped Info.
                intent.putExtra("Module_PARCEL_KEY",  Parcels.wrap(Module.class, ((InfoListViewActivity)context).getModule()));
                intent.putExtra("Info_PARCEL_KEY", Parcels.wrap(Info.class, info));
                view.getContext().startActivity(intent);
            }

        }
    }

    public InfoAdapter(Context context, ArrayList<Info> items) {
        this.context = context;
        // items are supplied later through the items field
        this.items = null;
    }


    @Override
    public int getItemCount() {
        int itemCount = 0;
        try{
            // A null items list, as the constructor leaves it, counts as zero rows.
            itemCount = items.size();
        }catch (NullPointerException e){
        }
        return itemCount;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id, so ids shift when entries are inserted or removed.
        return position;
    }


}
