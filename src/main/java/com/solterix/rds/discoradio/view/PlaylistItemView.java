/*
 * A playlist row showing a cover image, title, artist, a play/pause indicator, a "new" badge and a
 * favourite button. The constructor inflates playlist_item_view and binds the children. updateUi
 * then fills them from a PlaylistItemDTO and sizes the cover, and can be called again to reuse the
 * row for another item. The row keeps the last DTO, which the favourite button's click handler
 * forwards to the PlaylistItemListener. The cover width lives in a static field, so all rows share
 * it.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.view.SolterixImageView;

public class PlaylistItemView extends RelativeLayout {

    private static final String TAG = "PlaylistItemView";
    private TextView playlistItemTitleTextView, playlistItemAuthorTextView;
    private SolterixImageView playlistItemImageview;
    private ImageView playlistItemNewImageView, playlistItemPlayPauseImageView;
    private ImageButton playlistItemFavouriteImageButton;
    private RelativeLayout playlistItemImageContainer;
    /**
     * Computed once: after the first nonzero parent width sets it, later rows reuse that value
     * even if their parent width differs. A zero parent width instead overwrites it with the
     * dimension resource.
     */
    private static int imageViewWidth = 0;

    private PlaylistItemListener listener;

    private PlaylistItemDTO playlistItemDTO;

    public PlaylistItemView(Context context) {
        super(context);

        initView(context);
    }

    public PlaylistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public PlaylistItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void initView(Context context) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.playlist_item_view, this, true);

        playlistItemImageview = (SolterixImageView) view.findViewById(R.id.playlistItemImageview);
        playlistItemNewImageView = (ImageView) view.findViewById(R.id.playlistItemNewImageView);
        playlistItemTitleTextView = (TextView) view.findViewById(R.id.playlistItemTitleTextView);
        playlistItemAuthorTextView = (TextView) view.findViewById(R.id.playlistItemAuthorTextView);
        playlistItemPlayPauseImageView = (ImageView) view.findViewById(R.id.playlistItemPlayPauseImageView);
        playlistItemFavouriteImageButton = (ImageButton) view.findViewById(R.id.playlistItemFavouriteImageButton);
        // onLikeClickListener is an instance field initializer. Java runs it before the
        // constructor body, so the listener is already set when a constructor calls initView.
        playlistItemFavouriteImageButton.setOnClickListener(onLikeClickListener);
        playlistItemImageContainer = (RelativeLayout) view.findViewById(R.id.playlistItemImageContainer);

        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR, context.getResources().getInteger(R.integer.font_medium_extra_small), playlistItemTitleTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR, context.getResources().getInteger(R.integer.font_small), playlistItemAuthorTextView);

        // Starts unselected; updateUi later applies the item's real favourite state.
        playlistItemFavouriteImageButton.setSelected(false);
    }

    public void updateUi(PlaylistItemDTO playlistItemDTO, int parentViewWidth, boolean isTablet) {

        this.playlistItemDTO = playlistItemDTO;

        // Clears the old image, badge and favourite state first, so a row reused for another item
        // shows nothing left over from the previous one.
        playlistItemImageview.removeAppendTask();
        playlistItemImageview.setImageBitmap(null);
        playlistItemNewImageView.setVisibility(View.GONE);

        // imposta dimensione imageview
        setImageviewSize(parentViewWidth, isTablet);

        playlistItemFavouriteImageButton.setSelected(false);

        if (this.playlistItemDTO != null) {

            playlistItemFavouriteImageButton.setSelected(playlistItemDTO.isFavourite());

            String defaultVal = "";
            // A null title or artist becomes an empty string rather than keeping the previous
            // item's text.
            playlistItemTitleTextView.setText(this.playlistItemDTO.getTitle() != null ? this.playlistItemDTO.getTitle() : defaultVal);
            playlistItemAuthorTextView.setText(this.playlistItemDTO.getArtist() != null ? this.playlistItemDTO.getArtist() : defaultVal);
            if (this.playlistItemDTO.getCover_medium() != null) {
                // The cover is loaded as a remote file through the application's shared memory
                // cache. Without a cover URL the image stays empty.
                playlistItemImageview.loadBitmap(this.playlistItemDTO.getCover_medium(), SolterixImageView.ResType.REMOTE_FILE, DiscoradioApplication.getMemoryCache());
            } else {
                playlistItemImageview.setImageBitmap(null);
            }

            boolean isPlaying = this.playlistItemDTO.isOnPlaying();
            // Selected means the item is not playing; the indicator's drawable chooses its look
            // from this state.
            if (!isPlaying) {
                playlistItemPlayPauseImageView.setSelected(true);
            } else {
                playlistItemPlayPauseImageView.setSelected(false);
            }

            // The badge shows only when the value is exactly the string "1". Null, "0" or any
            // other value hides it.
            if (this.playlistItemDTO.getNewValue() != null && this.playlistItemDTO.getNewValue().equals("1")) {
                playlistItemNewImageView.setVisibility(View.VISIBLE);
            } else {
                playlistItemNewImageView.setVisibility(View.GONE);
            }

        } else {
            // With a null DTO the row is blanked. The favourite button then does nothing, because
            // its click handler also checks for a null DTO.
            playlistItemTitleTextView.setText("");
            playlistItemAuthorTextView.setText("");
            playlistItemImageview.setImageBitmap(null);
            playlistItemImageview.setOnClickListener(null);
            playlistItemNewImageView.setVisibility(View.GONE);
            playlistItemPlayPauseImageView.setSelected(false);

            playlistItemFavouriteImageButton.setSelected(false);
        }
    }

    private void setImageviewSize(int parentViewWidth, boolean isTablet) {
        // Two cases. With a known parent width, the cover width is a percentage of it and the row
        // height is derived from that width. With width 0, the cover falls back to the
        // playlist_image_view_size dimension and the row height is left unchanged.
        if (parentViewWidth != 0) {

            if (imageViewWidth == 0) {

                int tempWidth = 0;

                if (!isTablet) {
                    // Example: a 1080 px parent gives 299 on a phone (27.7%) and 162 on a tablet
                    // (15%), both truncated.
                    tempWidth = (int) (parentViewWidth * 27.7 / 100);
                } else {
                    tempWidth = (int) (parentViewWidth * 15.0 / 100.0);
                }

                imageViewWidth = tempWidth;
            }

            // imposta altezza view
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // Height is the cover width divided by 0.6, so a 299 px cover gives 498.33, stored as
            // 498. The cast requires the row to already carry RelativeLayout.LayoutParams.
            params.height = (int) (imageViewWidth / 0.6);
            this.setLayoutParams(params);

        } else {
            imageViewWidth = (int) getContext().getResources().getDimension(R.dimen.playlist_image_view_size);
        }

        // In both cases the cover container is made square at imageViewWidth.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playlistItemImageContainer.getLayoutParams();
        layoutParams.height = imageViewWidth;
        layoutParams.width = imageViewWidth;
        playlistItemImageContainer.setLayoutParams(layoutParams);
    }

    public void updateForPlay() {
        // Only makes the indicator visible; its selected state still comes from updateUi.
        playlistItemPlayPauseImageView.setVisibility(View.VISIBLE);
    }

    public void updateForStop() {

    }

    public PlaylistItemDTO getPlaylistItemDTO() {
        return playlistItemDTO;
    }

    View.OnClickListener onLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The like click is forwarded only when a DTO, its song id and a listener are all
            // present; otherwise it is ignored.
            if (playlistItemDTO != null && playlistItemDTO.getIdsong() != null && listener != null) {
                listener.onPlaylistItemLikeClick(playlistItemDTO);
            }
        }
    };

    public void setListener(PlaylistItemListener listener) {
        this.listener = listener;
    }

    /**
     * Hides or restores the title, artist and favourite button together. The cover, badge and play
     * indicator are not changed.
     */
    public void hideExtraData(boolean hideExtra) {
        if (playlistItemAuthorTextView != null) {
            playlistItemAuthorTextView.setVisibility(hideExtra ? View.GONE : View.VISIBLE);
        }

        if (playlistItemTitleTextView != null) {
            playlistItemTitleTextView.setVisibility(hideExtra ? View.GONE : View.VISIBLE);
        }

        if (playlistItemFavouriteImageButton != null) {
            playlistItemFavouriteImageButton.setVisibility(hideExtra ? View.GONE : View.VISIBLE);
        }
    }

    public interface PlaylistItemListener {
        void onPlaylistItemClick(PlaylistItemView item);

        void onPlaylistItemLikeClick(PlaylistItemDTO item);
    }
}
