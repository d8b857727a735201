/*
 * Renders one podcast entry as a button whose label is either the post title or a relative date.
 * An icon overlay switches among play, pause and an animated buffering spinner. The parent calls
 * updateUi, or updateUiAsArchive for the archive slot, and the host then drives updateForPlay,
 * updateForBuffering and updateForStop to mirror playback. A tap on the button hands the bound
 * item to the PodcastItemListener set by setListener; that item stays null for a slot only set up
 * with updateUiAsArchive.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PodcastItemView extends RelativeLayout {
    private Button podcastPlayPauseButton;
    private ImageView podcastPlayPauseImageView;

    private boolean isInPlaying = false;
    private AnimationDrawable bufferingAnimation;
    private ImageView podcastBufferingImageView;
    /**
     * Formatters used by formatItemDate, with month names in the default locale. They give, for
     * example, 5 March (14:30), then 5 March, then " (14:30)" with a leading space for appending
     * to a today or yesterday label.
     */
    private final static DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("d MMMM (HH:mm)");
    private final static DateFormat COMPLETE_DATE_FORMAT = new SimpleDateFormat("d MMMM");
    private final static DateFormat HOUR_DATE_FORMAT = new SimpleDateFormat(" (HH:mm)");

    private PodcastItemDTO podcastItemDTO;

    private PodcastItemListener listener;


    public PodcastItemView(Context context) {
        super(context);
        initView(context);
    }

    public PodcastItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PodcastItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view, wires the button tap and starts in the play state. The buffering
     * image's drawable must be an AnimationDrawable set in the layout, or the cast throws.
     */
    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.podcast_item_view, this, true);
        podcastPlayPauseButton = (Button) view.findViewById(R.id.podcastPlayPauseButton);
        podcastPlayPauseImageView = (ImageView) view.findViewById(R.id.podcastPlayPauseImageView);
        podcastPlayPauseButton.setOnClickListener(onPlayPauseClickListener);
        podcastPlayPauseImageView.setImageResource(R.drawable.play);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR, context.getResources().getInteger(R.integer.font_small), podcastPlayPauseButton);
        // Keeps the icon drawn above the button it overlaps.
        podcastPlayPauseImageView.bringToFront();
        podcastBufferingImageView = (ImageView) view.findViewById(R.id.podcastBufferingImageView);
        bufferingAnimation = (AnimationDrawable) podcastBufferingImageView.getDrawable();
    }


    /**
     * The item is stored before any check, so the tap listener and the parent's play matching can
     * see it. Any exception while labelling is printed and leaves the view partly updated.
     */
    public void updateUi(PodcastItemDTO podcastItemDTO, boolean showTitleForPodcastItem, boolean showTimeForSecondItem) {

        try {
            this.podcastItemDTO = podcastItemDTO;

            if (podcastItemDTO != null) {
                if (showTitleForPodcastItem) {
                    if (podcastItemDTO.getPost_title() != null && podcastItemDTO.getPost_title().length() > 0)

                        podcastPlayPauseButton.setText(podcastItemDTO.getPost_title());
                    else
                        podcastPlayPauseButton.setText("");
                } else {
                    // The date is built from whichever parts exist. Date and time together are
                    // parsed as dd-MM-yyyy HH:mm, time alone as HH:mm, and otherwise the date
                    // alone is parsed. For example, 12-03-2020 and 14:30 become 12-03-2020 14:30.
                    Date podcastItemDate;
                    if (podcastItemDTO.getOra_podcast() != null) {
                        if (this.podcastItemDTO.getData_podcast() != null) {
                            String tempDate = this.podcastItemDTO.getData_podcast() + " " + this.podcastItemDTO.getOra_podcast();
                            podcastItemDate = DateUtil.stringToDate(tempDate, "dd-MM-yyyy HH:mm");
                        } else {
                            podcastItemDate = DateUtil.stringToDate(this.podcastItemDTO.getOra_podcast(), "HH:mm");
                        }
                    } else {
                        podcastItemDate = DateUtil.stringToDate(this.podcastItemDTO.getData_podcast(), "dd-MM-yyyy");
                    }

                    if (podcastItemDate != null) {
                        String dateString = formatItemDate(podcastItemDate, showTimeForSecondItem, getContext());
                        podcastPlayPauseButton.setText(dateString);
                    } else {
                        // If parsing gave null, the raw date and time strings are joined with a
                        // space and shown as they are.
                        String dateString = this.podcastItemDTO.getData_podcast() + " " + this.podcastItemDTO.getOra_podcast();
                        podcastPlayPauseButton.setText(dateString);
                    }
                }
                // The item's own flags restore the icon, so a view rebound during playback shows
                // pause or buffering instead of play.
                if (this.podcastItemDTO.isPlaying()) {
                    updateForPlay();
                } else {
                    if (this.podcastItemDTO.isBuffering())
                        updateForBuffering();
                    else
                        updateForStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks a label resource by day: today, yesterday, or any other day, then replaces {value} in
     * it. For today and yesterday the value is the time part when the flag is set, or empty
     * otherwise. For other days it is the day and month, plus the time when the flag is set. A
     * null date returns the empty string.
     */
    public static String formatItemDate(Date podcastItemDate, boolean showTimeForSecondItem, Context mContext) {
        String dateString = "";
        if (podcastItemDate != null) {
            if (DateUtil.isSameDay(new Date(), podcastItemDate)) {
                dateString = mContext.getString(R.string.podcast_itemTitle_today_lbl);
                String todayTime = "";
                if (showTimeForSecondItem) {
                    todayTime = HOUR_DATE_FORMAT.format(podcastItemDate);
                }
                dateString = dateString.replace("{value}", todayTime);
            } else {
                if (DateUtil.isSameDay(DateUtil.addDays(new Date(), -1), podcastItemDate)) {
                    dateString = mContext.getString(R.string.podcast_itemTitle_yesterday_lbl);
                    String todayTime = "";
                    if (showTimeForSecondItem) {
                        todayTime = HOUR_DATE_FORMAT.format(podcastItemDate);
                    }
                    dateString = dateString.replace("{value}", todayTime);
                } else {
                    dateString = mContext.getString(R.string.podcast_itemTitle_lbl);
                    dateString = dateString.replace("{value}", showTimeForSecondItem ? FULL_DATE_FORMAT.format(podcastItemDate) : COMPLETE_DATE_FORMAT.format(podcastItemDate));
                }
            }
        }
        return dateString;
    }

    /**
     * Only changes the label and hides both icons; the stored item is not touched, so a later tap
     * passes whatever item is held.
     */
    public void updateUiAsArchive() {
        podcastPlayPauseButton.setText(getContext().getString(R.string.archivio_element_lbl));

        podcastPlayPauseImageView.setVisibility(GONE);
        if (podcastBufferingImageView != null)
            podcastBufferingImageView.setVisibility(GONE);
    }

    /**
     * Hides the play icon, then shows and starts the spinner. Only updateForPlay and updateForStop
     * stop it again.
     */
    public void updateForBuffering() {
        isInPlaying = false;
        if (podcastPlayPauseImageView != null)
            podcastPlayPauseImageView.setVisibility(GONE);
        if (podcastBufferingImageView != null)
            podcastBufferingImageView.setVisibility(VISIBLE);
        if (bufferingAnimation != null)
            bufferingAnimation.start();
    }

    public void updateForPlay() {
        isInPlaying = true;
        if (podcastPlayPauseImageView != null) {
            podcastPlayPauseImageView.setImageResource(R.drawable.pause);
            podcastPlayPauseImageView.setVisibility(VISIBLE);
        }
        if (podcastBufferingImageView != null)
            podcastBufferingImageView.setVisibility(GONE);
        if (bufferingAnimation != null)
            bufferingAnimation.stop();
    }

    /**
     * Mirrors updateForPlay but shows the play icon; either one must follow a buffering state to
     * stop the animation.
     */
    public void updateForStop() {
        isInPlaying = false;
        if (podcastPlayPauseImageView != null) {
            podcastPlayPauseImageView.setImageResource(R.drawable.play);
            podcastPlayPauseImageView.setVisibility(VISIBLE);
        }
        if (podcastBufferingImageView != null)
            podcastBufferingImageView.setVisibility(GONE);
        if (bufferingAnimation != null)
            bufferingAnimation.stop();
    }

    public void setListener(PodcastItemListener listener) {
        this.listener = listener;
    }

    public PodcastItemDTO getPodcastItemDTO() {
        return podcastItemDTO;
    }


    /**
     * Passes the stored item as it is; PodcastGroupView treats a null item as an archive tap.
     */
    View.OnClickListener onPlayPauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onPodcastItemClick(podcastItemDTO);
            }
        }
    };

    public interface PodcastItemListener {
        public void onPodcastItemClick(PodcastItemDTO podcastItemDTO);
    }
}
