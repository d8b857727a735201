/*
 * Card view that shows one PlaylistItemDTO as cover image, title and artist, and forwards taps on
 * the whole card. The constructor inflates the layout and keeps the three child views;
 * updateWithItem stores the item and fills them, using empty text and a bundled placeholder
 * drawable when values are missing. The tap listener hands the stored item and this card to the
 * listener. Taps are ignored until both setListener and updateWithItem have run.
 */
package com.solterix.rds.discoradio.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * Song card of the home playlist row: cover, title and artist. A tap goes to the listener.
 */
public class DCRHomePlaylistItemView extends RelativeLayout {

    /**
     * Receives the bound item together with the card, so the caller can tell which card was
     * tapped.
     */
    public interface DCRHomePlaylistItemListener {
        void onPlaylistItemTap(PlaylistItemDTO playlistItem, DCRHomePlaylistItemView view);
    }

    private SolterixImageView homePlaylistItemCoverImageView;
    private TextView homePlaylistItemTitleTextView;
    private TextView homePlaylistItemArtistTextView;

    private DCRHomePlaylistItemListener listener;
    /**
     * Last item given to updateWithItem; null before the first bind, which makes taps no-ops.
     */
    private PlaylistItemDTO playlistItem;

    public DCRHomePlaylistItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dcr_home_playlist_item_view, this, true);
        homePlaylistItemCoverImageView = (SolterixImageView) view.findViewById(R.id.homePlaylistItemCoverImageView);
        homePlaylistItemTitleTextView = (TextView) view.findViewById(R.id.homePlaylistItemTitleTextView);
        homePlaylistItemArtistTextView = (TextView) view.findViewById(R.id.homePlaylistItemArtistTextView);

        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 14, homePlaylistItemTitleTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 13, homePlaylistItemArtistTextView);

        // The click listener sits on the card itself, so a tap anywhere on it counts.
        setOnClickListener(tapListener);
    }

    public void setListener(DCRHomePlaylistItemListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinding overwrites all three views, so nothing from an earlier item is left behind; item
     * itself must not be null since its getters are called directly.
     */
    public void updateWithItem(PlaylistItemDTO item) {
        this.playlistItem = item;

        homePlaylistItemTitleTextView.setText(item.getTitle() != null ? item.getTitle() : "");
        homePlaylistItemArtistTextView.setText(item.getArtist() != null ? item.getArtist() : "");
        // A null cover URL loads the placeholder drawable by its resource name; both paths share
        // the application memory cache.
        if (item.getCover_medium() != null) {
            homePlaylistItemCoverImageView.loadBitmap(item.getCover_medium(), SolterixImageView.ResType.REMOTE_FILE, DiscoradioApplication.getMemoryCache());
        } else {
            homePlaylistItemCoverImageView.loadBitmap("dcr_placeholder_cover", SolterixImageView.ResType.DRAWABLE, DiscoradioApplication.getMemoryCache());
        }
    }

    private View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null && playlistItem != null) {
                listener.onPlaylistItemTap(playlistItem, DCRHomePlaylistItemView.this);
            }
        }
    };
}
