/*
 * Contact page that shows city details for one of two streams, plus buttons for social pages, the
 * website, email and a messaging link. lookupUI binds the views, attaches the click listeners,
 * sets the fonts, hides the adv tab title and prepares the stream switch. startUp and
 * onDMStreamUrlChanged both call updateStreamSwitchUI, which reads the stream type and fills in
 * the switch label and the city fields. Tapping the switch only asks the data manager to change
 * the stream; the screen changes when the data manager reports the new stream URL.
 */
package com.solterix.rds.discoradio.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.library.util.ActionIntentUtil;

public class DCRContactActivity extends DCRPageActivity {

	//ui
	private TextView dcrCittaTitleTextView;
	private TextView dcrCittaDescrTextView;
	private ImageView dcrCittaImageView;
	private TextView dcrInfoWebTextView;
	private TextView dcrInfoTelTextView;
	private TextView dcrInfoLocTextView;
	private TextView dcrInfoGamesTextView;
	private TextView dcrInfoEmailTextView;
	private TextView followUsTextView;
	private ImageButton facebookButton;
	private ImageButton twitterButton;
	private ImageButton instagramButton;
	private ImageButton youtubeButton;
	private TextView tabDcrTitleTextView;
	private TextView tabAdvTitleTextView;
	
	private RelativeLayout streamSwitchView;
	private TextView streamSwitchTextView;
	
	
	
	
	/* =================== INIT ================ */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_contact);
	}
	
	
	
	/* =================== LOOKUP UI ================ */
	
	
	@Override
	protected void lookupUI() {
		super.lookupUI();
		
		// Each view is looked up only while its field is null, so repeated lookupUI calls reuse
		// the views found earlier.
		if (dcrCittaTitleTextView==null) dcrCittaTitleTextView = (TextView) findViewById(R.id.dcrCittaTitleTextView);
		if (dcrCittaDescrTextView==null) dcrCittaDescrTextView = (TextView) findViewById(R.id.dcrCittaDescrTextView);
		if (dcrCittaImageView==null) dcrCittaImageView = (ImageView) findViewById(R.id.dcrCittaImageView);
		if (tabDcrTitleTextView==null) tabDcrTitleTextView = (TextView) findViewById(R.id.tabDcrTitleTextView);
		if (tabAdvTitleTextView==null) tabAdvTitleTextView = (TextView) findViewById(R.id.tabAdvTitleTextView);
		if (dcrInfoWebTextView==null) dcrInfoWebTextView = (TextView) findViewById(R.id.dcrInfoWebTextView);
		if (dcrInfoTelTextView==null) dcrInfoTelTextView = (TextView) findViewById(R.id.dcrInfoTelTextView);
		if (dcrInfoLocTextView==null) dcrInfoLocTextView = (TextView) findViewById(R.id.dcrInfoLocTextView);
		if (dcrInfoGamesTextView==null) dcrInfoGamesTextView = (TextView) findViewById(R.id.dcrInfoGamesTextView);
		if (dcrInfoEmailTextView==null) dcrInfoEmailTextView = (TextView) findViewById(R.id.dcrInfoEmailTextView);
		if (followUsTextView==null) followUsTextView = (TextView) findViewById(R.id.followUsTextView);
		if (facebookButton==null) facebookButton = (ImageButton) findViewById(R.id.facebookButton);
		if (twitterButton==null) twitterButton = (ImageButton) findViewById(R.id.twitterButton);
		if (instagramButton==null) instagramButton = (ImageButton) findViewById(R.id.instagramButton);
		if (youtubeButton==null) youtubeButton = (ImageButton) findViewById(R.id.youtubeButton);
		
		
		//set listeners
		facebookButton.setOnClickListener(facebookButtonListener);
		twitterButton.setOnClickListener(twitterButtonListener);
		instagramButton.setOnClickListener(instagramButtonListener);
		youtubeButton.setOnClickListener(youtubeButtonListener);
		dcrInfoWebTextView.setOnClickListener(webButtonListener);
		dcrInfoGamesTextView.setOnClickListener(gamesButtonListener);
		dcrInfoEmailTextView.setOnClickListener(emailButtonListener);
		
		//set fonts
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 17.0f, dcrCittaTitleTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_REGULAR, 15.0f, dcrCittaDescrTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 17.0f, tabDcrTitleTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 17.0f, tabAdvTitleTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, dcrInfoWebTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, dcrInfoTelTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, dcrInfoLocTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, dcrInfoGamesTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, dcrInfoEmailTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, followUsTextView);	
		
		//hide adv tab title
		tabAdvTitleTextView.setVisibility(View.INVISIBLE);
		
		//stream switch
		initStreamSwitch();
	}
	
	
	
	/* =================== LIFE CYCLE ================ */
	
	@Override
	protected void startUp() {
		super.startUp();
		
		// Fills in the city fields from the stream type the data manager holds when the activity
		// starts.
		updateStreamSwitchUI();
	}
	
	
	/* =================== UI UPDATE ================ */
	
	private void updateMilanoUI() {
		
		//text
		dcrCittaTitleTextView.setText(getString(R.string.contact_milano_title));
		// The web text view is not changed here or in updateTorinoUI; its click always opens the
		// same fixed site.
		dcrCittaDescrTextView.setText(getString(R.string.contact_milano_descr));
		dcrCittaImageView.setImageResource(R.drawable.dcr_duomo_milano);
		
		//info
		dcrInfoTelTextView.setText(getString(R.string.contact_milano_tel));
		dcrInfoLocTextView.setText(getString(R.string.contact_milano_address));
		dcrInfoGamesTextView.setText(getString(R.string.contact_milano_games));
		dcrInfoEmailTextView.setText(getString(R.string.contact_milano_email));
	}
	
	
	private void updateTorinoUI() {
		
		//text
		dcrCittaTitleTextView.setText(getString(R.string.contact_torino_title));
		dcrCittaDescrTextView.setText(getString(R.string.contact_torino_descr));
		dcrCittaImageView.setImageResource(R.drawable.dcr_torino_mole);
		
		//info
		dcrInfoTelTextView.setText(getString(R.string.contact_torino_tel));
		dcrInfoLocTextView.setText(getString(R.string.contact_torino_address));
		dcrInfoGamesTextView.setText(getString(R.string.contact_torino_games));
		dcrInfoEmailTextView.setText(getString(R.string.contact_torino_email));
	}
	
	
	
	/* =================== STREAM SWITCH ================ */
	
	private void initStreamSwitch() {
		
		// Any exception here, such as a missing view, is only logged. The switch then has no click
		// listener, and lookupUI goes on.
		try {
			
			if (streamSwitchView==null) streamSwitchView = (RelativeLayout) findViewById(R.id.streamSwitchView);
			if (streamSwitchTextView==null) streamSwitchTextView = (TextView) findViewById(R.id.streamSwitchTextView);
			
			streamSwitchView.setOnClickListener(streamSwitchListener);
			
			DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16.0f, streamSwitchTextView);
		}
		catch (Exception ex) {
			
			Log.e("DCRActivity","Error during initStreamSwitch "+ex.getMessage());
		}
	}
	
	
	private void updateStreamSwitchUI() {
		
		// Type 0 selects the Milano texts and image; any other value, for example 1, selects
		// Torino.
		int streamType = getDCRDataManager().getStreamType();
		if (streamType==0) {
			
			//milano
			if (streamSwitchTextView!=null) streamSwitchTextView.setText("Lom");
			updateMilanoUI();
		}
		else {
			
			//torino
			if (streamSwitchTextView!=null) streamSwitchTextView.setText("Pie");
			updateTorinoUI();
		}
		
	}
	
	
	
	/* =================== DATA MANAGER LISTENER ================ */
	
	
	@Override
	public void onDMStreamUrlChanged(String streamUrl) {
		super.onDMStreamUrlChanged(streamUrl);
		
		// The stream has changed, so the switch label and city details are redrawn to match the
		// new type.
		updateStreamSwitchUI();
	}
	
	
	/* =================== ACTIONS ================ */
	
	private void openSocialIntent(String openIntentUrl,String fallbackUrl,String packageName) {
		
		// Setting the package limits the intent to that one app. If the app is not installed,
		// startActivity throws ActivityNotFoundException, which is caught below and opens
		// fallbackUrl in the in-app web view instead.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(openIntentUrl));
		i.setPackage(packageName);
		try {
			
			startActivity(i);
		}
		catch (Exception ex) {
			
			//fallback on open web view
			getApp().openWebViewActivity(this, fallbackUrl);
		}
	}
	
	

	/* =================== LISTENERS ================ */
	
	private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Only the returned stream type is logged here. The label and city info change in
			// onDMStreamUrlChanged.
			int streamType = getDCRDataManager().switchStreamUrl();
			Log.d("DCRActivity","new stream type = "+streamType);
			
		}
	};
	
	
	private View.OnClickListener facebookButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open facebook in web view
			getApp().openWebViewActivity(DCRContactActivity.this, "https://www.facebook.com/sampleradio/");
			
		}
	};
	
	private View.OnClickListener twitterButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open twitter (intent or web view)
			openSocialIntent("twitter://user?screen_name=sampleradio", "https://twitter.com/sampleradio", "com.twitter.android");
			
		}
	};
	
	private View.OnClickListener instagramButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open instagram (intent or web view)
			openSocialIntent("https://www.instagram.com/_u/sampleradio", "https://www.instagram.com/sampleradio", "com.instagram.android");
			
		}
	};
	
	private View.OnClickListener youtubeButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open youtube (intent or web view)
			openSocialIntent("youtube://www.youtube.com/channel/UC0000000000000000000000", "https://www.youtube.com/channel/UC0000000000000000000000", "com.google.android.youtube");
			
		}
	};
	
	
	private View.OnClickListener emailButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open email with email field
			ActionIntentUtil.sendMail("Invia email", null, "", "", dcrInfoEmailTextView.getText().toString(), getApp());
			
		}
	};
	
	private View.OnClickListener webButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open dcr web
			ActionIntentUtil.openWebUrl(DCRContactActivity.this,"https://www.sampleradio.example");
		}
	};
	
	private View.OnClickListener gamesButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//open dcr games
			String url = "https://api.whatsapp.com/send?phone="+"+390000000000";
			// No package is set and no fallback is given, so any app that handles this URL may
			// open it.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			
		}
	};
	
	

}
