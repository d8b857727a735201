/*
 * Menu bar widget that inflates its layout, turns taps on the entry containers into calls on a
 * DCRMenuBarListener, and slides itself vertically to open or close. expand and collapse keep the
 * left margin and size and move the top edge to a given parent position, either at once by
 * rewriting the layout params or through a PositionSizeAnimation. The animationIsRunning flag, set
 * and cleared by the shared animation listener, makes both methods do nothing while an animation
 * is playing, and isOpen records which of the two last took effect.
 */
package com.solterix.rds.discoradio.common.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.util.PositionSizeAnimation;

public class DCRMenuBarView  extends RelativeLayout
{
    private static final String TAG = "DCRMenuBarView";
    /**
     * Callbacks for the menu entries; DCRActivity implements them by navigating to the matching
     * page.
     */
    public interface DCRMenuBarListener
    {
        void onMenuBarHome();
        void onMenuBarMessaggi();
        void onMenuBarProfilo();
        void onMenuBarPodcast();
        void onMenuBarGiochiEventi();
        void onMenuBarContatti();
    };

    /**
     * Duration in milliseconds for both slide animations.
     */
    private static final int ANIMATION_SPEED = 300;
    /**
     * True from onAnimationStart to onAnimationEnd; while it is set, expand and collapse return
     * without doing anything.
     */
    private boolean                 animationIsRunning;
    /**
     * Updated as soon as expand or collapse begins, not when its animation ends.
     */
    private boolean                 isOpen;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private DCRMenuBarListener               listener;


    private RelativeLayout          homeContainer;
    private ImageView               homeImageButton;
    private TextView                homeTextView;

    private RelativeLayout          messaggiContainer;
    private ImageView               messaggiImageButton;
    private TextView                messaggiTextView;

    private RelativeLayout          profiloContainer;
    private ImageView               profiloImageButton;
    private TextView                profiloTextView;

    private RelativeLayout          podcastContainer;
    private ImageView               podcastImageButton;
    private TextView                podcastTextView;

    private RelativeLayout          giochieventiContainer;
    private ImageView               giochieventiImageButton;
    private TextView                giochiTextView;

    private RelativeLayout          contattiContainer;
    private ImageView              contattiImageButton;
    private TextView                contattiTextView;

    public DCRMenuBarView(Context context)
    {
        super(context);
        this.initView(context);
    }

