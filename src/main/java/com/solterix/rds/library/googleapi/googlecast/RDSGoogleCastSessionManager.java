package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.mediarouter.app.MediaRouteChooserDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

/**
 * Google Cast sender for the live stream. Without a CastContext (no Play services, no options provider)
 * it stays inert and the cast button is hidden.
 */
public class RDSGoogleCastSessionManager {

    private static final String TAG = "RDSGoogleCast";

    private static RDSGoogleCastSessionManager _instance = null;

    public interface RDSGoogleCastSessionManagerListener {
        void onRDSGoogleCastStart();

        void onRDSGoogleCastStop();
    }

    private Context context;
    private CastContext castContext;
    private String title;
    private String subtitle;
    private String coverUrl;
    private String streamUrl;
    private RDSGoogleCastSessionManagerListener listener;

    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            loadStream(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            loadStream(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (listener != null) listener.onRDSGoogleCastStop();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    //region Init
    private RDSGoogleCastSessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RDSGoogleCastSessionManager getInstance(Context context) {
        if (_instance == null) _instance = new RDSGoogleCastSessionManager(context);
        return _instance;
    }

    public void init(String title, String subtitle, String coverUrl, String streamUrl, String imagePlaceholderId, RDSGoogleCastSessionManagerListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.coverUrl = coverUrl;
        this.streamUrl = streamUrl;
        this.listener = listener;
    }

    public void initGoogleCastSender(String streamUrl) {
        this.streamUrl = streamUrl;
        if (castContext == null) {
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception e) {
                Log.w(TAG, "Cast not available: " + e);
            }
        }
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
        }
    }

    public void destroyGoogleCastSender() {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
        }
    }

    /**
     * The listener the Cast framework calls on session events.
     */
    public SessionManagerListener<CastSession> getSessionManagerListener() {
        return sessionManagerListener;
    }
    //endregion

    //region Cast button
    public void setupCastButton(ViewGroup container, String colorHex) {
        if (container == null) return;
        ImageButton castButton = new ImageButton(container.getContext());
        castButton.setImageResource(com.google.android.gms.cast.framework.R.drawable.quantum_ic_cast_white_36);
        castButton.setBackgroundColor(Color.TRANSPARENT);
        if (colorHex != null) castButton.setColorFilter(Color.parseColor(colorHex));
        castButton.setVisibility((castContext != null) ? View.VISIBLE : View.GONE);
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (castContext != null && castContext.getMergedSelector() != null) {
                    MediaRouteChooserDialog dialog = new MediaRouteChooserDialog(v.getContext());
                    dialog.setRouteSelector(castContext.getMergedSelector());
                    dialog.show();
                }
            }
        });
        container.removeAllViews();
        container.addView(castButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    //endregion

    //region Remote playback
    private void loadStream(CastSession session) {
        RemoteMediaClient remoteMediaClient = (session != null) ? session.getRemoteMediaClient() : null;
        if (remoteMediaClient != null && streamUrl != null) {
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
            if (title != null) metadata.putString(MediaMetadata.KEY_TITLE, title);
            if (subtitle != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
            if (coverUrl != null) metadata.addImage(new WebImage(Uri.parse(coverUrl)));
            MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl)
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setContentType(streamUrl.contains(".m3u8") ? "application/x-mpegurl" : "audio/mpeg")
                    .setMetadata(metadata)
                    .build();
            remoteMediaClient.load(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).build());
        }
        if (listener != null) listener.onRDSGoogleCastStart();
    }
    //endregion
}
