/*
 * Shows one podcast category as a card: a remote cover image, an upper-cased title and three
 * PodcastItemView slots. updateUi binds the category, hides every slot, then fills and shows the
 * first two slots with the first two items and turns the third slot into an archive link when a
 * third entry exists. Each visible slot reports taps back here through PodcastItemListener, and
 * this view forwards them to its own PodcastItemtListener, either with the category name or, for a
 * null item, as an archive request. updateForPlay and updateForStop push outside playback state
 * into the slots.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.view.SolterixImageView;

import java.util.Date;

public class PodcastGroupView extends RelativeLayout implements PodcastItemView.PodcastItemListener {
    private final static String TAG = "PodcastGroupView";
    private TextView podcastTitleTextView;
    private SolterixImageView podcastImageView;
    private PodcastItemView podcastFirstItem;
    private PodcastItemView podcastSecondItem;
    private PodcastItemView podcastThirdItem;
    /**
     * Category bound by the last updateUi call; click forwarding and isFilled both read it.
     */
    private PodcastCategoryDTO podcastCategoryDTO;
    /**
     * Receiver for item and archive taps; while it is null, taps are dropped.
     */
    private PodcastItemtListener podcastItemtListener;

    public PodcastGroupView(Context context) {
        super(context);
        create(context);
    }

    public PodcastGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context);
    }

    public PodcastGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create(context);
    }


    /**
     * Inflates the layout into this view and caches the child views. Because attachToRoot is true,
     * the returned view is this view. Every constructor calls this method, so the fields are set
     * before any updateUi.
     */
    private void create(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.podcast_group_view, this, true);
        podcastImageView = (SolterixImageView) view.findViewById(R.id.podcastImageView);
        podcastTitleTextView = (TextView) view.findViewById(R.id.podcastTitleTextView);
        podcastFirstItem = (PodcastItemView) view.findViewById(R.id.podcastFirstItem);
        podcastSecondItem = (PodcastItemView) view.findViewById(R.id.podcastSecondItem);
        podcastThirdItem = (PodcastItemView) view.findViewById(R.id.podcastThirdItem);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR, context.getResources().getInteger(R.integer.font_medium_small), podcastTitleTextView);
    }

    public void updateUi(PodcastCategoryDTO category, boolean showTitleForPodcastItem) {
        // The old cover is cleared first, so a reused card never shows the previous category's
        // image while the new one loads.
        podcastImageView.setImageBitmap(null);
        if (category != null) {
            // The title flag is written onto the category as well as passed to each item view
            // below.
            category.setShowTitle(showTitleForPodcastItem);
            if (podcastImageView != null) {
                if (category.getImage() != null)
                    podcastImageView.loadBitmap(category.getImage(), SolterixImageView.ResType.REMOTE_FILE, DiscoradioApplication.getMemoryCache(), null, 0, false, true);
                else
                    podcastImageView.setImageBitmap(null);
            }
        }

        if (podcastTitleTextView != null) {
            // A category without a title falls back to the upper-cased literal.
            if (category != null && category.getTitle() != null)
                podcastTitleTextView.setText(category.getTitle().toUpperCase());
            else
                podcastTitleTextView.setText("Podcast".toUpperCase());

            // The category is stored only inside this block, that is, when the title view was
            // found in the layout.
            this.podcastCategoryDTO = category;

            // Every slot is hidden first, so a rebound view shows only the new category's items.
            if (podcastFirstItem != null) podcastFirstItem.setVisibility(GONE);
            if (podcastSecondItem != null) podcastSecondItem.setVisibility(GONE);
            if (podcastThirdItem != null) podcastThirdItem.setVisibility(GONE);
            if (podcastCategoryDTO != null && podcastCategoryDTO.getData() != null) {
                // Defaults to true, so times are shown when there are fewer than two items or a
                // null among the first two. Otherwise it is true only when both items fall on the
                // same day. For example, 12-03-2020 and 12-03-2020 give true, while 12-03-2020 and
                // 11-03-2020 give false.
                boolean showTimeForSecondItem = true;
                if (podcastCategoryDTO.getData().size() >= 2 && podcastCategoryDTO.getData().get(0) != null && podcastCategoryDTO.getData().get(1) != null) {
                    showTimeForSecondItem = showTimeForSecondItem(podcastCategoryDTO.getData().get(0), podcastCategoryDTO.getData().get(1));
                }

                if (podcastCategoryDTO.getData().size() >= 1 && podcastCategoryDTO.getData().get(0) != null && podcastFirstItem != null) {
                    // Both filled slots get the same time flag, so two items from the same day are
                    // told apart by their time.
                    podcastFirstItem.updateUi(podcastCategoryDTO.getData().get(0), showTitleForPodcastItem, showTimeForSecondItem);
                    podcastFirstItem.setListener(this);
                    podcastFirstItem.setVisibility(VISIBLE);
                }

                if (podcastCategoryDTO.getData().size() >= 2 && podcastCategoryDTO.getData().get(1) != null && podcastSecondItem != null) {
                    podcastSecondItem.updateUi(podcastCategoryDTO.getData().get(1), showTitleForPodcastItem, showTimeForSecondItem);
                    podcastSecondItem.setListener(this);
                    podcastSecondItem.setVisibility(VISIBLE);
                }

                // the third slot always links to the archive
                if (podcastCategoryDTO.getData().size() >= 3 && podcastCategoryDTO.getData().get(2) != null && podcastThirdItem != null) {
                    // The third entry's data is never shown; its presence only decides whether the
                    // archive link appears.
                    podcastThirdItem.updateUiAsArchive();
                    podcastThirdItem.setListener(this);
                    podcastThirdItem.setVisibility(VISIBLE);
                }
            }
        }

    }

    /**
     * Parses both dd-MM-yyyy strings and returns true only when both results are non-null and fall
     * on the same day. A null or empty date on either side gives false.
     */
    private boolean showTimeForSecondItem(PodcastItemDTO first, PodcastItemDTO second) {
        Date firstDate, secondDate;
        if (first != null && second != null) {
            if (first.getData_podcast() != null && first.getData_podcast().length() > 0) {
                firstDate = DateUtil.stringToDate(first.getData_podcast(), "dd-MM-yyyy");
            } else {
                firstDate = null;
            }
            if (second.getData_podcast() != null && second.getData_podcast().length() > 0) {
                secondDate = DateUtil.stringToDate(second.getData_podcast(), "dd-MM-yyyy");
            } else {
                secondDate = null;
            }
            if (firstDate != null && secondDate != null && DateUtil.isSameDay(firstDate, secondDate)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * A non-null item is forwarded only when it carries a post URL, along with the category name
     * or an empty string. A null item is treated as an archive tap and is forwarded only when the
     * category has an archive.
     */
    @Override
    public void onPodcastItemClick(PodcastItemDTO podcastItemDTO) {
        if (podcastItemDTO != null) {
            if (podcastItemDTO.getPost_url() != null)
                if (podcastItemtListener != null)
                    podcastItemtListener.onPodcastItemClick(podcastItemDTO, podcastCategoryDTO != null && podcastCategoryDTO.getCategory() != null ? podcastCategoryDTO.getCategory() : "");
        } else {
            // a null item comes from the archive slot
            if (podcastItemtListener != null)
                if (podcastCategoryDTO!=null  && podcastCategoryDTO.getArchive() != null)
                    if (podcastItemtListener != null)
                        podcastItemtListener.onPodcasArchiveItemClick(podcastCategoryDTO);

        }
    }

    /**
     * Marks the item as playing, then switches to pause only the slot whose bound item equals it.
     * Slots holding other items are left as they are.
     */
    public void updateForPlay(PodcastItemDTO pid) {
        if (pid != null)
            pid.setPlaying(true);
        if (podcastFirstItem != null && podcastFirstItem.getPodcastItemDTO() != null && pid.equals(podcastFirstItem.getPodcastItemDTO()))
            podcastFirstItem.updateForPlay();
        if (podcastSecondItem != null && podcastSecondItem.getPodcastItemDTO() != null && pid.equals(podcastSecondItem.getPodcastItemDTO()))
            podcastSecondItem.updateForPlay();
        if (podcastThirdItem != null && podcastThirdItem.getPodcastItemDTO() != null && pid.equals(podcastThirdItem.getPodcastItemDTO()))
            podcastThirdItem.updateForPlay();

    }

    /**
     * Unlike updateForPlay, this resets every slot that holds an item to the play icon, not only
     * the matching one. The given item is just marked as not playing.
     */
    public void updateForStop(PodcastItemDTO pid) {
        if (pid != null)
            pid.setPlaying(false);
        if (podcastFirstItem != null && podcastFirstItem.getPodcastItemDTO() != null)
            podcastFirstItem.updateForStop();
        if (podcastSecondItem != null && podcastSecondItem.getPodcastItemDTO() != null)
            podcastSecondItem.updateForStop();
        if (podcastThirdItem != null && podcastThirdItem.getPodcastItemDTO() != null)
            podcastThirdItem.updateForStop();
    }

    /**
     * True once a category with at least one data entry has been bound, even if that entry is
     * null.
     */
    public boolean isFilled() {
        return podcastCategoryDTO != null && podcastCategoryDTO.getData() != null && podcastCategoryDTO.getData().size() > 0;
    }

    public void setPodcastItemtListener(PodcastItemtListener podcastItemtListener) {
        this.podcastItemtListener = podcastItemtListener;
    }

    /**
     * Implemented by the host of the card; the category string it receives is empty rather than
     * null when unknown.
     */
    public interface PodcastItemtListener {
        public void onPodcastItemClick(PodcastItemDTO pid, String category);

        public void onPodcasArchiveItemClick(PodcastCategoryDTO podcastCategoryDTO);
    }
}
