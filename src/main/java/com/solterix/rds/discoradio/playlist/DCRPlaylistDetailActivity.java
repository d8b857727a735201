/*
 * Shows one song read from the serialized extra "playlistitem": cover, title and artist. lookupUI
 * keeps the three views and sets their fonts; startUp fills them, with empty text for a missing
 * title or artist and a bundled placeholder when the cover URL is null. Without the extra the
 * views keep their layout defaults.
 */
package com.solterix.rds.discoradio.playlist;

import android.os.Bundle;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * One song of the playlist, from the extra "playlistitem": cover, title and artist.
 */
public class DCRPlaylistDetailActivity extends DCRPageActivity {

	//ui
	private SolterixImageView playlistDetailCoverImageView;
	private TextView playlistDetailTitleTextView;
	private TextView playlistDetailArtistTextView;


	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_playlist_detail);
	}


	/* =================== LOOKUP UI ================ */

	@Override
	protected void lookupUI() {
		super.lookupUI();

		// Each view is found only while its field is null, so later lookupUI calls reuse it.
		if (playlistDetailCoverImageView==null) playlistDetailCoverImageView = (SolterixImageView) findViewById(R.id.playlistDetailCoverImageView);
		if (playlistDetailTitleTextView==null) playlistDetailTitleTextView = (TextView) findViewById(R.id.playlistDetailTitleTextView);
		if (playlistDetailArtistTextView==null) playlistDetailArtistTextView = (TextView) findViewById(R.id.playlistDetailArtistTextView);

		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 18.0f, playlistDetailTitleTextView);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 16.0f, playlistDetailArtistTextView);
	}


	/* =================== LIFE CYCLE ================ */

	@Override
	protected void startUp() {
		super.startUp();

		// The cast needs the sender to have put a PlaylistItemDTO under this key, as the playlist
		// grid does when a card is tapped.
		PlaylistItemDTO item = (PlaylistItemDTO) getIntent().getSerializableExtra("playlistitem");
		if (item!=null) {

			playlistDetailTitleTextView.setText(item.getTitle()!=null ? item.getTitle() : "");
			playlistDetailArtistTextView.setText(item.getArtist()!=null ? item.getArtist() : "");
			// A null cover URL loads the placeholder drawable by its resource name instead of
			// leaving the image view unset.
			if (item.getCover_medium()!=null) {

				playlistDetailCoverImageView.loadBitmap(item.getCover_medium(), SolterixImageView.ResType.REMOTE_FILE, DiscoradioApplication.getMemoryCache());
			}
			else {

				playlistDetailCoverImageView.loadBitmap("dcr_placeholder_cover", SolterixImageView.ResType.DRAWABLE, DiscoradioApplication.getMemoryCache());
			}
		}
	}

}
