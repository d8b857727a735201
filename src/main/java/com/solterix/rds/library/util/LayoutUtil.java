/*
 * Hides the status bar of an activity's window and converts scaled pixels to whole pixels using
 * the current display metrics.
 */
package com.solterix.rds.library.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

public class LayoutUtil {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int spToPx(float sp, Context context) {
        // The cast truncates, e.g. 14.7 px becomes 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
