/*
 * Receives one image load's outcome: an error text or the bitmap, each with its URL.
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;

public interface BitmapLoadedListener {
    void onLoadImageTaskFailure(String url, String errMsg);
    void onLoadImageTaskComplete(Bitmap bitmap, String url);
}
