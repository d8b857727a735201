/*
 * Loads podcast categories from the API, stores them in the DCR data manager and lists them; on
 * failure the stored list is shown instead. Tapping an episode toggles it through the radio
 * manager, and currentPodcast tracks the episode whose playing and buffering flags follow the
 * player state. Tapping a category's archive fills an overlay list that shares the same play
 * toggle; the back key hides that overlay before it closes the page. Both adapters are refreshed
 * together whenever a flag changes.
 */
package com.solterix.rds.discoradio.podcast;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.adapter.ArchivioItemViewAdapter;
import com.solterix.rds.discoradio.adapter.PodcastListItemViewAdapter;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.discoradio.view.PodcastGroupView;
import com.solterix.rds.discoradio.view.PodcastItemView;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.List;

/**
 * Podcast page: one PodcastGroupView per category, episodes played as a stream that is not the main
 * one, and the archive of a category over the list.
 */
public class DCRPodcastDetailActivity extends DCRPageActivity {

	//ui
	private RecyclerView podcastRecyclerView;
	/**
	 * Overlay holding the archive list; its visibility decides what the back key does.
	 */
	private RelativeLayout archivioContainerView;
	private TextView archivioTitleTextView;
	private RecyclerView archivioRecyclerView;

	private PodcastListItemViewAdapter podcastAdapter;
	/**
	 * Null until the first archive is shown; updateListsUI skips it while null.
	 */
	private ArchivioItemViewAdapter archivioAdapter;
	/**
	 * Last episode started from this page and the only DTO whose flags onRadioStateChanged
	 * updates; it stays set after playback stops, so later player states keep updating it.
	 */
	private PodcastItemDTO currentPodcast;


	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_podcast_detail);
	}


	/* =================== LOOKUP UI ================ */

	@Override
	protected void lookupUI() {
		super.lookupUI();

		if (podcastRecyclerView==null) {

			podcastRecyclerView = (RecyclerView) findViewById(R.id.podcastRecyclerView);
			podcastRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		}
		if (archivioContainerView==null) archivioContainerView = (RelativeLayout) findViewById(R.id.archivioContainerView);
		if (archivioTitleTextView==null) archivioTitleTextView = (TextView) findViewById(R.id.archivioTitleTextView);
		if (archivioRecyclerView==null) {

			archivioRecyclerView = (RecyclerView) findViewById(R.id.archivioRecyclerView);
			archivioRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		}

		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 17.0f, archivioTitleTextView);
	}


	/* =================== LIFE CYCLE ================ */

	@Override
	protected void startUp() {
		super.startUp();

		getDataManager().getApi().callGetPodcasts(new RDSApiCallback<PodcastListItemsResponse>() {
			@Override
			public void onSuccess(PodcastListItemsResponse response) {
				// A null response or category list keeps the previously stored list, which is then
				// shown as it is.
				if (response!=null && response.getCategoria()!=null) getDCRDataManager().setCurrentPodcastList(response.getCategoria());
				updatePodcastsUI(getDCRDataManager().getCurrentPodcastList());
			}

			@Override
			public void onFailure(String msg) {
				//cached list
				updatePodcastsUI(getDCRDataManager().getCurrentPodcastList());
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back first closes the archive overlay; only when the overlay is hidden does the page
		// close.
		if (archivioContainerView.getVisibility()==View.VISIBLE) {

			archivioContainerView.setVisibility(View.GONE);
		}
		else {

			super.onBackPressed();
		}
	}


	/* =================== UI UPDATE ================ */

	private void updatePodcastsUI(List<PodcastCategoryDTO> podcastList) {

		// A new adapter on every update; podcastItemListener routes episode taps to
		// playPausePodcast and archive taps to showArchivio.
		podcastAdapter = new PodcastListItemViewAdapter(this, podcastList, false, podcastItemListener);
		podcastRecyclerView.setAdapter(podcastAdapter);
	}

	private void showArchivio(PodcastCategoryDTO podcastCategory) {

		// Each call replaces the archive adapter, so the overlay shows only the last tapped
		// category.
		archivioTitleTextView.setText(podcastCategory.getTitle());
		archivioAdapter = new ArchivioItemViewAdapter(this, false, podcastCategory.getArchive(), archivioItemListener);
		archivioRecyclerView.setAdapter(archivioAdapter);
		archivioContainerView.setVisibility(View.VISIBLE);
	}


	/* =================== PLAYER ================ */

	/**
	 * A tap on the episode that is playing or buffering stops it; a tap on any other episode plays it instead.
	 */
	private void playPausePodcast(PodcastItemDTO podcast) {

		// Buffering counts as playing, so a tap while buffering stops the stream instead of
		// starting it again.
		if (podcast.isPlaying() || podcast.isBuffering()) {

			podcast.setPlaying(false);
			getRadioManager().stopStream();
		}
		else {

			// The previous episode is cleared before the new one is marked, so one episode shows
			// as playing. Example: A playing, tap B gives A false, currentPodcast B, B true, and
			// B's URL played.
			if (currentPodcast!=null) currentPodcast.setPlaying(false);
			currentPodcast = podcast;
			podcast.setPlaying(true);
			// The flag is set before the player reports anything; onRadioStateChanged later brings
			// it in line with the real state.
			getRadioManager().playStream(podcast.getObjUrl());
		}

		updateListsUI();
	}

	/**
	 * The tapped episode shows what the player does while it plays a stream that is not the main one.
	 */
	@Override
	protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
		super.onRadioStateChanged(state);

		if (currentPodcast!=null) {

			// When the main stream is playing both flags turn false. Example: state PLAY on the
			// main stream gives buffering false and playing false; PLAY on another stream gives
			// playing true.
			boolean episode = !getRadioManager().isMainStream();
			currentPodcast.setBuffering(episode && state==RDSMediaService.MusicPlayerState.BUFFERING);
			currentPodcast.setPlaying(episode && state==RDSMediaService.MusicPlayerState.PLAY);
			updateListsUI();
		}
	}

	private void updateListsUI() {

		// Both lists are refreshed because the flagged episode may be shown in either of them.
		if (podcastAdapter!=null) podcastAdapter.notifyDataSetChanged();
		if (archivioAdapter!=null) archivioAdapter.notifyDataSetChanged();
	}


	/* =================== LISTENERS ================ */

	private PodcastGroupView.PodcastItemtListener podcastItemListener = new PodcastGroupView.PodcastItemtListener() {
		@Override
		public void onPodcastItemClick(PodcastItemDTO pid, String category) {
			playPausePodcast(pid);
		}

		@Override
		public void onPodcasArchiveItemClick(PodcastCategoryDTO podcastCategoryDTO) {
			showArchivio(podcastCategoryDTO);
		}
	};

	private PodcastItemView.PodcastItemListener archivioItemListener = new PodcastItemView.PodcastItemListener() {
		@Override
		public void onPodcastItemClick(PodcastItemDTO podcastItemDTO) {
			// Null items are dropped here, while the category list passes its item to
			// playPausePodcast directly.
			if (podcastItemDTO!=null) playPausePodcast(podcastItemDTO);
		}
	};

}
