/*
 * A RelativeLayout that turns raw touches into four callbacks: swipe left, swipe right, double tap
 * and confirmed single tap. Every touch event goes to a GestureDetectorCompat whose gesture and
 * double-tap listener is this view itself. The detector calls back into the overridden methods,
 * which forward to the optional GestureRelativeViewListener set by setListener. Other gestures
 * produce no callback.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

public class GestureRelativeView extends RelativeLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private static String TAG = "GestureRelativeView";

    /**
     * Minimum horizontal travel, in pixels, for a fling to count as a swipe.
     */
    private double distanceThreshold = 50.0D;
    private GestureDetectorCompat mDetector;

    private GestureRelativeViewListener listener;

    public GestureRelativeView(Context context) {
        super(context);

        initialize(context);
    }

    public GestureRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public GestureRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    private void initialize(Context context) {
        this.mDetector = new GestureDetectorCompat(context, this);

        // Registering the double-tap listener makes the detector wait before reporting
        // onSingleTapConfirmed, so a double tap does not also fire a single tap.
        mDetector.setOnDoubleTapListener(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Returns whatever the detector returns. Because onDown returns true, the first touch is
        // consumed and the view keeps receiving the rest of the gesture.
        return mDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        // Only x positions are compared, so vertical travel is ignored. Example: down at x=300 and
        // up at x=240 gives 60, which is at least 50, so onSwipeLeft fires; up at x=270 gives 30
        // and nothing fires. Equal x values reach the last branch and only log.
        if (e1.getX() > e2.getX()) {
            double distance = e1.getX() - e2.getX();
            if (distanceThreshold <= distance) {
                Log.d(TAG, "Swipe Left");

                if (listener != null)
                {
                    listener.onSwipeLeft();
                }
            }
        } else if (e1.getX() < e2.getX()) {
            double distance = e2.getX() - e1.getX();
            if (distanceThreshold <= distance) {
                Log.d(TAG, "Swipe Right");

                if (listener != null)
                {
                    listener.onSwipeRight();
                }
            }
        } else {
            Log.d(TAG, " Nessuno");
        }

        // Reports the fling as unhandled even when a swipe was delivered to the listener.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Must stay true. Returning false here would drop the rest of the gesture, so no fling,
        // tap or double tap would be detected.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        if (listener != null)
        {
            listener.onDoubleTap();
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        if (listener != null)
        {
            listener.onSingleTap();
        }

        return true;
    }

    /**
     * Passing null clears the listener; each of the four callbacks checks for null before calling
     * it.
     */
    public void setListener(GestureRelativeViewListener listener) {
        this.listener = listener;
    }

    public interface GestureRelativeViewListener {
        void onSwipeLeft();
        void onSwipeRight();
        void onDoubleTap();
        void onSingleTap();
    }
}
