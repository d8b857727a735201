/*
 * Shows an image in this ImageView from one of two sources: a drawable looked up by name in the
 * app's package, or a remote image taken from the MemoryCache or else fetched by a
 * DownloadBitmapTask. Each loadBitmap call first cancels the pending download and stores the
 * requested name in currentRes. The download callback applies its bitmap only when the url it
 * reports still equals currentRes, so an answer for an older request is dropped. appendTask holds
 * the single download in flight and is cleared when that download completes, fails or is
 * cancelled.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

/**
 * ImageView that shows a remote image (through the cache, else a download) or a drawable by name.
 * Only the latest request is shown; a new request or removeAppendTask cancels the pending one.
 */
public class SolterixImageView extends ImageView {

    public enum ResType {
        REMOTE_FILE,
        DRAWABLE
    }

    /**
     * Fade length in milliseconds, the unit AlphaAnimation.setDuration takes.
     */
    private static final long FADE_DURATION = 300;

    /**
     * Download started by the latest remote request, or null when none is pending.
     */
    private DownloadBitmapTask appendTask;
    /**
     * Name of the latest request; the completion callback compares against it, and a null here
     * matches no url.
     */
    private String currentRes;

    public SolterixImageView(Context context) {
        super(context);
    }

    public SolterixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolterixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Short form: no listener, no placeholder, no clearing and no fade.
     */
    public void loadBitmap(String res, ResType resType, MemoryCache memoryCache) {
        loadBitmap(res, resType, memoryCache, null, 0, false, false);
    }

    /**
     * fadeIn fades a downloaded bitmap in; listener, placeholderResId and clearBeforeLoad are not used.
     */
    public void loadBitmap(String res, ResType resType, MemoryCache memoryCache, BitmapLoadedListener listener,
                           int placeholderResId, boolean clearBeforeLoad, final boolean fadeIn) {
        // Cancels first, so a null, drawable or cached request also stops an older download before
        // it can finish.
        removeAppendTask();
        currentRes = res;
        // A null res keeps the current image but leaves currentRes null, so no later result
        // matches it.
        if (res == null) return;

        if (resType == ResType.DRAWABLE) {
            // getIdentifier returns 0 when no drawable has that name; the old image then stays.
            int resId = getResources().getIdentifier(res, "drawable", getContext().getPackageName());
            if (resId != 0) {
                setImageResource(resId);
            }
            return;
        }

        // Without a cache, every remote request becomes a download.
        Bitmap cached = (memoryCache != null) ? memoryCache.get(res) : null;
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }

        appendTask = new DownloadBitmapTask(res, new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskFailure(String url, String errMsg) {
                appendTask = null;
            }

            @Override
            public void onLoadImageTaskComplete(Bitmap bitmap, String url) {
                appendTask = null;
                // Example: load A, then B before A answers; currentRes is B, so A's bitmap is
                // ignored.
                if (url.equals(currentRes)) {
                    setImageBitmap(bitmap);
                    if (fadeIn) {
                        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                        fade.setDuration(FADE_DURATION);
                        startAnimation(fade);
                    }
                }
            }
        }, memoryCache);
        appendTask.execute();
    }

    /**
     * Does nothing when no download is pending; currentRes is left as it is.
     */
    public void removeAppendTask() {
        if (appendTask != null) {
            appendTask.cancel(true);
            appendTask = null;
        }
    }
}
