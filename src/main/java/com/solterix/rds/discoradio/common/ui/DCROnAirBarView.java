/*
 * Shows the current song's title, artist and cover, plus a play button that gives way to a
 * buffering animation while the player buffers. Each of the three constructors calls initView,
 * which inflates the layout into this view and finds the child views. updateUI fills in the song
 * fields and loads the cover from the memory cache or through a download task kept in
 * coverBitmapTask. updateStateUI turns a player state into the button's look, and STOP also clears
 * the song. Button taps only go to the DCROnAirBarListener; the host is expected to report the new
 * state back through updateStateUI.
 */
package com.solterix.rds.discoradio.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class DCROnAirBarView extends RelativeLayout {
	
	private static final String TAG = "DCROnAirBarView";
	
	/**
	 * Receives play button taps. The view does not change its own state on a tap; the button's
	 * look changes only when updateStateUI is called.
	 */
	public interface DCROnAirBarListener {		
		void onOnAirBarPlayerButton();
	}
	
	private DCROnAirBarListener listener;
	/**
	 * Last entry passed to updateUI; it becomes null after updateUI(null), which STOP triggers.
	 */
	private MusicLogDTO currentMusicLog;
	
	//ui
	private RelativeLayout infoContainer;
	private CardView songCoverContainer;
	private ImageView songCoverImageView;
	private RelativeLayout songInfoContainer;
	private TextView songTitleTextView;
	private TextView songAuthorTextView;
	private ImageButton playerImageButton;
	private ImageView bufferingImageView;
	private DCRMenuBarView menuBarView;
	
	//buffering animation 
	private AnimationDrawable bufferingAnimation;
	
	//bitmap
	private DownloadBitmapTask coverBitmapTask;
	
	
	
	/* =================== INIT VIEW ================ */
	
	public DCROnAirBarView(Context context) {
		
		super(context);
		initView(context);
    };
    
    public DCROnAirBarView(Context context, AttributeSet attrs){
    	
        super(context, attrs);
        initView(context);
    }

    public DCROnAirBarView(Context context, AttributeSet attrs, int defStyle){
    	
        super(context, attrs, defStyle);
        initView(context);
    }
    
    
	
	public void initView(Context context) {
		
		//inflate layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this RelativeLayout, and the
        // returned view is this view itself.
        View parentView = inflater.inflate(R.layout.onairbar_view, this, true);
		
		//init ui
		infoContainer = (RelativeLayout) parentView.findViewById(R.id.infoContainer);
		songCoverContainer = (CardView) parentView.findViewById(R.id.songCoverContainer);
		songCoverImageView = (ImageView) parentView.findViewById(R.id.songCoverImageView);
		songInfoContainer = (RelativeLayout) parentView.findViewById(R.id.songInfoContainer);
		songTitleTextView = (TextView) parentView.findViewById(R.id.songTitleTextView);
		songAuthorTextView = (TextView) parentView.findViewById(R.id.songAuthorTextView);
		playerImageButton = (ImageButton) parentView.findViewById(R.id.playerImageButton);
		menuBarView = (DCRMenuBarView) parentView.findViewById(R.id.menuBarView);
		
		//player button listener
		playerImageButton.setOnClickListener(playerImageButtonListener);
		
		//set fonts
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 15.0f, songTitleTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 14.0f, songAuthorTextView);
		
		//loading animation	
		bufferingImageView = (ImageView) findViewById(R.id.bufferingImageView);
		// The drawable of bufferingImageView in the layout must be an AnimationDrawable, or this
		// cast throws ClassCastException.
		bufferingAnimation = (AnimationDrawable) bufferingImageView.getDrawable();
		
	};
	
	
	public void setListener(DCROnAirBarListener listener) {
		
		this.listener = listener;
	}
	
	public void setMenuBarListener(DCRMenuBarView.DCRMenuBarListener listener) {
		
		// If the layout has no menuBarView, findViewById returned null and the listener is
		// silently dropped.
		if (menuBarView!=null) menuBarView.setListener(listener);
	}
	
	
	
	/* =================== UPDATE UI ================ */
	
	public void updateUI(MusicLogDTO objData) {
		
		currentMusicLog = objData;
		
		// Any earlier cover download is cancelled, so it can't cover what this update shows.
		cancelDownloadBitmapCover();
		
		if (currentMusicLog!=null) {
			
			// Title and artist default to empty so that a null field clears the previous song's
			// text instead of leaving it on screen.
			String songTitle = "";
			String songAuthor = "";
			// Stays null when neither cover URL is set, which picks the placeholder below; the
			// 200x200 URL wins over the full one when both are set.
			String songCoverUrl = null;
			
			if (currentMusicLog.getMusic_log_title()!=null) {
				
				songTitle = currentMusicLog.getMusic_log_title();
			}
			
			if (currentMusicLog.getMusic_log_artist()!=null) {
				
				songAuthor = currentMusicLog.getMusic_log_artist();
			}
			
			songTitleTextView.setText(songTitle);
			songAuthorTextView.setText(songAuthor);
			
			//download cover bitmap
			if (currentMusicLog.getMusic_log_cover_200x200()!=null) songCoverUrl = currentMusicLog.getMusic_log_cover_200x200();
			else if (currentMusicLog.getMusic_log_cover_full()!=null) songCoverUrl = currentMusicLog.getMusic_log_cover_full();
			
			// Example: an entry with only a full cover URL downloads that URL, and an entry with
			// no cover URLs shows dcr_placeholder_cover.
			if (songCoverUrl!=null) {
				
				downloadBitmapCover(songCoverUrl);
			}
			else {
				
				songCoverImageView.setImageResource(R.drawable.dcr_placeholder_cover);
			}
			
		}
		else {
			
			songTitleTextView.setText("");
			songAuthorTextView.setText("");
			songCoverImageView.setImageResource(R.drawable.dcr_placeholder_cover);
		}
		
	}
	

	/**
	 * Button is selected while buffering or playing. Any state other than BUFFERING, PLAY or STOP
	 * leaves the view unchanged.
	 */
	public void updateStateUI(RDSMediaService.MusicPlayerState state) {
		
		if (state==RDSMediaService.MusicPlayerState.BUFFERING) {
			
			playerImageButton.setSelected(true);
			updatePlayButtonBufferingStatus(true);
		}
        else if (state==RDSMediaService.MusicPlayerState.PLAY) {
			
			playerImageButton.setSelected(true);
			updatePlayButtonBufferingStatus(false);
		}
        else if (state==RDSMediaService.MusicPlayerState.STOP) {
			
			playerImageButton.setSelected(false);
			updatePlayButtonBufferingStatus(false);
			// Clearing through updateUI(null) also cancels a pending cover download, so a late
			// bitmap can't reappear after STOP.
			updateUI(null);
		}
		
	}
	
	
	/**
	 * Exactly one of the play button and the buffering image is visible after this call. The
	 * animation runs only while its image is shown.
	 */
	private void updatePlayButtonBufferingStatus(boolean isBuffering) {
		
		if (isBuffering==true) {
			
			if (playerImageButton!=null) playerImageButton.setVisibility(View.GONE);
			if (bufferingImageView!=null) bufferingImageView.setVisibility(View.VISIBLE);
			if (bufferingAnimation!=null) bufferingAnimation.start();
		}
		else {
			
			if (playerImageButton!=null) playerImageButton.setVisibility(View.VISIBLE);
			if (bufferingImageView!=null) bufferingImageView.setVisibility(View.GONE);
			if (bufferingAnimation!=null) bufferingAnimation.stop();
		}
		
	}
	
	
	
	/* =================== DOWNLOAD BITMAP ================ */
	
	private void cancelDownloadBitmapCover() {
		
		if (coverBitmapTask!=null) {
			
			// Clearing the field makes a second call a no-op until a new download starts.
			coverBitmapTask.cancel(true);
			coverBitmapTask = null;
		}
	}
	
	
	private void downloadBitmapCover(String url) {
		
		boolean downloadBitmap = true;
		
		// A cache hit shows the bitmap at once and starts no task. A miss, or a null cache, starts
		// a download instead.
		MemoryCache memCache =  DiscoradioApplication.getMemoryCache();
		if (memCache!=null) {
			
			Bitmap bmp = memCache.get(url);
			if (bmp!=null) {
				
				downloadBitmap = false;
				
				if (songCoverImageView!=null) songCoverImageView.setImageBitmap(bmp);
			}
		}
		
		if (downloadBitmap==true) {
			
			// Until the task completes, the image view keeps whatever it showed before, such as
			// the previous cover or the placeholder. A failure only logs and leaves that image in
			// place.
			coverBitmapTask = new DownloadBitmapTask(url, new BitmapLoadedListener() {
				
				@Override
				public void onLoadImageTaskFailure(String mURL, String errMsg) {
					Log.e(TAG,"download failure "+errMsg);
				}
				
				@Override
				public void onLoadImageTaskComplete(Bitmap bmp, String mURL) {

					if (bmp!=null) {
						
						if (songCoverImageView!=null) songCoverImageView.setImageBitmap(bmp);
					}
				}
			},RDSApplication.getMemoryCache());
			// The task is kept in coverBitmapTask so that the next updateUI or STOP can cancel it.
			coverBitmapTask.execute();
		}
	}
	
	
	
	/* =================== LISTENERS ================ */
	
	private OnClickListener playerImageButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// With no listener set, taps are ignored.
			if (listener!=null) listener.onOnAirBarPlayerButton();
		}
	};
	
	
	
	
	
	
}
