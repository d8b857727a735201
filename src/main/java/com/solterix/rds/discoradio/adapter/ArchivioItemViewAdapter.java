/*
 * RecyclerView adapter for a list of podcast items, each drawn by a PodcastItemView added to an
 * otherwise empty RelativeLayout container. Each holder builds its view once with the shared
 * listener, and binding just passes the item at that position and the showTitle flag to the view's
 * updateUi. sendStopBroadcast clears the playing flag on every item and redraws the list.
 */
package com.solterix.rds.discoradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.view.PodcastItemView;
import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.List;

public class ArchivioItemViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private boolean showTitle;
    /**
     * Kept by reference, so changes the caller makes to this list show up after the next notify
     * call.
     */
    private List<PodcastItemDTO> podcastItemDTOs;
    /**
     * Shared by every item view this adapter creates.
     */
    private PodcastItemView.PodcastItemListener archivioItemListener = null;

    public ArchivioItemViewAdapter(Context _context, boolean _showTitle, List<PodcastItemDTO> _podcastItemDTOs, PodcastItemView.PodcastItemListener _archivioItemListener) {
        podcastItemDTOs = _podcastItemDTOs;
        context = _context;
        archivioItemListener = _archivioItemListener;
        showTitle = _showTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // The inflated container is cast to RelativeLayout in the holder, so this layout's root
        // must be one.
        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.empty_layout_container, container, false);
        return new ArchivioItemHolder(layout);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder is cast without a check because this adapter only creates ArchivioItemHolder
        // instances.
        if (viewHolder != null) {
            ((ArchivioItemHolder) viewHolder).updateUi(podcastItemDTOs.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        if (podcastItemDTOs != null) {
            return podcastItemDTOs.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void sendStopBroadcast() {
        // Only the DTO flags change here; the views pick up the stopped state when the notify
        // below rebinds every row.
        if (podcastItemDTOs != null && podcastItemDTOs.size() > 0) {
            for (PodcastItemDTO dto : podcastItemDTOs) {
                dto.setPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    class ArchivioItemHolder extends RecyclerView.ViewHolder {

        PodcastItemView archivioItemView = null;

        public ArchivioItemHolder(View view) {
            super(view);


            // A new item view is created per holder and reused for every item bound to it, so
            // updateUi must fully reset its display.
            archivioItemView = new PodcastItemView(context);
            archivioItemView.setListener(archivioItemListener);
            archivioItemView.setTag(getItemId());
            ((RelativeLayout) view).addView(archivioItemView);
        }

        public void updateUi(PodcastItemDTO dto) {
            // A null item leaves the view showing whatever it last displayed.
            if (dto != null) {
                if (archivioItemView != null) {
                    archivioItemView.updateUi(dto, showTitle, true);
                }
            }
        }
    }

}
