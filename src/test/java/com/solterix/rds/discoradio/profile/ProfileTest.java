/*
 * Robolectric tests for login, the profile page, automatic login at start and the favourites
 * requests, all run against the stub server started by AppHost. DiscoradioDataManager is reached
 * through getInstance on the application, so a login made in one step is seen by activities built
 * afterwards. AppHost.start begins a new run, and the checks that follow show whether the stored
 * login is restored. Asynchronous results are awaited with AppHost.waitFor. Where a test must show
 * that nothing happens, it uses a fixed sleep followed by idle instead.
 */
package com.solterix.rds.discoradio.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.*;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.common.ui.DCRInputView;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.library.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Credentials for which the stub server's login succeeds in these tests.
     */
    private static final String EMAIL = "mario.rossi@example.com";
    private static final String PASSWORD = "Discoradio2025";

    @Test
    public void profiloLogsInAndShowsTheUsersData() throws Exception {
        AppHost.start();
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        // Lets the home screen's startup work finish before the profile entry is clicked.
        AppHost.idle();
        // With no user logged in, the profile entry opens the login page.
        home.findViewById(R.id.profiloContainer).performClick();
        DCRLoginActivity login = AppHost.nextActivity(DCRLoginActivity.class);
        DCRInputView password = login.findViewById(R.id.loginPasswordInputView);
        // The password field shows its label and an asterisk. Its EditText uses the text-password
        // input type, so typed characters are masked.
        assertEquals(List.of("Password", "*"), AppHost.texts(password));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) password.findViewById(R.id.inputEditText)).getInputType());
        ((DCRInputView) login.findViewById(R.id.loginEmailInputView)).setValue(EMAIL);
        password.setValue(PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        // A successful login finishes the login page and goes on to the profile page.
        assertTrue(AppHost.waitFor(login::isFinishing));

        DCRProfileActivity profile = AppHost.nextActivity(DCRProfileActivity.class);
        assertEquals(List.of("Nome", "Mario"), AppHost.texts(profile.findViewById(R.id.profileNameInputView)));
        Spinner spinner = profile.findViewById(R.id.profileGenderInputView).findViewById(R.id.genderSpinner);
        // The selected gender row is rendered through the spinner's adapter to read the text a
        // user would see.
        assertEquals("Uomo", ((TextView) spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner)
                .findViewById(R.id.spinnerText)).getText().toString());

        // Once a user is logged in, the same entry opens the profile directly.
        home.findViewById(R.id.profiloContainer).performClick();
        AppHost.nextActivity(DCRProfileActivity.class);
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() throws Exception {
        AppHost.start();
        DCRLoginActivity login = Robolectric.buildActivity(DCRLoginActivity.class).setup().get();
        ((DCRInputView) login.findViewById(R.id.loginEmailInputView)).setValue(EMAIL);
        // Only the email is filled in, so the click stops at the mandatory-field check with its
        // own toast.
        login.findViewById(R.id.loginButton).performClick();
        AppHost.idle();
        assertEquals(login.getString(R.string.login_mandatory_fields), ShadowToast.getTextOfLatestToast());

        ((DCRInputView) login.findViewById(R.id.loginPasswordInputView)).setValue("wrong");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password shows the login error toast, keeps the page open and leaves no user
        // logged in.
        assertTrue(AppHost.waitFor(() -> login.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(dataManager().userIsLogged());
    }

    @Test
    public void autoLoginAtNextStartUntilLogout() throws Exception {
        AppHost.start();
        // A null callback is passed, so the result is observed only by polling userIsLogged.
        dataManager().login(EMAIL, PASSWORD, null);
        assertTrue(AppHost.waitFor(() -> dataManager().userIsLogged()));
        // A new start followed by building home must log the stored user back in without calling
        // login.
        AppHost.start();
        Robolectric.buildActivity(DCRHomeActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> dataManager().userIsLogged()));

        DCRProfileActivity profile = Robolectric.buildActivity(DCRProfileActivity.class).setup().get();
        // Logout clears the user, finishes the profile page and starts the home activity.
        profile.findViewById(R.id.logoutButton).performClick();
        assertFalse(dataManager().userIsLogged());
        assertTrue(profile.isFinishing());
        assertEquals(DCRHomeActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        AppHost.start();
        Robolectric.buildActivity(DCRHomeActivity.class).setup();
        // A fixed wait plus idle gives any automatic login time to complete, so the false that
        // follows shows none took place.
        Thread.sleep(500);
        AppHost.idle();
        assertFalse(dataManager().userIsLogged());
    }

    @Test
    public void favouritesOnlyForTheUserAndNullOnFailure() throws Exception {
        String backend = AppHost.start().getBaseUrl();
        List<List<?>> got = new ArrayList<>();
        // The listener appends each delivered list, or null, in arrival order, so indexes in got
        // match the order of the requests.
        dataManager().setDcrListener(new DiscoradioDataManager.DCRDataManagerListener() {
            @Override
            public void onDCRDMFavouriteSongs(List<FavouriteDTO> favouriteSongs) {
                got.add(favouriteSongs);
            }

            @Override
            public void onDCRDMFavouritePodcasts(List<PodcastItemDTO> favouritePodcasts) {
                got.add(favouritePodcasts);
            }
        });
        dataManager().getFavouriteSongs();
        dataManager().getFavouritePodcasts();
        // With no user logged in, neither request reaches the listener, which is checked after a
        // fixed wait.
        Thread.sleep(500);
        AppHost.idle();
        assertTrue(got.isEmpty());

        dataManager().login(EMAIL, PASSWORD, null);
        assertTrue(AppHost.waitFor(() -> dataManager().userIsLogged()));
        dataManager().getFavouriteSongs();
        assertTrue(AppHost.waitFor(() -> got.size() == 1));
        dataManager().getFavouritePodcasts();
        assertTrue(AppHost.waitFor(() -> got.size() == 2));
        // Checks the second favourite song and the first favourite podcast from the stub's data.
        assertEquals("Ritmo del Sabato", ((FavouriteDTO) got.get(0).get(1)).getTitle());
        assertEquals("La Classifica - settimana 11", ((PodcastItemDTO) got.get(1).get(0)).getPost_title());

        // With the backend pointed at a closed local port, both requests fail. Each failure still
        // calls the listener with null, so got grows from 2 to 4. The stub's URL is set back at
        // the end.
        System.setProperty("rds.backend", "http://127.0.0.1:1");
        dataManager().getFavouriteSongs();
        dataManager().getFavouritePodcasts();
        assertTrue(AppHost.waitFor(() -> got.size() == 4));
        assertNull(got.get(2));
        assertNull(got.get(3));
        System.setProperty("rds.backend", backend);
    }

    private static DiscoradioDataManager dataManager() {
        return DiscoradioDataManager.getInstance(AppHost.app());
    }
}
