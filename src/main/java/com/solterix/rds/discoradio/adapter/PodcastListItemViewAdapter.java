/*
 * Shows a list of podcast categories in a RecyclerView, one row per category. Each row inflates an
 * empty container layout and adds a PodcastGroupView to it, which draws the category and passes
 * item events to the listener given to the constructor. On phones the first row gets no top margin
 * and every later row gets a configured top margin. On tablets the inflated layout parameters are
 * left as they are.
 */
package com.solterix.rds.discoradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.view.PodcastGroupView;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.List;

public class PodcastListItemViewAdapter extends RecyclerView.Adapter<PodcastListItemViewAdapter.PodcastListItemsHolder> {

    /**
     * Backing list of categories; when it is null the adapter reports zero rows.
     */
    private List<PodcastCategoryDTO> podcastCategoryDTO;
    private PodcastGroupView.PodcastItemtListener podcastItemListener;
    private Context context;
    private boolean showTitle;
    private boolean isTablet;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public PodcastListItemViewAdapter(Context context, List<PodcastCategoryDTO> podcastCategoryDTO, boolean isTablet, PodcastGroupView.PodcastItemtListener podcastItemListener) {
        this.podcastCategoryDTO = podcastCategoryDTO;
        this.context = context;
        this.podcastItemListener = podcastItemListener;
        this.isTablet = isTablet;
    }

    @Override
    public PodcastListItemsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the view
        // RecyclerView.LayoutParams, which the cast below depends on.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout_container, parent, false);

        if (!isTablet) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            if(viewType == TYPE_HEADER){
                lp.setMargins(0, 0, 0, 0);
            } else {
                // getDimension returns pixels as a float, and the cast truncates it, so 12.75
                // becomes 12.
                int padding = (int) context.getResources().getDimension(R.dimen.podcast_items_top_margin);
                lp.setMargins(0, padding, 0, 0);
            }
            v.setLayoutParams(lp);
        }
        return new PodcastListItemsHolder(v);
    }

    @Override
    public void onBindViewHolder(PodcastListItemsHolder holder, int position) {
        // The position indexes the category list directly, so each row matches one category.
        if (holder != null)
            holder.updateUi(podcastCategoryDTO.get(position));
    }

    @Override
    public int getItemCount() {
        return podcastCategoryDTO != null ? podcastCategoryDTO.size() : 0;
    }

    /**
     * Only swaps the list reference; nothing is redrawn until one of the notify methods runs.
     */
    public void upadateDatset(List<PodcastCategoryDTO> podcastCategoryDTO) {
        this.podcastCategoryDTO = podcastCategoryDTO;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void notifyItemChange(PodcastItemDTO model) {
        if (podcastCategoryDTO != null && model != null) {
            // i is the adapter position of the category being scanned. It also advances for null
            // entries, so it stays equal to the list index.
            int i = 0;
            for (PodcastCategoryDTO groupModel: podcastCategoryDTO) {
                if (groupModel != null) {
                    for (PodcastItemDTO itemDTO : groupModel.getData()) {
                        if (itemDTO.equals(model)) {
                            notifyItemChanged(i);
                        }
                        notifyItemChanged(i);
                    }
                }
                i++;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, which is what gives the first row its zero top margin in
        // onCreateViewHolder.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }


    class PodcastListItemsHolder extends RecyclerView.ViewHolder {

        PodcastGroupView podcastGroupView = null;

        /**
         * Each holder builds its own PodcastGroupView once and adds it to the container; the cast
         * assumes the inflated root is a RelativeLayout.
         */
        public PodcastListItemsHolder(View itemView) {
            super(itemView);
            podcastGroupView = new PodcastGroupView(context);
            podcastGroupView.setPodcastItemtListener(podcastItemListener);
            podcastGroupView.setTag(100);
            ((RelativeLayout)itemView).addView(podcastGroupView);
        }

        public void updateUi(PodcastCategoryDTO podcastGroupDTO) {
            if (podcastGroupView != null) {
                podcastGroupView.updateUi(podcastGroupDTO, showTitle);
            }
        }
    }
}
