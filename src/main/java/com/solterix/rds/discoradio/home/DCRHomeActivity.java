/*
 * Drives the home screen of a radio app: an on-air panel with play/pause, cover, title, artist and
 * like/dislike buttons, the current schedule slot, a horizontal strip of playlist items, a hidden
 * stream switch, a sliding menu bar, a landing overlay and a Google Cast button. Data reaches the
 * screen through overridden callbacks: radio metadata and player state, music log, schedule,
 * playlist, likes, stream URL and next-song updates. Each callback turns its data into view
 * updates here. A song is identified by its metadata guid. A new guid records when it arrived and
 * requests its music log, and a stop clears both, which gates the "next song" teaser. Views are
 * found lazily in lookupUI, and onPageContentSize uses several of them without looking them up, so
 * it relies on lookupUI having run first. The cast session manager is initialised in onCreate, its
 * sender is attached in onResume and torn down in onPause.
 */
package com.solterix.rds.discoradio.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.discoradio.common.ui.DCRActivity;
import com.solterix.rds.discoradio.common.ui.DCRMenuBarView;
import com.solterix.rds.discoradio.playlist.DCRPlaylistActivity;
import com.solterix.rds.discoradio.playlist.DCRPlaylistDetailActivity;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.CarUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.LayoutUtil;
import com.solterix.rds.library.util.StringUtil;
import com.solterix.rds.library.view.SolterixImageView;
import com.solterix.rds.library.view.RDSCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as listener for playlist item views, the menu bar, the cast
 * session manager and the landing view. Palinsesto item taps are accepted but ignored.
 */
public class DCRHomeActivity extends DCRActivity implements DCRHomePalinsestoItemView.DCRHomePalinsestoItemListener, DCRHomePlaylistItemView.DCRHomePlaylistItemListener, RDSGoogleCastSessionManager.RDSGoogleCastSessionManagerListener, DCRHomeLandingView.DCRHomeLandingListener {

    private ScrollView pageContentScrollView;
    private RelativeLayout pageContentView;
    private RelativeLayout onAirContainerView;
    private ImageButton onAirPlayPauseImageButton;
    private SolterixImageView onAirCoverImageView;
    private ImageView onAirBufferingImageView;
    private RelativeLayout onAirCurrentSongContainer;
    private TextView onAirCurrentSongTitleTextView;
    private TextView onAirCurrentSongAuthorTextView;
    private ImageButton onAirCurrentSongLikeImageButton;
    private ImageButton onAirCurrentSongDislikeImageButton;
    private ImageButton shareButton;
    private ImageButton channelsButton;
    private ImageView burgerMenuImageView;
    private RelativeLayout musicLabView;
    private TextView streamSwitchTextView;
    private RelativeLayout streamSwitchView;
    private RelativeLayout palinsestoContainerView;
    private TextView palinsestoTitleTextView;
    private TextView playlistTitleTextView;
    private TextView playlistMoreTextView;
    private RelativeLayout playlistContainerView;
    private HorizontalScrollView playlistScrollView;
    private RelativeLayout playlistItemsContainer;
    private HorizontalScrollView palinsestoScrollView;
    private RelativeLayout palinsestoItemsContainer;
    private RelativeLayout onAirNextSongContainer;
    private TextView onAirNextSongTextView;
    private RDSCircleImageView onAirNextSongImageView;
    private RelativeLayout onAirPalinsestoContainer;
    private RDSCircleImageView onAirPalinsestoImageView;
    private TextView onAirPalinsestoTextView;
    private TextView onAirPalinsestoTimeTextView;
    private RelativeLayout googleCastContainer;
    private DCRMenuBarView menuBarView;
    private RelativeLayout burgerMenuView;

    private PlaylistDTO currentBraniTrasmessi;
    private PalinsestoDTO currentPalinsesto;
    /**
     * URL of the cover currently loaded into the on-air image, or null while the placeholder
     * drawable is shown; setCoverImage compares against it to avoid reloading the same image on
     * repeated metadata.
     */
    private String coverImageUrl;
    /**
     * Taken from the buffering image's drawable in lookupUI, so it stays null until then;
     * updatePlayButtonBufferingStatus checks for null before starting or stopping it.
     */
    private AnimationDrawable bufferingAnimation;
    /**
     * Time the current guid was first seen. It is null before the first song and after a stop, and
     * onCurrentNextSongAvailable only shows the next song once more than 120 seconds have passed
     * since it.
     */
    private Date lastGuidDate;
    /**
     * Set in onCreate and cleared by the first startUp, so login, autoplay and the schedule and
     * playlist fetches run once per activity instance rather than on every startUp.
     */
    private boolean firstStart;

    //landing view
    private DCRHomeLandingView landingView;



