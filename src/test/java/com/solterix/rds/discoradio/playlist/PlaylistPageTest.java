/*
 * Robolectric tests for the playlist screen. Each test starts AppHost with its stub server, builds
 * DCRPlaylistActivity and polls until the RecyclerView has an adapter and a holder is bound at the
 * position it will read. Rows are then inspected through the helpers below. The first test checks
 * the texts and icon states that rows show. The second presses the favourite button before and
 * after a login and checks that the like reached the stub server. Rows are read by adapter
 * position, so a position must already be laid out before a helper touches it.
 */
package com.solterix.rds.discoradio.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.model.UserDTO;
import com.solterix.rds.stubs.RadioStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPageTest {

    /**
     * Returns the first child of the holder's item view, which is the row content inside its
     * wrapper. If the position has no bound holder, for example because it is off screen, the test
     * fails here instead of getting null back.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return ((ViewGroup) holder.itemView).getChildAt(0);
    }

    /**
     * True only when the view with this id is VISIBLE, so INVISIBLE and GONE both count as hidden.
     * Throws if the row has no view with that id.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean selected(View row, int id) {
        return row.findViewById(id).isSelected();
    }

    @Test
    public void rowsShowTheServerSongsAfterAPlaceholder() throws Exception {
        AppHost.start();
        DCRPlaylistActivity page = Robolectric.buildActivity(DCRPlaylistActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.playlistRecyclerView);
        // Waits for position 3 because the checks below read rows up to index 3. An adapter being
        // set does not yet mean that those rows are bound.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(3) != null));
        // The count includes the row at position 0, which has no text, as checked next.
        assertEquals(13, list.getAdapter().getItemCount());

        assertEquals(Arrays.asList(), AppHost.texts(row(list, 0)));
        View first = row(list, 1);
        assertEquals(Arrays.asList("Notte a Milano", "Luci del Viale"), AppHost.texts(first));
        // Row 1 must show the new badge and a selected favourite and play/pause state. Row 3 shows
        // neither the badge nor the favourite, so both states are covered.
        assertTrue(shown(first, R.id.playlistItemNewImageView));
        assertTrue(selected(first, R.id.playlistItemFavouriteImageButton));
        assertTrue(selected(first, R.id.playlistItemPlayPauseImageView));
        View third = row(list, 3);
        assertEquals(Arrays.asList("Estate Elettrica", "Sara Vento"), AppHost.texts(third));
        assertFalse(shown(third, R.id.playlistItemNewImageView));
        assertFalse(selected(third, R.id.playlistItemFavouriteImageButton));
    }

    @Test
    public void heartAsksToLogInThenLikesTheSongForTheUser() throws Exception {
        RadioStubServer server = AppHost.start();
        DCRPlaylistActivity page = Robolectric.buildActivity(DCRPlaylistActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.playlistRecyclerView);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(5) != null));

        // With no user logged in, the heart opens the not-logged dialog and no like is stored for
        // the user and song checked next.
        row(list, 5).findViewById(R.id.playlistItemFavouriteImageButton).performClick();
        AppHost.idle();
        assertEquals(page.getString(R.string.common_like_notlogged),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(server.getLikes("1001").get("likes").contains("30105"));

        // A one-element array lets the anonymous callback set a flag that the polling lambda
        // reads, since a captured local must be effectively final.
        boolean[] logged = {false};
        page.getDataManager().login("mario.rossi@example.com", "Discoradio2025", new RDSApiCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO user) {
                logged[0] = true;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        assertTrue(AppHost.waitFor(() -> logged[0]));
        // After the login succeeds, the same click sends the like. It is checked first on the
        // server and then on the heart's selected state, which is read from a freshly looked-up
        // row each poll.
        row(list, 5).findViewById(R.id.playlistItemFavouriteImageButton).performClick();
        assertTrue(AppHost.waitFor(() -> server.getLikes("1001").get("likes").contains("30105")));
        assertTrue(AppHost.waitFor(() -> selected(row(list, 5), R.id.playlistItemFavouriteImageButton)));
    }
}
