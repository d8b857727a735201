/*
 * loadImage cancels any running download, then shows a cached bitmap at once or starts a
 * DownloadBitmapTask that fills the shared cache. imageUrl holds the last requested URL, and a
 * finished download is shown only if its URL still matches it.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round image that loads a remote image through the shared cache. Only the latest URL is shown.
 */
public class RDSCircleImageView extends CircleImageView {

    private DownloadBitmapTask loadTask;
    private String imageUrl;

    public RDSCircleImageView(Context context) {
        super(context);
    }

    public RDSCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String url) {
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so the old request never reports.
            loadTask.cancel(true);
            loadTask = null;
        }
        // Recorded before the null check, so loadImage(null) also makes late results be ignored,
        // while the current image stays as it is.
        imageUrl = url;
        if (url == null) return;

        Bitmap cached = RDSApplication.getMemoryCache().get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        loadTask = new DownloadBitmapTask(url, new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskFailure(String mUrl, String errMsg) {
                // A failure leaves the current image unchanged.
                loadTask = null;
            }

            @Override
            public void onLoadImageTaskComplete(Bitmap bitmap, String mUrl) {
                loadTask = null;
                // A result for any URL other than the last requested one is dropped.
                if (mUrl.equals(imageUrl)) setImageBitmap(bitmap);
            }
        }, RDSApplication.getMemoryCache());
        loadTask.execute();
    }
}
