/*
 * Each frame interpolates margins, width and height between the from and to Points by the
 * animation's interpolated time, writes them into the view's layout params and requests a layout.
 * Alpha goes through the Transformation instead. The position Points hold left and top margins,
 * and the size Points hold width and height.
 */
package com.solterix.rds.library.util;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Moves and resizes a view inside a RelativeLayout through its margins and size, fading its alpha
 * from one value to another.
 */
public class PositionSizeAnimation extends Animation {

    private final View view;
    private final Point fromPos;
    private final Point toPos;
    private final Point fromSize;
    private final Point toSize;
    private final float fromAlpha;
    private final float toAlpha;

    public PositionSizeAnimation(View view, Point fromPos, Point toPos, Point fromSize, Point toSize, float fromAlpha, float toAlpha) {
        this.view = view;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.fromSize = fromSize;
        this.toSize = toSize;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // The view must sit in a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // For example fromPos.x 0 and toPos.x 200 at t 0.25 give leftMargin 50.
        lp.leftMargin = fromPos.x + Math.round((toPos.x - fromPos.x) * t);
        lp.topMargin = fromPos.y + Math.round((toPos.y - fromPos.y) * t);
        lp.width = fromSize.x + Math.round((toSize.x - fromSize.x) * t);
        lp.height = fromSize.y + Math.round((toSize.y - fromSize.y) * t);
        transformation.setAlpha(fromAlpha + (toAlpha - fromAlpha) * t);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
