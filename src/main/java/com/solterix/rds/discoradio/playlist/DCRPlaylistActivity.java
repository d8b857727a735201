/*
 * Shows the current playlist as a three-column grid and lets a logged-in user like or unlike
 * songs. startUp asks the data manager for the playlist, and the onDMCurrentPlaylist callback
 * builds a new adapter over a copy of its items. Tapping a card opens the detail page with the
 * item under the extra "playlistitem". The like handler flips the song in the like manager and the
 * DTO's favourite flag, then redraws the grid.
 */
package com.solterix.rds.discoradio.playlist;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.adapter.PlaylistItemViewAdapter;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.discoradio.util.SpaceGridDecoration;
import com.solterix.rds.discoradio.view.PlaylistItemView;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;

import java.util.ArrayList;

/**
 * Songs played: the current playlist as a grid of PlaylistItemViews. The heart likes or unlikes a song.
 */
public class DCRPlaylistActivity extends DCRPageActivity implements PlaylistItemView.PlaylistItemListener {

	/**
	 * Used for both the grid layout manager and the spacing decoration, so the two stay in step.
	 */
	private static final int COLUMNS = 3;

	//ui
	private RecyclerView playlistRecyclerView;

	/**
	 * Replaced on each playlist update; the like handler refreshes whichever adapter is current.
	 */
	private PlaylistItemViewAdapter playlistAdapter;


	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_playlist);
	}


	/* =================== LOOKUP UI ================ */

	@Override
	protected void lookupUI() {
		super.lookupUI();

		// The null guard keeps the decoration from being added again on a later lookupUI call,
		// since RecyclerView decorations stack and the spacing would double.
		if (playlistRecyclerView==null) {

			playlistRecyclerView = (RecyclerView) findViewById(R.id.playlistRecyclerView);
			playlistRecyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
			playlistRecyclerView.addItemDecoration(new SpaceGridDecoration(getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin), COLUMNS, false));
		}
	}


	/* =================== LIFE CYCLE ================ */

	@Override
	protected void startUp() {
		super.startUp();

		// The playlist arrives later through onDMCurrentPlaylist, not as a return value.
		getDataManager().updateCurrentPlayList();
	}


	/* =================== DATA MANAGER LISTENER ================ */

	@Override
	public void onDMCurrentPlaylist(PlaylistDTO playlist) {
		super.onDMCurrentPlaylist(playlist);

		// The adapter inserts its placeholder into the list it gets, so it gets a copy.
		ArrayList<PlaylistItemDTO> items = new ArrayList<>();
		// A null playlist or a null list gives an empty grid.
		if (playlist!=null && playlist.getList()!=null) items.addAll(playlist.getList());

		playlistAdapter = new PlaylistItemViewAdapter(this, getResources().getDisplayMetrics().widthPixels, false, items, this, null);
		playlistRecyclerView.setAdapter(playlistAdapter);
	}


	/* =================== PLAYLIST ITEM LISTENER ================ */

	@Override
	public void onPlaylistItemClick(PlaylistItemView item) {

		goToPage(DCRPlaylistDetailActivity.class, "playlistitem", item.getPlaylistItemDTO());
	}

	@Override
	public void onPlaylistItemLikeClick(PlaylistItemDTO item) {

		// When nobody is logged in, a confirmation message is shown and no like changes.
		if (!getDataManager().userIsLogged()) {

			showConfirmMessage(getString(R.string.common_like_notlogged), 15151515);
			return;
		}

		String songId = item.getIdsong();
		// The like manager, not the DTO flag, decides the current state; the flag is then set to
		// the opposite so the heart shows the new state.
		boolean liked = getLikeManager().isSongLiked(songId);
		if (liked) getLikeManager().removeSongLike(songId);
		else getLikeManager().addSongLike(songId);

		item.setFavourite(!liked);
		// No position is known for the tapped item, so the whole grid is redrawn.
		playlistAdapter.notifyDataSetChanged();
	}

}
