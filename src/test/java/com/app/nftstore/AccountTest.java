/*
 * Robolectric tests driving start, login, store choice, dashboard navigation and logout through
 * the real screens, checking started intents, toasts, dialogs and the values left in
 * SessionManager. Retrofit callbacks are posted to the main looper, so the tests either idle that
 * looper or wait on a condition before asserting. Session values are read back through a
 * SessionManager that shares the app's preference file. The helpers loggedIn, unreachable, await,
 * next, row, texts, shown, dashboard and serverUrl come from AppTestBase.
 */
package com.app.nftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.activities.LoginActivity;
import com.app.nftstore.activities.SelectStoreActivity;
import com.app.nftstore.activities.SplashActivity;
import com.app.nftstore.fragments.CollectionsFragment;
import com.app.nftstore.fragments.HomeFragment;
import com.app.nftstore.fragments.MyProfileFragment;
import com.app.nftstore.fragments.ScanItemsFragment;
import com.app.nftstore.fragments.StatisticsFragment;
import com.app.nftstore.network.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, log in, choose a store, dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * After 3900 ms of main-looper time nothing has started yet, and after 200 ms more the login
     * screen has, so the logged-out start delay lies between 3900 and 4100 ms.
     */
    @Test
    public void startLoggedOutOpensLoginAfterFourSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(splash, LoginActivity.class);
    }

    /**
     * With a store uuid and domain saved, the dashboard must be started with them as the "uuid"
     * and "domain" extras; the session's city, zip and address are checked afterwards.
     */
    @Test
    public void startLoggedInKeepsProfileAndOpensDashboardOfStoredStore() throws Exception {
        loggedIn();
        session.setStoreUuid(STORE_UUID);
        session.setStoreDomain(STORE_DOMAIN);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(STORE_UUID, intent.getStringExtra("uuid"));
        assertEquals(STORE_DOMAIN, intent.getStringExtra("domain"));
        assertEquals("San Francisco", session.getCity());
        assertEquals("94105", session.getZip());
        assertEquals("500 Market Street", session.getAddress());
    }

    /**
     * The login flag and a token are set by hand; the server refuses that token, and the toast
     * must carry the server's own message rather than a generic one.
     */
    @Test
    public void startWithRefusedTokenOpensLoginWithServerMessage() throws Exception {
        session.setIs_login(1);
        session.setAuthToken("expired-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, LoginActivity.class);
        assertEquals("Invalid or expired token", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Covers two cases in turn: with the server out of reach the toast must start with "Failed to
     * connect", and with no active network it must read "No internet connection".
     */
    @Test
    public void startWithoutAnswerOrNetworkOpensLoginWithReason() throws Exception {
        loggedIn();
        unreachable();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, LoginActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));

        // A null active network is how Robolectric reports the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // next is called here without a prior await.
        next(offline, LoginActivity.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A successful login must start the store chooser and leave the flag at 1, a non-empty auth
     * token, both names and the email in the session.
     */
    @Test
    public void loginKeepsSessionAndOpensSelectStore() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SelectStoreActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, session.getIs_login());
        assertTrue(session.getAuthToken().length() > 0);
        assertEquals("Alex", session.getFirstName());
        assertEquals("Morgan", session.getLastName());
        assertEquals(EMAIL, session.getEmailId());
    }

    /**
     * Email is checked before password: the first click sets only the email error, the second only
     * the password error. A wrong password must then bring the server's message as a toast, start
     * nothing and keep the login flag at 0.
     */
    @Test
    public void loginRefusesBlankFieldsAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edit_email);
        EditText password = login.findViewById(R.id.edit_password);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Email", email.getError().toString());
        email.setText(EMAIL);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Password", password.getError().toString());
        assertNull("no request was sent", ShadowDialog.getLatestDialog());

        password.setText("wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, session.getIs_login());
    }

    /**
     * Waits for two rows, then uses row index 1, the second store: its texts joined by " | " must
     * equal the store name once the separators are removed. Tapping it must start the dashboard
     * with that store's uuid and domain extras and save its name, domain and logo location in the
     * session.
     */
    @Test
    public void chooseStoreListsStoresAndOpensItsDashboard() throws Exception {
        loggedIn();
        SelectStoreActivity select = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_store_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Arena Tickets", texts(row(list, 1)).replace(" | ", ""));
        row(list, 1).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7c9e6679-7425-40de-944b-e07fc1f90ae2", intent.getStringExtra("uuid"));
        assertEquals("arena.nftstore.test", intent.getStringExtra("domain"));
        assertEquals("Arena Tickets", session.getStoreName());
        assertEquals("arena.nftstore.test", session.getStoreDomain());
        assertTrue(session.getStoreImage().endsWith("/images/store-arena.png"));
    }

    /**
     * The property is set before pressing retry; since APIService.create reads it on every call,
     * the retried request reaches the test server and the list fills to two rows.
     */
    @Test
    public void chooseStoreOffersRetryWhenStoresCannotBeFetched() throws Exception {
        loggedIn();
        unreachable();
        SelectStoreActivity select = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        System.setProperty(APIService.BASE_URL_PROPERTY, serverUrl());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = select.findViewById(R.id.rv_store_list);
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * The store token must be saved once the dashboard is up. Each bottom icon must switch the
     * shown fragment, settings must open the profile, and back from the profile must return to the
     * home fragment.
     */
    @Test
    public void dashboardKeepsStoreTokenAndSwitchesScreens() throws Exception {
        DashboardActivity dashboard = dashboard();
        assertTrue(session.getStoreToken().length() > 0);
        assertTrue(shown(dashboard) instanceof HomeFragment);
        dashboard.findViewById(R.id.image_bottom_scan).performClick();
        assertTrue(shown(dashboard) instanceof ScanItemsFragment);
        dashboard.findViewById(R.id.image_bottom_collection).performClick();
        assertTrue(shown(dashboard) instanceof CollectionsFragment);
        dashboard.findViewById(R.id.image_bottom_stats).performClick();
        assertTrue(shown(dashboard) instanceof StatisticsFragment);
        dashboard.findViewById(R.id.image_bottom_home).performClick();
        assertTrue(shown(dashboard) instanceof HomeFragment);
        dashboard.findViewById(R.id.image_settings).performClick();
        assertTrue(shown(dashboard) instanceof MyProfileFragment);
        dashboard.onBackPressed();
        assertTrue(shown(dashboard) instanceof HomeFragment);
    }

    /**
     * Nothing is cleared while the confirm dialog is open, so the login flag is still 1 before the
     * positive button is pressed.
     */
    @Test
    public void logoutAsksThenClearsSessionAndOpensLogin() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, session.getIs_login());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // These are exactly the values SessionManager answers after clearSession: 0 for the flag
        // and "" for both tokens.
        assertEquals(0, session.getIs_login());
        assertEquals("", session.getAuthToken());
        assertEquals("", session.getStoreToken());
    }
}
