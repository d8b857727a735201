/*
 * Base for activities that host the on-air bar. It finds the bar and wires its listeners,
 * refreshes the bar on resume and passes player state changes to it for the main stream. Song
 * metadata in JSI3 form starts a database lookup by guid, and the result comes back through
 * onDMMusicLogData, which fills in the bar. Inherited fields such as currentGuid, currentSongId
 * and metadataTypeIsSong carry state between these callbacks.
 */
package com.solterix.rds.discoradio.common.ui;

import android.util.Log;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.MusicLogDTO;

public class DCRPageActivity extends DCRActivity implements DCROnAirBarView.DCROnAirBarListener {

	//ui
	private DCROnAirBarView onAirBarView;
	
	
	
	/* =================== LOOKUP UI ================ */
	
	@Override
	protected void lookupUI() {
		super.lookupUI();
		
		// The bar is looked up only once; later lookupUI calls keep the first result.
		if (onAirBarView==null) {
			
			onAirBarView = (DCROnAirBarView) findViewById(R.id.onAirBarView);
			if (onAirBarView!=null) onAirBarView.setMenuBarListener(this);
		}
	}
	
	
	/* =================== LIFECYCLE ================ */
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//request current player state
		getRadioManager().requestPlayerState();
		
		if (onAirBarView!=null) {
			
			onAirBarView.setListener(this);
			
			//update ui
			onAirBarView.updateUI(getDataManager().getCurrentMusicLog());
			
		}
		
	}
	

	
	/* =================== MEDIA METADATA CHANGE ================ */
	
	
	@Override
	protected void onRadioMetadata(RDSRadioMetadata metadata) {
		super.onRadioMetadata(metadata);
		
		RDSJSI3MetadataDTO jsi3Metadata = RDSMediaUtil.getJSI3Metadata(metadata);
		if (jsi3Metadata!=null) {
			//get data from jsi3
			parseMetadataFromJSI3(jsi3Metadata);
		}
		else {
			
			Log.w("DCRActivity","onRadioMetadata jsi3Obj is null or not song");
		}
		
	}
	
	

	@Override
	protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
		super.onRadioStateChanged(state);
		
		if (state==RDSMediaService.MusicPlayerState.STOP) {
			
			// Forgetting the guid on STOP makes the first song after a restart load its data
			// again, even when the guid is the same.
			currentGuid = null;
		}
		
		// Player state reaches the bar only while the main stream is active.
		if (getRadioManager().isMainStream()==true) {
			
			//update ui
			if (onAirBarView!=null) {
				
				onAirBarView.updateStateUI(state);
			}
		}
		
	}


	protected void  parseMetadataFromJSI3(RDSJSI3MetadataDTO jsi3Metadata) {
		
		if (jsi3Metadata!=null) {
			
			if (jsi3Metadata.getMetadataType()!=null && jsi3Metadata.getMetadataType().equalsIgnoreCase("song")) {
				
				metadataTypeIsSong = true;
				
				//check if song has changed
				if (jsi3Metadata.getGuid()!=null) {
					
					//check if song has changed
					boolean getMusicLogData = false;
					// Example: guid "A" then "a" counts as unchanged and starts no lookup, while
					// "A" then "B" loads data for "B".
					if (currentGuid==null) getMusicLogData = true;
					else {
						
						if (currentGuid!=null && !currentGuid.equalsIgnoreCase(jsi3Metadata.getGuid())) getMusicLogData = true;
					}
					
					if (getMusicLogData==true) {
						
						currentGuid = jsi3Metadata.getGuid();
						
						//get data from db
						getDataManager().updateMusicLogByGuid(currentGuid);
					}
				}
				
			}
			else {
				
				// Non-song metadata clears the stored entry but leaves the bar showing the last
				// song.
				metadataTypeIsSong = false;
				currentMusicLog = null;
			}
		}
		
	}
	
	
	
	/* =================== DATA LISTENER ================ */
	
	@Override
	public void onDMMusicLogData(MusicLogDTO musicLog) {
		super.onDMMusicLogData(musicLog);
		
		//update ui
		if (musicLog!=null) {
			
			//save id
			currentSongId = musicLog.getMusic_log_idmusicdb();
			
			//update onair bar
			if (onAirBarView!=null) {
				
				onAirBarView.updateUI(musicLog);
			}
		}
		
	}
	
	
	
	
	/* =================== LISTENER ================ */
	
	
	@Override
	public void onOnAirBarPlayerButton() {
		
		//start/stop button click
		onPlayPause();
	}
	
	
	
	
	
}