    public DCRMenuBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initView(context);
    }

    public DCRMenuBarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the menu entries become children of this view.
        View v = inflater.inflate(R.layout.menubar_view, this, true);

        this.homeContainer = (RelativeLayout)v.findViewById(R.id.homeContainer);
        this.homeImageButton = (ImageView)v.findViewById(R.id.homeImageButton);
        this.homeTextView = (TextView)v.findViewById(R.id.homeTextView);
        this.messaggiContainer = (RelativeLayout)v.findViewById(R.id.messaggiContainer);
        this.messaggiImageButton = (ImageView)v.findViewById(R.id.messaggiImageButton);
        this.messaggiTextView = (TextView)v.findViewById(R.id.messaggiTextView);
        this.profiloContainer = (RelativeLayout)v.findViewById(R.id.profiloContainer);
        this.profiloImageButton = (ImageView)v.findViewById(R.id.profiloImageButton);
        this.profiloTextView = (TextView)v.findViewById(R.id.profiloTextView);
        this.podcastContainer = (RelativeLayout)v.findViewById(R.id.podcastContainer);
        this.podcastImageButton = (ImageView)v.findViewById(R.id.podcastImageButton);
        this.podcastTextView = (TextView)v.findViewById(R.id.podcastTextView);
        this.contattiContainer  = (RelativeLayout)v.findViewById(R.id.contattiContainer);
        this.contattiImageButton = (ImageView)v.findViewById(R.id.contattiImageButton);
        this.contattiTextView  = (TextView)v.findViewById(R.id.contattiTextView);

        // Taps are taken on the whole container of each entry, not only on its image.
        this.homeContainer.setOnClickListener(this.homeImageButtonListener);
        this.messaggiContainer.setOnClickListener(this.messaggiImageButtonListener);
        this.profiloContainer.setOnClickListener(this.profiloImageButtonListener);
        this.podcastContainer.setOnClickListener(this.podcastImageButtonListener);
        this.contattiContainer.setOnClickListener(this.contattiImageButtonListener);

        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 10.0f, this.homeTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 10.0f, this.messaggiTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 10.0f, this.profiloTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 10.0f, this.podcastTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 10.0f, this.contattiTextView);

        // Starts closed and idle, whatever position the layout gives it.
        this.animationIsRunning = false;
        this.isOpen = false;
    }

    public void setListener(DCRMenuBarListener listener)
    {
        this.listener = listener;
    }

    public void collapse(boolean animation, int parentTopPoint)
    {
        // Calls made while an animation runs are dropped, not queued.
        if (this.animationIsRunning == false)
        {
            // The cast requires the bar's layout params to be RelativeLayout.LayoutParams, so the
            // bar must sit inside a RelativeLayout parent.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            Point currentPoint = new Point(lp.leftMargin, lp.topMargin);
            Point currentSize = new Point(this.getWidth(), this.getHeight());
            // Only the top changes: margins (0, 400) and parentTopPoint 900 give destPoint (0,
            // 900), with width and height kept.
            Point destPoint = new Point(lp.leftMargin, parentTopPoint);
            if (animation)
            {
                // The last two arguments run from 1.0f to 0.10f here; expand passes them the other
                // way round.
                PositionSizeAnimation positionSizeAnimation = new PositionSizeAnimation(this, currentPoint, destPoint, currentSize, currentSize, 1.0f, 0.10f);
                positionSizeAnimation.setDuration(ANIMATION_SPEED);
                positionSizeAnimation.setAnimationListener(animationListener);
                // fillAfter keeps the animation's end state drawn after it finishes.
                positionSizeAnimation.setFillAfter(true);
                this.startAnimation(positionSizeAnimation);
                // isOpen is cleared when the animation starts, so isOpen() can already report
                // closed while the bar is still moving.
                this.isOpen = false;
            }
            else
            {
                // Without animation the margins are rewritten directly and width and height are
                // pinned to the current measured pixel size, such as 1080 by 180; before the first
                // layout pass both measure 0.
                lp.setMargins(destPoint.x, destPoint.y, lp.rightMargin, lp.bottomMargin);
                lp.height = currentSize.y;
                lp.width = currentSize.x;
                this.requestLayout();
                this.animationIsRunning = false;
                this.isOpen = false;
            }
        }
    }
    public void expand(boolean animation, int parentTopPoint)
    {
        if (this.animationIsRunning == false)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            Point currentPoint = new Point(lp.leftMargin, lp.topMargin);
            Point currentSize = new Point(this.getWidth(), this.getHeight());
            Point destPoint = new Point(lp.leftMargin, parentTopPoint);
            // Made visible before moving, so an expand from a hidden state can be seen; collapse
            // never hides it again.
            this.setVisibility(VISIBLE);
            if (animation)
            {
                PositionSizeAnimation positionSizeAnimation = new PositionSizeAnimation(this, currentPoint, destPoint, currentSize, currentSize, 0.10f, 1.0f);
                positionSizeAnimation.setDuration(ANIMATION_SPEED);
                positionSizeAnimation.setAnimationListener(animationListener);
                positionSizeAnimation.setFillAfter(true);
                this.startAnimation(positionSizeAnimation);
                // Marked open as soon as the animation starts, not when it ends.
                this.isOpen = true;
            }
            else
            {
                lp.setMargins(destPoint.x, destPoint.y, lp.rightMargin, lp.bottomMargin);
                lp.height = currentSize.y;
                lp.width = currentSize.x;
                this.requestLayout();
                this.animationIsRunning = false;
                this.isOpen = true;
            }
        }
    }
    /**
     * Reports the last expand or collapse that passed the running-animation check.
     */
    public boolean isOpen()
    {
        return this.isOpen;
    }

    /**
     * Each click handler forwards to one listener method and ignores the tap when no listener is
     * set.
     */
    private View.OnClickListener       homeImageButtonListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onMenuBarHome();
            }
        }
    };

    private View.OnClickListener       messaggiImageButtonListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onMenuBarMessaggi();
            }
        }
    };
    private View.OnClickListener       profiloImageButtonListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onMenuBarProfilo();
            }
        }
    };
    private View.OnClickListener       podcastImageButtonListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onMenuBarPodcast();
            }
        }
    };
    /**
     * Forwards to onMenuBarGiochiEventi under the same null check as the other handlers.
     */
    private View.OnClickListener       giochieventiImageButtonListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onMenuBarGiochiEventi();
            }
        }
    };
    private View.OnClickListener       contattiImageButtonListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onMenuBarContatti();
            }
        }
    };

    /**
     * Shared by both slide animations, and the only code that sets animationIsRunning to true.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            animationIsRunning = true;
        }
        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Cleared at the end so the next expand or collapse is accepted.
            animationIsRunning = false;
        }
        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
}