    /**
     * Cast session metadata is set up here, before onResume, because initRDSGoogleCastSender in
     * onResume uses the same manager instance.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dcr_home);
        // A recreated activity is a new instance, so it starts with firstStart true again and
        // repeats the one-time work in startUp.
        firstStart = true;

        initRDSGoogleCast();
    }

    /**
     * Lays out the on-air area once the page size is known. It makes the container square, places
     * the stream switch, burger menu and music lab in the band above the play/pause button, and
     * parks the menu bar below the visible page so it starts collapsed.
     */
    @Override
    protected void onPageContentSize(int width, int height) {
        super.onPageContentSize(width, height);

        if(onAirContainerView == null) {
            onAirContainerView = (RelativeLayout) findViewById(R.id.onAirContainerView);
        }
        // The container is given height equal to width, e.g. a 1080 px wide page yields a
        // 1080x1080 on-air square; playPauseTop below is measured against that same width.
        RelativeLayout.LayoutParams onAirContainerViewRLLP = (RelativeLayout.LayoutParams) onAirContainerView.getLayoutParams();
        onAirContainerViewRLLP.width = width;
        onAirContainerViewRLLP.height = width;
        onAirContainerView.setLayoutParams(onAirContainerViewRLLP);

        if(onAirPlayPauseImageButton == null) {
            onAirPlayPauseImageButton = (ImageButton)findViewById(R.id.onAirPlayPauseImageButton);
        }

        if(streamSwitchView == null) {
            streamSwitchView = (RelativeLayout)findViewById(R.id.streamSwitchView);
        }

        RelativeLayout.LayoutParams playPauseRLLP = (RelativeLayout.LayoutParams)onAirPlayPauseImageButton.getLayoutParams();
        RelativeLayout.LayoutParams streamSwitchRLLP = (RelativeLayout.LayoutParams)streamSwitchView.getLayoutParams();
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_marginleft);
        int playPauseSize = getResources().getDimensionPixelSize(R.dimen.home_onair_playpause_size);
        int switchHeight = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height);
        int playPauseTop = width - playPauseSize;
        // Centres the stream switch vertically in the space above play/pause. Example: width 1080,
        // button 200, switch 80 gives playPauseTop 880 and marginTop (880 - 80) / 2 = 400.
        int marginTop = (playPauseTop - switchHeight) / 2;
        streamSwitchRLLP.setMargins(marginLeft, marginTop, 0, 0);
        streamSwitchView.setLayoutParams(streamSwitchRLLP);

        // burgerMenuView is used without a lookup here, as are menuBarView and musicLabView
        // further down, so lookupUI must already have assigned them or these lines throw
        // NullPointerException.
        RelativeLayout.LayoutParams burgerMenuRLLP = (RelativeLayout.LayoutParams)burgerMenuView.getLayoutParams();
        // Same value as the stream switch's top margin, so the burger menu sits level with the
        // switch; it gets no horizontal margin.
        marginTop = (playPauseTop - switchHeight) / 2;
        burgerMenuRLLP.setMargins(0, marginTop, 0, 0);
        burgerMenuView.setLayoutParams(burgerMenuRLLP);


        RelativeLayout.LayoutParams menuBarRLLP = (RelativeLayout.LayoutParams)menuBarView.getLayoutParams();
        // Places the menu bar one bar height plus 20 px below the bottom of the page container,
        // i.e. off screen. Example: container 1800, bar 150 gives menuY 1970, the same position
        // toggleNavBarView collapses to when the measured bar height matches the dimension.
        int menuYDelta = getResources().getDimensionPixelSize(R.dimen.menubar_height) + 20;
        int menuY = pageContainerViewHeight + menuYDelta;
        int menuMarginLeft = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        int menuMarginRight = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        menuBarRLLP.setMargins(menuMarginLeft, menuY, menuMarginRight, 0);
        menuBarView.setLayoutParams(menuBarRLLP);

        // The music lab view reuses the stream switch's left margin and vertical offset, so both
        // occupy the same spot above play/pause.
        RelativeLayout.LayoutParams musicLabRLLP = (RelativeLayout.LayoutParams)musicLabView.getLayoutParams();
        musicLabRLLP.setMargins(marginLeft, marginTop, 0, 0);
        musicLabView.setLayoutParams(musicLabRLLP);
    }

    @Override
    protected void lookupUI() {
        // Each view is looked up only while its field is null, so repeated calls keep the existing
        // references; click listeners and fonts, however, are reapplied on every call.
        super.lookupUI();

        if(pageContentScrollView == null) { pageContentScrollView = (ScrollView)findViewById(R.id.pageContentScrollView); }
        if(onAirContainerView == null) { onAirContainerView = (RelativeLayout)findViewById(R.id.onAirContainerView); }
        if(palinsestoContainerView == null) { palinsestoContainerView = (RelativeLayout)findViewById(R.id.palinsestoContainerView); }
        if(onAirCoverImageView == null) { onAirCoverImageView = (SolterixImageView)findViewById(R.id.onAirCoverImageView); }
        if(playlistContainerView == null) { playlistContainerView = (RelativeLayout)findViewById(R.id.playlistContainerView); }
        if(onAirPlayPauseImageButton == null) {
            onAirPlayPauseImageButton = (ImageButton) findViewById(R.id.onAirPlayPauseImageButton);
        }
        if(onAirCurrentSongContainer == null) {
            onAirCurrentSongContainer = (RelativeLayout) findViewById(R.id.onAirCurrentSongContainer);
        }
        if(onAirCurrentSongTitleTextView == null) {
            onAirCurrentSongTitleTextView = (TextView) findViewById(R.id.onAirCurrentSongTitleTextView);
        }
        if(onAirCurrentSongAuthorTextView == null) {
            onAirCurrentSongAuthorTextView = (TextView) findViewById(R.id.onAirCurrentSongAuthorTextView);
        }
        if(onAirCurrentSongLikeImageButton == null) {
            onAirCurrentSongLikeImageButton = (ImageButton) findViewById(R.id.onAirCurrentSongLikeImageButton);
        }
        if(onAirCurrentSongDislikeImageButton == null) {
            onAirCurrentSongDislikeImageButton = (ImageButton) findViewById(R.id.onAirCurrentSongDislikeImageButton);
        }
        if(palinsestoTitleTextView == null) {
            palinsestoTitleTextView = (TextView) findViewById(R.id.palinsestoTitleTextView);
        }
        if(playlistTitleTextView == null) {
            playlistTitleTextView = (TextView) findViewById(R.id.playlistTitleTextView);
        }
        if(playlistMoreTextView == null) {
            playlistMoreTextView = (TextView) findViewById(R.id.playlistMoreTextView);
        }
        if(palinsestoScrollView == null) { palinsestoScrollView = (HorizontalScrollView)findViewById(R.id.palinsestoScrollView); }
        if(palinsestoItemsContainer == null) { palinsestoItemsContainer = (RelativeLayout)findViewById(R.id.palinsestoItemsContainer); }
        if(playlistScrollView == null) { playlistScrollView = (HorizontalScrollView)findViewById(R.id.playlistScrollView); }
        if(playlistItemsContainer == null) { playlistItemsContainer = (RelativeLayout)findViewById(R.id.playlistItemsContainer); }
        if(shareButton == null) { shareButton = (ImageButton) findViewById(R.id.shareButton); }
        if(channelsButton == null) { channelsButton = (ImageButton) findViewById(R.id.channelsButton); }
        if(burgerMenuView == null) { burgerMenuView = (RelativeLayout) findViewById(R.id.burgerMenuView); }
        if(burgerMenuImageView == null) { burgerMenuImageView = (ImageView) findViewById(R.id.burgerMenuImageView); }
        if(musicLabView == null) { musicLabView = (RelativeLayout) findViewById(R.id.musicLabView); }
        if(onAirNextSongContainer == null) { onAirNextSongContainer = (RelativeLayout) findViewById(R.id.onAirNextSongContainer); }
        if(onAirNextSongImageView == null) {
            onAirNextSongImageView = (RDSCircleImageView) findViewById(R.id.onAirNextSongImageView);
        }
        if(onAirNextSongTextView == null) {
            onAirNextSongTextView = (TextView)  findViewById(R.id.onAirNextSongTextView);
        }

        if(googleCastContainer == null) { googleCastContainer = (RelativeLayout)findViewById(R.id.googleCastContainer); }

        if(onAirPalinsestoContainer == null) { onAirPalinsestoContainer = (RelativeLayout)findViewById(R.id.onAirPalinsestoContainer); }
        if(onAirPalinsestoImageView == null) { onAirPalinsestoImageView = (RDSCircleImageView)findViewById(R.id.onAirPalinsestoImageView); }
        if(onAirPalinsestoTextView == null) { onAirPalinsestoTextView = (TextView)findViewById(R.id.onAirPalinsestoTextView); }
        if(onAirPalinsestoTimeTextView == null) { onAirPalinsestoTimeTextView = (TextView)findViewById(R.id.onAirPalinsestoTimeTextView); }

        if(menuBarView == null) { menuBarView = (DCRMenuBarView)findViewById(R.id.menuBarView); }
        // The menu bar reports back to this activity; toggleNavBarView is what opens and closes
        // it.
        menuBarView.setListener(this);

        onAirPlayPauseImageButton.setOnClickListener(onAirPlayPauseImageButtonListener);
        onAirCurrentSongLikeImageButton.setOnClickListener(onAirCurrentSongLikeImageButtonListener);
        onAirCurrentSongDislikeImageButton.setOnClickListener(onAirCurrentSongDislikeImageButtonListener);
        shareButton.setOnClickListener(shareButtonListener);
        channelsButton.setOnClickListener(channelsButtonListener);
        burgerMenuView.setOnClickListener(burgerMenuViewListener);


        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 18, onAirCurrentSongTitleTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 16, onAirCurrentSongAuthorTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16, palinsestoTitleTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16, playlistTitleTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 15, playlistMoreTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16, onAirPalinsestoTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 15, onAirPalinsestoTimeTextView);

        playlistMoreTextView.setOnClickListener(playlistMoreListener);
        // Looked up unconditionally, and its drawable is cast to AnimationDrawable, so the layout
        // must give this image an animation drawable or the cast fails.
        onAirBufferingImageView = (ImageView)findViewById(R.id.onAirBufferingImageView);
        bufferingAnimation = (AnimationDrawable) onAirBufferingImageView.getDrawable();

        // initStreamSwitch hides the switch and wires its click; initMusicLab wires the music lab
        // click. Both catch and log their own errors so lookupUI continues.
        initStreamSwitch();
        initMusicLab();

    }

    @Override
    protected void startUp() {
        // In car UI mode autoplay is switched off before the first-start check below reads it.
        super.startUp();

        if(CarUtil.isCarUiMode(this)) {
            autoPlay = false;
        }

        // Refreshes the stream URL and disables message checks on every startUp, not only the
        // first.
        getDataManager().updateStreamUrl();
        getDataManager().enableCheckMessages(false);
        // Read on each startUp, but acted on only in the first-start block, where it suppresses
        // autoplay in favour of a log line.
        boolean isAndroidAuto = getIntent().getBooleanExtra("androidauto", false);
        if(firstStart) {
            firstStart = false;
            // Auto login is attempted once per instance; the like and dislike buttons later check
            // userIsLogged before acting.
            getDataManager().autoLogin();
            if(isAndroidAuto == true) {
                Log.d(TAG, "startUp androidauto intent");
            } else if(autoPlay) {
                //autoplay
                String streamUrl = getDataManager().getStreamUrl();
                getRadioManager().playStream(streamUrl);
            }

            // Schedule and playlist are fetched once per instance; onDMPalinsesto and
            // onDMCurrentPlaylist render schedule and playlist data when it arrives.
            getDataManager().updatePalinsesto();
            getDataManager().updateCurrentPlayList();
        }
        // Started on every startUp and stopped only in onDestroy.
        getLikeManager().startLikeUpdater();
        // When the landing page is enabled the overlay is added on each startUp; onLandingStream
        // removes it.
        if(getDataManager().isLandingPageEnabled()==true) {
            showLandingView();
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the stream URL and reattaches the cast sender with it, mirroring
        // destroyGoogleCastSender in onPause.
        super.onResume();
        getDataManager().updateStreamUrl();
        initRDSGoogleCastSender();
    }

    @Override
    protected void onPause() {
        super.onPause();
        destroyGoogleCastSender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the like updater started in startUp, releases the radio manager, then stops the
        // media service by its class.
        getLikeManager().stopLikeUpdater();
        getRadioManager().destroy();
        stopService(new Intent(this, DiscoradioMediaService.class));
    }

    @Override
    protected void onRadioMetadata(RDSRadioMetadata metadata) {
        // Only metadata that yields a JSI3 object is processed; anything else is logged and the
        // on-air panel is left as it was.
        super.onRadioMetadata(metadata);
        RDSJSI3MetadataDTO jsi3Obj = RDSMediaUtil.getJSI3Metadata(metadata);
        if( jsi3Obj != null ) {
            parseMetadataFromJSI3(jsi3Obj);
        } else {
            Log.w(TAG, "onRadioMetadata jsi3Obj is null or not song");
        }
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);
        // Only the main stream's state drives the play button. When another stream is active the
        // panel is shown as stopped whatever the state is, and on the main stream states other
        // than BUFFERING, PLAY and STOP leave the UI untouched.
        if( getRadioManager().isMainStream() == true) {
            if (state == RDSMediaService.MusicPlayerState.BUFFERING) {
                // Selected marks the button as playing; during buffering it is also hidden behind
                // the animation by updatePlayButtonBufferingStatus.
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(true);
            } else if (state == RDSMediaService.MusicPlayerState.PLAY) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(false);
            } else if (state == RDSMediaService.MusicPlayerState.STOP) {
                onAirPlayPauseImageButton.setSelected(false);
                updatePlayButtonBufferingStatus(false);
                // STOP also clears the guid and its timestamp via updateOnStop, so the next
                // metadata after a restart counts as a new song.
                updateOnStop();
            }
        } else {
            onAirPlayPauseImageButton.setSelected(false);
            updatePlayButtonBufferingStatus(false);
            updateOnStop();
        }
    }

    /**
     * Swaps the play/pause button for the animated buffering image and back. The null checks let
     * this run before lookupUI has assigned the views.
     */
    private void updatePlayButtonBufferingStatus(boolean showAnimation) {
        if(showAnimation) {
            if(onAirPlayPauseImageButton != null) {
                onAirPlayPauseImageButton.setVisibility(View.GONE);
            }
            if(onAirBufferingImageView != null) {
                onAirBufferingImageView.setVisibility(View.VISIBLE);
            }
            if(bufferingAnimation != null) {
                bufferingAnimation.start();
            }
        } else {
            if(onAirPlayPauseImageButton != null) {
                onAirPlayPauseImageButton.setVisibility(View.VISIBLE);
            }
            if(onAirBufferingImageView != null) {
                onAirBufferingImageView.setVisibility(View.GONE);
            }
            if(bufferingAnimation != null) {
                bufferingAnimation.stop();
            }
        }
    }

    /**
     * Classifies metadata as a song when its type equals "song" ignoring case. For songs it
     * requests a music log only when the guid changes; other metadata clears the current music log
     * and shows the default panel.
     */
    private void parseMetadataFromJSI3( RDSJSI3MetadataDTO metadataDTO ) {
        if(metadataDTO != null) {
            if( metadataDTO.getMetadataType() != null && metadataDTO.getMetadataType().equalsIgnoreCase("song")) {
                metadataTypeIsSong = true;
                // A null guid is ignored, and guids differing only in case count as the same song,
                // e.g. "ab12" after "AB12" triggers no new request.
                if(metadataDTO.getGuid() != null && ( currentGuid == null || (currentGuid != null && !currentGuid.equalsIgnoreCase(metadataDTO.getGuid()) ))) {
                    // The timestamp is set before the request so the 120-second next-song rule
                    // counts from when the guid changed, not from when the music log arrives.
                    lastGuidDate = new Date();
                    currentGuid = metadataDTO.getGuid();
                    getDataManager().updateMusicLogByGuid(currentGuid);
                }
            } else {
                metadataTypeIsSong = false;
                currentMusicLog = null;
                updateWithDefault();
            }

        }
    }

    /**
     * Shows the station's default title and subtitle with the placeholder cover, hides the song
     * and next-song boxes, keeps the schedule box visible, and pushes the same texts to the radio
     * manager's media status.
     */
    protected void updateWithDefault() {
        //update UI
        currentTitle = "Discoradio";
        currentSubtitle = "Il ritmo della tua citta";
        onAirCurrentSongTitleTextView.setText(currentTitle);
        onAirCurrentSongAuthorTextView.setText(currentSubtitle);
        setCoverImage(null);

        if(onAirCurrentSongContainer != null) { onAirCurrentSongContainer.setVisibility(View.GONE); }
        if(onAirNextSongContainer != null) { onAirNextSongContainer.setVisibility(View.GONE); }
        if(onAirPalinsestoContainer != null) { onAirPalinsestoContainer.setVisibility(View.VISIBLE); }

        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);
    }

    /**
     * Fills the panel from a music log. Null title or artist become empty strings, the like
     * buttons are synced to the song, and any next-song teaser is hidden. A null log shows the
     * default title with an empty subtitle and hides the like buttons.
     */
    private void updateWithMusicLog( MusicLogDTO musicLogDTO ) {
        if( musicLogDTO != null) {
            currentMusicLog = musicLogDTO;

            currentTitle = (musicLogDTO.getMusic_log_title() != null ? musicLogDTO.getMusic_log_title() : "");
            currentSubtitle = (musicLogDTO.getMusic_log_artist() != null ? musicLogDTO.getMusic_log_artist() : "");

            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);
            // setCoverImage skips the load when this URL matches the one already shown, and a null
            // cover URL falls back to the placeholder.
            setCoverImage(musicLogDTO.getMusic_log_cover_full());

            //aggiunge il controller like
            updateMusicLogLike(currentMusicLog);

            //update UI
            if(onAirCurrentSongContainer != null) { onAirCurrentSongContainer.setVisibility(View.VISIBLE); }
            if(onAirNextSongContainer != null) { onAirNextSongContainer.setVisibility(View.GONE); }
            if(onAirPalinsestoContainer != null) { onAirPalinsestoContainer.setVisibility(View.VISIBLE); }

        } else {
            //update UI
            currentTitle = "Discoradio";
            currentSubtitle = "";
            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);
            setCoverImage(null);
            updateMusicLogLike(null);
            if(onAirCurrentSongContainer != null) { onAirCurrentSongContainer.setVisibility(View.GONE); }
            if(onAirNextSongContainer != null) { onAirNextSongContainer.setVisibility(View.GONE); }
            if(onAirPalinsestoContainer != null) { onAirPalinsestoContainer.setVisibility(View.VISIBLE); }
        }

        // Runs for both branches, so the media status always matches the texts just set.
        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);
    }

    /**
     * A non-null URL is loaded from the network through the shared memory cache only when it
     * differs, ignoring case, from coverImageUrl. A null URL cancels any pending load, forgets the
     * stored URL and shows the placeholder drawable, so the next real URL always loads.
     */
    private void setCoverImage(String coverUrl) {
        if(coverUrl != null) {
            if( coverImageUrl == null || (coverImageUrl != null && !coverImageUrl.equalsIgnoreCase(coverUrl))) {
                coverImageUrl = coverUrl;
                onAirCoverImageView.loadBitmap(coverUrl, SolterixImageView.ResType.REMOTE_FILE, DiscoradioApplication.getMemoryCache(), null, 0, false, false);
            }
        } else {
            onAirCoverImageView.removeAppendTask();
            coverImageUrl = null;
            onAirCoverImageView.loadBitmap("dcr_placeholder_cover", SolterixImageView.ResType.DRAWABLE, DiscoradioApplication.getMemoryCache(), null, 0, false, false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //MUSIC LOG DATA MANAGER
    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDMMusicLogData(MusicLogDTO musicLogDTO) {
        // A null music log is ignored and the panel keeps its previous content; otherwise the song
        // id is stored before the panel is refreshed.
        super.onDMMusicLogData(musicLogDTO);
        if( musicLogDTO != null) {
            currentSongId = musicLogDTO.getMusic_log_idmusicdb();
            updateWithMusicLog(musicLogDTO);
        }
    }

    /**
     * Replaces the cover with the placeholder and shows the next-song box with the given text. A
     * null or empty cover URL clears the small image instead of loading it.
     */
    private void updateWithNextSong(String nextSongText, String nextCoverUrl) {
        if(onAirCoverImageView != null) {
            onAirCoverImageView.setImageResource(R.drawable.dcr_placeholder_cover);
        }

        if(onAirCurrentSongContainer != null) { onAirCurrentSongContainer.setVisibility(View.GONE); }
        if(onAirPalinsestoContainer != null) { onAirPalinsestoContainer.setVisibility(View.VISIBLE); }
        if(onAirNextSongContainer != null) { onAirNextSongContainer.setVisibility(View.VISIBLE); }

        if(onAirNextSongTextView != null) {
            onAirNextSongTextView.setText(nextSongText);
        }

        if(onAirNextSongImageView != null) {
            if (nextCoverUrl != null && nextCoverUrl.length() > 0) {
                onAirNextSongImageView.loadImage(nextCoverUrl);
            } else {
                onAirNextSongImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Hides the song and next-song boxes and forgets the guid and its timestamp. After a stop the
     * same guid is treated as new and the next-song teaser waits another 120 seconds; the channel
     * manager is then refreshed.
     */
    private void updateOnStop() {
        if(onAirCurrentSongContainer != null) { onAirCurrentSongContainer.setVisibility(View.GONE); }
        if(onAirPalinsestoContainer != null) { onAirPalinsestoContainer.setVisibility(View.VISIBLE); }
        if(onAirNextSongContainer != null) { onAirNextSongContainer.setVisibility(View.GONE); }

        currentGuid = null;
        lastGuidDate = null;

        getChannelManager().refresh();
    }

    private View.OnClickListener onAirPlayPauseImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPlayPause();
        }
    };



    private View.OnClickListener onAirCurrentSongLikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addLike();
        }
    };
    private View.OnClickListener onAirCurrentSongDislikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDislike();
        }
    };

    /**
     * Acts only when the last metadata was a song and a music log is loaded. A logged-in user
     * toggles the like for that song's music db id; otherwise a confirmation message about logging
     * in is shown.
     */
    private void addLike() {
        if(metadataTypeIsSong == true) {
            if(currentMusicLog != null) {
                if( getDataManager().userIsLogged() == true ) {
                    String songId = String.valueOf(currentMusicLog.getMusic_log_idmusicdb());
                    addSongLike(songId);
                } else {
                    showConfirmMessage(getString(R.string.common_like_notlogged), 15151515);
                }
            }
        }
    }

    /**
     * Same gating as addLike, but toggles the dislike.
     */
    private void addDislike() {
        if(metadataTypeIsSong == true) {
            if (currentMusicLog != null) {
                if (getDataManager().userIsLogged() == true) {
                    String songId = String.valueOf(currentMusicLog.getMusic_log_idmusicdb());
                    addSongDislike(songId);
                } else {
                    showConfirmMessage(getString(R.string.common_like_notlogged), 15151515);
                }
            }
        }
    }

    /**
     * Toggles the like: an already liked id is removed and the button unselected, otherwise it is
     * added and selected. The dislike state is not touched here.
     */
    private void addSongLike(String songId) {
        if(getLikeManager().isSongLiked(songId)==true) {
            getLikeManager().removeSongLike(songId);
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(false);
            }
        } else {
            getLikeManager().addSongLike(songId);
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(true);
            }
        }
    }

    /**
     * Toggles the dislike the same way addSongLike toggles the like, leaving the like state alone.
     */
    private void addSongDislike(String songId) {
        if(getLikeManager().isSongDisliked(songId)==true) {
            getLikeManager().removeSongDislike(songId);
            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
            }
        } else {
            getLikeManager().addSongDislike(songId);
            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(true);
            }
        }
    }

    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse likeResponse) {
        super.onLMLikesRefresh(likeResponse);
        updateMusicLogLike(currentMusicLog);
    }

    /**
     * Shows both buttons selected according to the like manager when the song has a music db id.
     * An id of "0" or a null log hides them with INVISIBLE, which keeps their layout space, and
     * clears their selection.
     */
    private void updateMusicLogLike( MusicLogDTO musicLogDTO ) {
        if(musicLogDTO != null) {
            String songId = String.valueOf(musicLogDTO.getMusic_log_idmusicdb());
            if(songId != null && songId.equalsIgnoreCase("0") == false) {
                boolean isLiked = getLikeManager().isSongLiked(songId);
                boolean isDisliked = getLikeManager().isSongDisliked(songId);
                if (onAirCurrentSongLikeImageButton != null) {
                    onAirCurrentSongLikeImageButton.setSelected(isLiked);
                    onAirCurrentSongLikeImageButton.setVisibility(View.VISIBLE);
                }
                if (onAirCurrentSongDislikeImageButton != null) {
                    onAirCurrentSongDislikeImageButton.setSelected(isDisliked);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.VISIBLE);
                }
            } else {
                //musicdb id non disponibile

                //per ora disabilito i controller like e dislike
                if(onAirCurrentSongLikeImageButton != null) {
                    onAirCurrentSongLikeImageButton.setSelected(false);
                    onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
                }
                if(onAirCurrentSongDislikeImageButton != null) {
                    onAirCurrentSongDislikeImageButton.setSelected(false);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(false);
                onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
            }
            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
                onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //PALINSESTO DATA MANAGER
    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsestoList) {
        // The schedule list is only used to pick the on-air slot; the palinsesto strip views are
        // not filled here.
        super.onDMPalinsesto(palinsestoList);
        normalizePalinsesto(palinsestoList);
    }

    /**
     * Keeps the entries whose slot has not ended, in list order, and shows the first one as on
     * air. Entries lacking a start or end hour are skipped. Display fields are written into the
     * DTOs themselves: the full name from the host name, and times as hour + ":00".
     */
    private void normalizePalinsesto(List<PalinsestoDTO> palinsestoList) {
        List<PalinsestoDTO> normalizedList = new ArrayList<>();
        if( palinsestoList != null && palinsestoList.size() > 0) {

            //ora
            int nowNumber = StringUtil.getIntValue(DateUtil.dateToString(new Date(), "HH"), 0);
            boolean stop = false;

            int i = 0;
            // Walks every index once, equivalent to a for loop over the list.
            while( stop == false ) {
                if (i < palinsestoList.size()) {
                    PalinsestoDTO currentPalinsesto = palinsestoList.get(i);
                    if(currentPalinsesto.getOraInizio() != null && currentPalinsesto.getOraFine() != null) {
                        //fix for display
                        currentPalinsesto.setNomecompleto(currentPalinsesto.getConduzioneNome());
                        currentPalinsesto.setDalle(currentPalinsesto.getOraInizio() + ":00");
                        currentPalinsesto.setAlle(currentPalinsesto.getOraFine() + ":00");

                        int pOraInizioNumber = StringUtil.getIntValue(currentPalinsesto.getOraInizio(), 0);
                        int pOraFineNumber = StringUtil.getIntValue(currentPalinsesto.getOraFine(), 0);

                        // Example at hour 14: slot 10-12 is dropped (14 > 10 and not < 12), 13-15
                        // is kept as running (14 < 15), 16-18 is kept as upcoming (14 <= 16), so
                        // 13-15 is shown if it comes first.
                        if (nowNumber <= pOraInizioNumber) {
                            normalizedList.add(currentPalinsesto);
                        } else if (nowNumber < pOraFineNumber) {
                            normalizedList.add(currentPalinsesto);
                        }
                    }
                    i++;
                } else {
                    stop = true;
                }
            }
        }

        // With no qualifying slot null is passed, and updateOnAirPalinsestoUI then leaves the
        // previously shown slot in place.
        PalinsestoDTO currentPalinsesto = null;
        if(normalizedList.size() > 0) {
            currentPalinsesto = normalizedList.get(0);
        }
        updateOnAirPalinsestoUI(currentPalinsesto);
    }

    /**
     * Shows the slot's small image, or a placeholder when it is null or empty, plus its name and
     * "from/to" times, e.g. "13:00/15:00". A null item changes nothing.
     */
    private void updateOnAirPalinsestoUI(PalinsestoDTO pItem) {
        if(pItem != null) {
            if(onAirPalinsestoImageView != null) {
                if( pItem.getImageSmall() != null && pItem.getImageSmall().length() > 0) {
                    onAirPalinsestoImageView.loadImage(pItem.getImageSmall());
                } else {
                    onAirPalinsestoImageView.setImageResource(R.drawable.dcr_placeholder1);
                }
            }

            if(onAirPalinsestoTextView != null) {
                onAirPalinsestoTextView.setText(pItem.getNomecompleto());
            }

            if(onAirPalinsestoTimeTextView != null) {
                onAirPalinsestoTimeTextView.setText(pItem.getDalle() + "/" + pItem.getAlle());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //PLAYLIST DATA MANAGER
    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDMCurrentPlaylist(PlaylistDTO playlist) {
        super.onDMCurrentPlaylist(playlist);
        // A missing playlist or item list is passed on as null, which yields an empty list and so
        // clears the strip.
        if(playlist != null && playlist.getList() != null) {
            normalizePlaylist(playlist.getList());
        } else {
            normalizePlaylist(null);
        }
    }

    /**
     * Keeps only the first nine items (indexes 0 to 8); the loop still visits the rest but
     * discards them.
     */
    private void normalizePlaylist( List<PlaylistItemDTO> playlist) {
        List<PlaylistItemDTO> normalizedPlaylist = new ArrayList<>();
        if(playlist != null && playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                PlaylistItemDTO playlistItem = playlist.get(i);
                if(i < 9) {
                    normalizedPlaylist.add(playlistItem);
                }
            }
        }
        updatePlaylistUI(normalizedPlaylist);
    }

    /**
     * Rebuilds the horizontal playlist strip, placing each item by absolute left margin inside the
     * RelativeLayout. startX and paddingX come from spToPx(0), i.e. 0, so items abut: with itemW
     * 300, item 0 sits at 0 and item 4 at 1200.
     */
    private void updatePlaylistUI(List<PlaylistItemDTO> playlistList) {
        int itemW = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_width);
        int itemH = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_height);
        int startX = LayoutUtil.spToPx(0f, this);
        int paddingX = LayoutUtil.spToPx(0f, this);

        //clear
        if(playlistItemsContainer != null) { playlistItemsContainer.removeAllViews(); }

        if( playlistList != null && playlistList.size() > 0) {
            int pageW = itemW + paddingX;
            int listSize = playlistList.size();
            for (int i = 0; i < listSize; i++) {
                PlaylistItemDTO item = playlistList.get(i);

                //view item
                DCRHomePlaylistItemView itemView = new DCRHomePlaylistItemView(this);
                itemView.setListener(this);
                itemView.updateWithItem(item);
                RelativeLayout.LayoutParams itemViewRLLP = new RelativeLayout.LayoutParams(itemW, itemH);
                itemViewRLLP.setMargins((pageW * i) + startX, 0, 0, 0);
                itemView.setLayoutParams(itemViewRLLP);

                //add to scrollview container
                playlistItemsContainer.addView(itemView);
            }
            playlistScrollView.invalidate();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //PALINSESTO LISTENERS
    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPalinsestoItemTap(PalinsestoDTO palinsesto, DCRHomePalinsestoItemView view) {
        //do nothing
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //PLAYLIST LISTENERS
    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPlaylistItemTap(PlaylistItemDTO playlistItem, DCRHomePlaylistItemView view) {
        // Opens the detail page with the tapped item passed under the "playlistitem" key.
        goToPage(DCRPlaylistDetailActivity.class, "playlistitem", playlistItem);
    }

    private View.OnClickListener playlistMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToPage(DCRPlaylistActivity.class);
        }
    };

    //ritorna il testo di condivisione
    private String getShareText() {
        // Any state other than STOP, buffering included, uses the "playing" text with "{titolo}"
        // replaced by the current title, or by an empty string when there is none.
        String shareText = null;
        if(getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.STOP) {
            shareText = getString(R.string.onAirStringCondividisionePlaying).replace("{titolo}", (currentTitle != null ? currentTitle : ""));
        } else {
            shareText = getString(R.string.onAirStringCondividisionePause);
        }
        return shareText;
    }


    private void startShareActivity() {
        // The share text is built at tap time, so it reflects the player state and title at that
        // moment.
        ActionIntentUtil.shareContentAsText(this, getShareText(), getString(R.string.onAirShareByString));
    }

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startShareActivity();
        }
    };


    /**
     * Wires the stream switch click and font, then hides it; this class never makes it visible
     * again. Failures are logged rather than thrown so lookupUI can finish.
     */
    private void initStreamSwitch() {
        try {
            if (streamSwitchView == null) {
                streamSwitchView = (RelativeLayout) findViewById(R.id.streamSwitchView);
            }
            if(streamSwitchTextView == null) {
                streamSwitchTextView = (TextView)findViewById(R.id.streamSwitchTextView);
            }
            streamSwitchView.setOnClickListener(streamSwitchListener);
            DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16, streamSwitchTextView);

            //hide
            streamSwitchView.setVisibility(View.GONE);
        } catch (Exception error) {
            Log.e(TAG, "Error during initStreamSwitch " + error.getMessage() );
        }
    }

    /**
     * Stream type 0 shows "Mi", any other type shows "To"; onLandingStream maps "milano" to 0 and
     * "torino" to 1.
     */
    private void updateStreamSwitchUI() {
        if( getDCRDataManager().getStreamType() == 0) {
            if(streamSwitchTextView != null) {
                streamSwitchTextView.setText("Mi");
            }
        } else {
            if(streamSwitchTextView != null) {
                streamSwitchTextView.setText("To");
            }
        }
    }

    private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only logs the new type; the label is updated in onDMStreamUrlChanged rather than
            // here.
            int type = getDCRDataManager().switchStreamUrl();
            Log.d(TAG, "new stream type = " + type);
        }
    };

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        // Keeps the switch label in step with whichever stream URL the data manager now holds.
        super.onDMStreamUrlChanged(streamUrl);
        updateStreamSwitchUI();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    //MUSIC LAB
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void initMusicLab() {
        try {
            if (musicLabView == null) {
                musicLabView = (RelativeLayout) findViewById(R.id.musicLabView);
            }
            musicLabView.setOnClickListener(musicLabListener);
        } catch (Exception error) {
            Log.e(TAG, "Error during initMusicLab " + error.getMessage() );
        }
    }

    private View.OnClickListener musicLabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a fixed external web address through ActionIntentUtil.
            ActionIntentUtil.openWebUrl(DCRHomeActivity.this, "https://discoradio.mediascoreinc.com/survey/login.asp?fdp=L3N1cnZleS9sb2dpbi5hc3A/&&xus=34863.41&sni=dHJ1ZQ&ci=MTAwMw&fsi=MA&pni=OTQ4&eqai=MA&us=34863.75");
        }
    };






    ////////////////////////
    //CHANNELS LIST BUTTON
    ////////////////////////
    private View.OnClickListener channelsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showChannelsActivity();
        }
    };

    /**
     * Opens the network channels screen with a source id, whether the stream was playing or
     * buffering at that moment, and the media service class name, then slides it in upwards.
     */
    private void showChannelsActivity() {
        Intent channelsIntent = new Intent(getApplicationContext(), RDSNetworkChannelsActivity.class);
        channelsIntent.putExtra("sourceId", "DCR");
        RDSMediaService.MusicPlayerState radioState = getRadioManager().getMediaPlayerState();
        boolean streamWasPlaying =  ( radioState == RDSMediaService.MusicPlayerState.PLAY || radioState == RDSMediaService.MusicPlayerState.BUFFERING);
        channelsIntent.putExtra("streamWasPlaying", streamWasPlaying);
        channelsIntent.putExtra("mediaServiceClassName", DiscoradioMediaService.class.getName() );
        startActivity(channelsIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    ///////////////////////
    //NEXT SONG AVAILABLE
    ///////////////////////
    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse networkChannelCurrentResponse) {
        // While playing, shows a "next song" teaser only once the current guid is over 120 seconds
        // old and a music log is loaded. When not playing, shows the response's current song in
        // the panel instead.
        super.onCurrentNextSongAvailable(networkChannelCurrentResponse);
        if(getRadioManager().isPlaying() == true) {
            //previous song started more than 2 minutes ago
            boolean canReloadData = false;
            if (lastGuidDate != null) {
                // Example: guid seen at 10:00:00, response at 10:02:01 gives 121 seconds, which
                // passes; at 10:01:59 it is 119 and the teaser stays hidden.
                long diffSecond = DateUtil.diffInSeconds(lastGuidDate, new Date());
                if (diffSecond > 120) {
                    canReloadData = true;
                }
            }

            if (canReloadData == true) {
                //next songs is available, updating ui
                if (networkChannelCurrentResponse != null) {
                    if (networkChannelCurrentResponse.getNextSong() != null) {
                        // Text is "Tra poco: " + title + " " + artist; a missing part just drops
                        // out, leaving the separating space.
                        StringBuffer nextText = new StringBuffer();
                        nextText.append("Tra poco: ");
                        if (networkChannelCurrentResponse.getNextSong().getTitle() != null) {
                            nextText.append(networkChannelCurrentResponse.getNextSong().getTitle());
                        }
                        nextText.append(" ");

                        if (networkChannelCurrentResponse.getNextSong().getArtist() != null) {
                            nextText.append(networkChannelCurrentResponse.getNextSong().getArtist());
                        }

                        // Without a loaded music log the teaser is not shown, even when the time
                        // rule is met.
                        if( currentMusicLog != null) {
                            updateWithNextSong(nextText.toString(), networkChannelCurrentResponse.getNextSong().getCover());
                        }
                    }
                }
            }
        } else {
            //update UI
            if ( networkChannelCurrentResponse != null) {
                if (networkChannelCurrentResponse.getCurrentSong() != null) {
                    // A current song whose music log is null still goes through
                    // updateWithMusicLog, which then shows the default title and hides the like
                    // buttons.
                    updateWithMusicLog(networkChannelCurrentResponse.getCurrentSong().getMusicLog());
                }
            }
        }
    }

    private View.OnClickListener burgerMenuViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleNavBarView();
        }
    };

    /**
     * Slides the menu bar between just below the page and flush with its bottom, swapping the
     * burger icon. Example: container 1800, bar 150: collapse to 1800 + 150 + 20 = 1970, expand to
     * 1800 - 150 = 1650.
     */
    private void toggleNavBarView() {
        if(menuBarView != null) {
            if (menuBarView.isOpen() == true) {
                int targetY = pageContainerViewHeight + menuBarView.getHeight() + 20;
                menuBarView.collapse(true, targetY);
                burgerMenuImageView.setImageResource(R.drawable.dcr_burger_menu_closed);
            } else {
                int targetY = pageContainerViewHeight - menuBarView.getHeight();
                menuBarView.expand(true, targetY);
                burgerMenuImageView.setImageResource(R.drawable.dcr_burger_menu_open);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    //LANDING PAGE
    //////////////////////////////////////////////////////////////////////
    protected ViewGroup getRootView() {
        // getRootView on the content view returns the top of the window's view tree, so the
        // landing overlay covers the whole window; the decor view's content is the fallback.
        View contentView = this.findViewById(android.R.id.content).getRootView();
        if(contentView == null) {
            contentView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        ViewGroup rootGroup = null;
        if( contentView != null && contentView instanceof ViewGroup) {
            rootGroup = (ViewGroup) contentView;
        }
        return rootGroup;
    }

    /**
     * Creates a fresh overlay, registers this activity for its stream choice and adds it to the
     * window root; errors are logged, leaving the screen without the overlay.
     */
    protected void showLandingView() {
        try {
            landingView = new DCRHomeLandingView(this);
            landingView.setListener(this);
            ViewGroup root = getRootView();
            if( root != null ) {
                root.addView(landingView);
            }
        } catch (Exception error) {
            Log.e(TAG, "showLandingView " + error.getMessage());
        }
    }

    /**
     * Detaches the overlay and drops the reference; a second call with no overlay does nothing.
     */
    protected void closeLandingView() {
        try {
            if (landingView != null) {
                ViewGroup root = getRootView();
                if( root != null ) {
                    root.removeView(landingView);
                }
                landingView = null;
            }
        } catch (Exception error) {
            Log.e(TAG, "closeLandingView " + error.getMessage());
        }
    }

    @Override
    public void onLandingStream(String streamId) {
        // Ids are matched ignoring case; a null or unknown id leaves the stream type unchanged,
        // and the overlay is closed in every case.
        if(streamId != null) {
            DiscoradioDataManager dataManager = getDCRDataManager();
            if(streamId.equalsIgnoreCase("milano")) { dataManager.setStreamType(0); }
            else if(streamId.equalsIgnoreCase("torino")) { dataManager.setStreamType(1); }
        }
        closeLandingView();
    }

    //////////////////////////////////////////////////////////////////////
    //GOOGLE CAST
    //////////////////////////////////////////////////////////////////////
    private void initRDSGoogleCast() {
        // Seeds the cast session with a fixed title, subtitle and cover plus the current stream
        // URL, since no song is known yet when onCreate runs.
        String currentStreamUrl = getDataManager().getStreamUrl();
        String initialTitle = "Discoradio";
        String initialSubTitle = "Il ritmo della città";
        String initialCoverUrl = "http://www.rds.it/rdsplaysociallocal/images/musicdb/default_link_full.jpg";
        String imagePlaceholderId = null;
        RDSGoogleCastSessionManager.getInstance(this).init(initialTitle, initialSubTitle, initialCoverUrl, currentStreamUrl, imagePlaceholderId, this);
    }

    private void initRDSGoogleCastSender() {
        String currentStreamUrl = getDataManager().getStreamUrl();
        RDSGoogleCastSessionManager googleCastManager = RDSGoogleCastSessionManager.getInstance(this);
        if(googleCastManager != null) {
            // The sender is attached with the stream URL as refreshed in onResume just before this
            // call.
            googleCastManager.initGoogleCastSender(currentStreamUrl);
            try {
                // Looked up afresh on each resume; any failure while placing the cast button is
                // logged and the sender stays initialised.
                googleCastContainer = (RelativeLayout) findViewById(R.id.googleCastContainer);
                googleCastManager.setupCastButton(googleCastContainer, "#ffffff");
            } catch(Exception error) {
                Log.e(TAG, "initRDSGoogleCastSender " + error.getMessage());
            }
        }
    }

    /**
     * Called from onPause, so the sender is torn down whenever the screen leaves the foreground;
     * onResume sets it up again.
     */
    private void destroyGoogleCastSender() {
        // Releases the cast sender attached in initRDSGoogleCastSender.
        RDSGoogleCastSessionManager googleCastManager = RDSGoogleCastSessionManager.getInstance(this);
        if(googleCastManager != null) {
            googleCastManager.destroyGoogleCastSender();
        }
    }

    @Override
    public void onRDSGoogleCastStart() {
        // When a cast session starts, local playback is stopped if it is playing or buffering; a
        // stopped player is left alone.
        RDSMediaService.MusicPlayerState radioState = getRadioManager().getMediaPlayerState();
        if( radioState == RDSMediaService.MusicPlayerState.PLAY || radioState == RDSMediaService.MusicPlayerState.BUFFERING) {
            getRadioManager().stopStream();
        }
    }

    @Override
    public void onRDSGoogleCastStop() {
    }

}
