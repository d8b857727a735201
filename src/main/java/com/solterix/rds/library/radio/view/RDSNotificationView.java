/*
 * showMessage sets the text, forces the height to notificationHeight, makes the view visible and
 * slides it in, then schedules hideRunnable. Because it first removes any pending hide, a new
 * message while one is showing gets a full five seconds from that moment. hide can also be called
 * early and cancels the timer.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * In-app banner for push messages: slides in at the top with notificationHeight and hides itself
 * after a few seconds. Subclasses inflate the layout and set the views in initView.
 */
public class RDSNotificationView extends RelativeLayout {

    /**
     * Both values are in milliseconds; SHOW_DURATION counts from the start of the slide.
     */
    private static final long ANIMATION_SPEED = 300;
    private static final long SHOW_DURATION = 5000;

    protected int notificationHeight;
    protected ImageView senderImageView;
    protected TextView messageTextView;

    public RDSNotificationView(Context context) {
        super(context);
        initView(context);
    }

    public RDSNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // Starts hidden; a subclass overriding initView keeps this only by calling super.
        setVisibility(GONE);
    }

    public void showMessage(String text) {
        if (messageTextView != null) messageTextView.setText(text != null ? text : "");
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params the view keeps whatever height it had.
        if (lp != null) {
            lp.height = notificationHeight;
            setLayoutParams(lp);
        }
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        // Starts one banner height above its resting place, so it enters from the top edge.
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, -notificationHeight, 0);
        slideIn.setDuration(ANIMATION_SPEED);
        startAnimation(slideIn);
        postDelayed(hideRunnable, SHOW_DURATION);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
}
