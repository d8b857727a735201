/*
 * Callers forward each MotionEvent to onTouchEvent; the wrapped GestureDetector calls the inner
 * listener, which classifies flings by their dominant axis and reports taps to one
 * SimpleGestureListener. Single taps arrive only after the detector has ruled out a double tap.
 */
package com.solterix.rds.library.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touch events into swipes (1 up, 2 down, 3 left, 4 right), single taps and double taps.
 */
public class GestureFilter {

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    /**
     * Pixel distance and pixels-per-second velocity, the units GestureDetector supplies.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    public interface SimpleGestureListener {
        void onSwipe(int direction);
        void onDoubleTap();
        void onSingleTap(float x, float y);
    }

    private final SimpleGestureListener listener;
    private final GestureDetector detector;

    public GestureFilter(Context context, SimpleGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, gestureListener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector can pass a null start event; no swipe is reported then.
            if (e1 == null || e2 == null) return false;
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            int direction = 0;
            // The longer axis decides: dx -150, dy 40 with velocityX -500 gives SWIPE_LEFT, while
            // dx 80 fails the 100 px minimum and reports nothing. Equal lengths go to the vertical
            // check.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                    direction = (dx < 0) ? SWIPE_LEFT : SWIPE_RIGHT;
                }
            } else if (Math.abs(dy) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
                direction = (dy < 0) ? SWIPE_UP : SWIPE_DOWN;
            }
            // Zero means no direction passed both thresholds, so the fling is left unhandled.
            if (direction == 0) return false;
            listener.onSwipe(direction);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            listener.onSingleTap(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            listener.onDoubleTap();
            return true;
        }
    };
}
