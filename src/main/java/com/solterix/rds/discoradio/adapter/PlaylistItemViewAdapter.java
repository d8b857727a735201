/*
 * RecyclerView adapter for playlist entries, each drawn by a PlaylistItemView inside an empty
 * RelativeLayout container and sized from the screen width and tablet flag given at construction.
 * The constructor inserts a blank PlaylistItemDTO at index 0 of the caller's own list, so that
 * list and the item count both grow by one. notifyToRecyclerItemChanged marks entries whose id
 * matches as playing and all others as not, then redraws every row. A header holder with a heart
 * button is also defined and is built when onCreateViewHolder receives TYPE_HEADER.
 */
package com.solterix.rds.discoradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.view.PlaylistItemView;
import com.solterix.rds.library.model.PlaylistItemDTO;

import java.util.List;

public class PlaylistItemViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PlaylistItemDTO> playlistItemDTOs;
    private PlaylistItemView.PlaylistItemListener playlistItemListener = null;
    private View.OnClickListener onBigHeartClickListener = null;

    /**
     * Passed unchanged to each item view on bind, together with isTablet.
     */
    private int screenWidht;
    private boolean isTablet;
    /**
     * Set only through updateHeartState and handed to the header holder when it is bound.
     */
    private boolean thereAreFavourites;

    /**
     * View type codes compared in onCreateViewHolder; any other value there throws.
     */
    public final int TYPE_HEADER = 0;
    public final int TYPE_ITEM = 1;

    public PlaylistItemViewAdapter(Context _context, int _screenWidth, boolean _isTablet, List<PlaylistItemDTO> _playlistItemDTOs, PlaylistItemView.PlaylistItemListener _playlistItemListener, View.OnClickListener _onBigHeartClickListener) {
        // The list is not copied, so the insertion below also changes the caller's list; building
        // two adapters on the same list inserts two blank entries.
        playlistItemDTOs = _playlistItemDTOs;
        // placeholder entry at the head of the list
        playlistItemDTOs.add(0, new PlaylistItemDTO());
        context = _context;
        playlistItemListener = _playlistItemListener;
        screenWidht = _screenWidth;
        isTablet = _isTablet;
        onBigHeartClickListener = _onBigHeartClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        if (viewType == TYPE_ITEM) {
            View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.empty_layout_container, container, false);
            return new PlaylistItemHolder(layout);
        } else if (viewType == TYPE_HEADER) {
            View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.recycler_header_view, container, false);
            return new HeaderItemHolder(layout);
        } else {
            // Reached only for a view type other than the two constants above.
            throw new RuntimeException("tipo errato");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            // Dispatches on the holder's class, so any holder that is not a PlaylistItemHolder is
            // treated as the header.
            if (viewHolder instanceof PlaylistItemHolder) {
                ((PlaylistItemHolder) viewHolder).updateUi(playlistItemDTOs.get(position));
            } else {

                ((HeaderItemHolder) viewHolder).updateUi();
                ((HeaderItemHolder) viewHolder).updateState(thereAreFavourites);


            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position, including the blank entry at 0, reports TYPE_ITEM, so all rows are built
        // as PlaylistItemHolder.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (playlistItemDTOs != null) {
            return playlistItemDTOs.size();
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

    /**
     * Example: with ids [null, "a", "b"], calling ("b", true) first sets every entry to not
     * playing and then sets "b" to playing; calling with a null id, or with isChecked false,
     * leaves every entry not playing.
     */
    public void notifyToRecyclerItemChanged(String id, boolean isChecked) {
        for (int i = 0; i < playlistItemDTOs.size(); i++) {

            if (id != null) {
                playlistItemDTOs.get(i).setOnPlaying(false);
                // Entries without an id, such as ones whose getId returns null, stay not playing.
                if (playlistItemDTOs.get(i).getId() != null) {
                    if (playlistItemDTOs.get(i).getId().equals(id)) {
                        playlistItemDTOs.get(i).setOnPlaying(isChecked);
                    }
                }
            } else {
                playlistItemDTOs.get(i).setOnPlaying(false);
            }

        }

        // Redraws all rows, since any row may have changed its playing state.
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag without notifying, so a header picks it up on its next bind.
     */
    public void updateHeartState(boolean areFavourites) {
        thereAreFavourites = areFavourites;
    }

    class HeaderItemHolder extends RecyclerView.ViewHolder {
        TextView headerTexView = null;
        ImageButton headerLikeImageButton = null;

        public HeaderItemHolder(View view) {
            super(view);
            // The header layout must contain both of these ids, because the button is used right
            // away without a null check.
            headerTexView = (TextView) view.findViewById(R.id.headerTexView);
            headerLikeImageButton = (ImageButton) view.findViewById(R.id.headerLikeImageButton);
            headerLikeImageButton.setVisibility(View.VISIBLE);
            // The same click listener, given at construction, is shared by every header built.
            headerLikeImageButton.setOnClickListener(onBigHeartClickListener);
            // Text size comes from an integer resource, which setTextFont applies through
            // setTextSize.
            DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR, context.getResources().getInteger(R.integer.font_medium_extra_small), headerTexView);
        }

        public void updateUi() {

        }

        public void updateState(boolean areThere) {

        }
    }


    class PlaylistItemHolder extends RecyclerView.ViewHolder {

        PlaylistItemView playlistItemView = null;

        public PlaylistItemHolder(View view) {
            super(view);

            // Like the podcast adapter, one item view per holder, reused across binds.
            playlistItemView = new PlaylistItemView(context);
            playlistItemView.setListener(playlistItemListener);
            playlistItemView.setTag(getItemId());
            ((RelativeLayout) view).addView(playlistItemView);
        }

        public void updateUi(PlaylistItemDTO dto) {

            // The entry is passed as is, with the size values stored at construction.
            if (playlistItemView != null) {
                playlistItemView.updateUi(dto, screenWidht, isTablet);
            }

        }
    }

}
