/*
 * The background step opens the connection through RDSApiClient, rejects error statuses, decodes
 * the body and caches any decoded bitmap. The failure reason goes into errMsg, which onPostExecute
 * passes to the listener together with the URL.
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solterix.rds.library.api.RDSApiClient;
import com.solterix.rds.library.util.MemoryCache;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one image off the main thread, stores it in the cache and reports on the main thread.
 * A cancelled task reports nothing.
 */
public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private final String url;
    private final BitmapLoadedListener listener;
    private final MemoryCache memoryCache;
    /**
     * Set only on paths that return null, so it is the text reported on failure.
     */
    private String errMsg;

    public DownloadBitmapTask(String url, BitmapLoadedListener listener, MemoryCache memoryCache) {
        this.url = url;
        this.listener = listener;
        this.memoryCache = memoryCache;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = RDSApiClient.openConnection(url);
            int code = connection.getResponseCode();
            // Any code from 400 up, e.g. 404, gives "HTTP 404" and the body is not read.
            if (code >= 400) {
                errMsg = "HTTP " + code;
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data it cannot decode; only decoded bitmaps reach the
            // cache.
            if (bitmap == null) {
                errMsg = "not an image";
            } else if (memoryCache != null) {
                memoryCache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception ex) {
            // Any exception, from connecting to decoding, becomes a failure carrying its text.
            errMsg = String.valueOf(ex);
            return null;
        } finally {
            // Runs on every path, including the early HTTP error return.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener == null) return;
        if (bitmap != null) {
            listener.onLoadImageTaskComplete(bitmap, url);
        } else {
            listener.onLoadImageTaskFailure(url, errMsg);
        }
    }
}
