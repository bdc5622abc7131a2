/*
 * Drives sign-in and sign-out from the drawer under Robolectric, with the test acting as the
 * browser against the StandIn sign-in server. Each test starts from a reset StandIn, an empty
 * database and cleared preferences, then opens the home screen with startHome, which waits for a
 * server session id. signIn clicks the drawer's account row and builds the LoginActivity it
 * starts. It then builds AppAuth's AuthorizationManagementActivity from that screen's request and
 * either fetches the authorization URL and routes the 302 back through
 * RedirectUriReceiverActivity, or just resumes, which reads as a closed page. post talks to the
 * token and logout endpoints directly to check revocation or to end a session behind the app's
 * back.
 */
package com.dalsanex.mpmservices.activity;

import static com.dalsanex.mpmservices.webservice.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.user.UserCursor;
import com.dalsanex.mpmservices.provider.user.UserSelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.StandIn;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.octo.android.robodemo.DemoActivity;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Login and logout from the drawer against the sign-in stand-in; the test plays the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Email the stored user row must hold after a successful sign-in.
     */
    private static final String SEED_EMAIL = "camille.martin@mail.example";
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * A singleton, so values written by one test are still there in the next; setUp and tearDown
     * clear the fields these tests depend on.
     */
    private final MPMServicesPreference mPreference = MPMServicesPreference.getInstance(mContext);

    @Before
    public void setUp() throws Exception {
        // Every test begins from StandIn's initial state and an empty database, so users, tokens
        // or subscriptions from an earlier test can't change the outcome.
        StandIn.reset();
        StandIn.clearDatabase(mContext.getContentResolver());
        StandIn.shareRequestCookies();
        // the preferences object outlives each test's application
        mPreference.setUniqueID(null);
        // Cleared so a test can wait for the flag to turn true again after login, and so
        // startHome's wait only passes once a new session id has been stored.
        mPreference.setPushServerUpToDate(false);
        mPreference.removePHPSessId();
        // Without a browser-like app installed, AppAuth finds nothing to open the sign-in page
        // with.
        installBrowser();
    }

    @After
    public void tearDown() {
        // the signed-in user's id would be the phone id of the next tests
        mPreference.setUniqueID(null);
    }

    /** A browser as AppAuth looks for one: an app viewing every http and https address. */
    private void installBrowser() {
        ShadowPackageManager pm = shadowOf(mContext.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        // AppAuth's browser matching reads each package's signatures, so the fake package needs at
        // least one.
        browser.signatures = new Signature[]{new Signature("0102")};
        pm.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browser");
        pm.addActivityIfNotPresent(activity);
        // AppAuth only accepts an activity whose filter handles VIEW with the BROWSABLE category
        // for both the http and https schemes, so both categories and both schemes are added.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, filter);
    }

    /** The home screen, once its first requests opened a server session. */
    private HomeActivity startHome() {
        // setup() runs create, start and resume, which is when the home screen sends the requests
        // that open a server session.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> mPreference.getPHPSessId() != null);
        // the tutorial it shows on start
        assertEquals(DemoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        return home;
    }

    private static void clickAccountItem(BaseMenuActivity activity) {
        ListView list = activity.drawer.getListView();
        // The row view is built by the adapter rather than taken from the laid-out list, because
        // rows need not exist as children; position and id are both 2, the account row.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
    }

    private static String accountLabel(BaseMenuActivity activity) {
        // The account row's label shows the sign-in state: it reads "Mon compte" when signed out
        // and "Me déconnecter" when signed in, as the tests check.
        return ((PrimaryDrawerItem) activity.drawer.getListView().getAdapter().getItem(2)).getName();
    }

    /**
     * The account item of the drawer opens the login screen, which opens the sign-in page; the
     * browser loads it and either follows the stand-in's redirect back to the app or is closed.
     * Returns the login screen once it got the page's result.
     */
    private LoginActivity signIn(BaseMenuActivity from, boolean followRedirect) throws Exception {
        clickAccountItem(from);
        Intent loginIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The login screen is built from the exact intent the drawer sent, so any extras it
        // carries reach it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        // The login screen starts AppAuth's management activity for a result; the same intent is
        // reused later to route the result back to it.
        Intent pageIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<AuthorizationManagementActivity> page =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, pageIntent).setup();
        // On its first resume the management activity launches the browser; the launched intent's
        // data is the full authorization URL.
        Uri authorization = shadowOf(page.get()).getNextStartedActivity().getData();
        // Pausing stands for the browser covering the app. When AppAuth's activity resumes after
        // having launched the browser, it treats the sign-in as completed if its intent carries
        // data and as cancelled otherwise.
        page.pause();
        if (followRedirect) {
            HttpURLConnection browser = (HttpURLConnection) new URL(authorization.toString()).openConnection();
            // Redirects are not followed, so the 302 and its Location header can be read; the
            // Location holds the app's redirect URI with the code and state.
            browser.setInstanceFollowRedirects(false);
            assertEquals(302, browser.getResponseCode());
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")));
            redirect.addCategory(Intent.CATEGORY_BROWSABLE);
            // Resolving through the package manager checks that the manifest routes the redirect
            // URI to AppAuth's receiver, as a real browser would.
            ComponentName receiver = redirect.resolveActivity(from.getPackageManager());
            assertEquals(RedirectUriReceiverActivity.class.getName(), receiver.getClassName());
            Activity received = Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect.setComponent(receiver)).setup().get();
            // The receiver forwards the redirect to the management activity; handing that intent
            // over as a new intent gives the next resume the data it needs to report success.
            page.newIntent(shadowOf(received).getNextStartedActivity());
        }
        page.resume();
        assertTrue(page.get().isFinishing());
        // Delivers the page's result code and data to the login screen as its activity result; the
        // token exchange and user-info request then run asynchronously, so callers wait for the
        // login screen to finish.
        shadowOf(login).receiveResult(pageIntent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        return login;
    }

    @Test
    public void loginFromTheDrawerStoresTheUserAndRegistersPush() throws Exception {
        HomeActivity home = startHome();
        assertEquals("Mon compte", accountLabel(home));
        LoginActivity login = signIn(home, true);
        // the login screen checks the account row of its drawer
        assertEquals(2, login.drawer.getListView().getCheckedItemPosition());
        // The login screen finishes only after the token exchange and the user-info read have both
        // completed.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());

        assertTrue(AuthStateManager.getInstance(mContext).getCurrent().isAuthorized());
        // The signed-in user's id replaces the phone's own unique id.
        assertEquals(StandIn.SEED_AUTHOR, mPreference.getUniqueID());
        try (UserCursor user = new UserSelection().query(mContext.getContentResolver())) {
            assertTrue(user.moveToFirst());
            assertEquals(SEED_EMAIL, user.getEmail());
            assertEquals("Martin", user.getNom());
            assertEquals("Camille", user.getPrenom());
        }
        // Push registration runs after login in the background; once it is done, StandIn lists a
        // subscription keyed by this device's messaging token.
        waitFor(mPreference::isPushServerUpToDate);
        assertTrue(StandIn.state().getAsJsonObject("abonnements").has(FirebaseMessaging.getInstance().getToken()));

        // the drawer now offers to log out
        clickAccountItem(home);
        assertEquals("Déconnexion", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void loginScreenOpenedWhenSignedInReadsTheUserInfoThroughRotationAndATokenRefresh() throws Exception {
        // A first sign-in so an authorized state exists before the login screen is opened again.
        waitFor(signIn(startHome(), true)::isFinishing);
        // the access token has run out: it is refreshed first, and answers once the screen has turned and been left
        AuthStateManager.getInstance(mContext).getCurrent().setNeedsTokenRefresh(true);
        List<Runnable> held = new ArrayList<>();
        // Robolectric's paused AsyncTask shadow passes each task's background work to this
        // executor, so tasks started while the screen is created, recreated and stopped are
        // collected rather than run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Built without extras while already signed in, so it reads the user info using the stored
        // tokens, refreshing the access token first.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Stands in for a rotation: the answer must reach the recreated instance, not the one that
        // started the request.
        login.recreate();
        login.pause().stop();
        // Restores the normal executor so work queued by the held tasks runs at once.
        ShadowPausedAsyncTask.reset();
        // Runs the held work only now, after the screen has been recreated, paused and stopped.
        held.forEach(Runnable::run);
        waitFor(login.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndOffersLoginAgain() throws Exception {
        waitFor(signIn(startHome(), true)::isFinishing);
        // Kept before logging out so the server's revocation can be checked afterwards.
        String refreshToken = AuthStateManager.getInstance(mContext).getCurrent().getRefreshToken();
        // A new home screen built after sign-in, so its drawer is laid out for a signed-in user.
        HomeActivity home = startHome();
        assertEquals("Me déconnecter", accountLabel(home));
        // The delete-account entry of the drawer footer appears only while signed in.
        assertEquals(View.VISIBLE, home.drawer.getStickyFooter().findViewById(R.id.delete_account).getVisibility());

        clickAccountItem(home);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation dialog must leave the session untouched.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AuthStateManager.getInstance(mContext).getCurrent().isAuthorized());
        clickAccountItem(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout completes in the background; its toast marks the end.
        waitFor(() -> "Vous avez été déconnecté.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(AuthStateManager.getInstance(mContext).getCurrent().isAuthorized());
        // the server revoked the refresh token: it is refused when used again
        assertEquals(400, post(Configuration.getInstance(mContext).getTokenEndpointUri().toString(),
                "grant_type=refresh_token&refresh_token=" + refreshToken));
        // The drawer is back to its signed-out layout, and its account row opens the login screen
        // again.
        assertEquals("Mon compte", accountLabel(home));
        assertEquals(View.GONE, home.drawer.getStickyFooter().findViewById(R.id.delete_account).getVisibility());
        clickAccountItem(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A form posted to the sign-in service as this app's client. */
    private int post(String url, String form) throws Exception {
        Configuration config = Configuration.getInstance(mContext);
        // setDoOutput makes this a POST. getResponseCode returns the status code, so a 400 is
        // returned rather than thrown.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Client id and secret from the app's configuration come first, so StandIn treats the
            // request as coming from this app's client.
            out.write(("client_id=" + config.getClientId() + "&client_secret=" + config.getClientSecret() + "&" + form)
                    .getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    @Test
    public void closingTheSignInPageCancelsTheLogin() throws Exception {
        // Without the redirect, AppAuth reports a cancel and the login screen finishes at once, so
        // no wait is needed.
        LoginActivity login = signIn(startHome(), false);
        assertTrue(login.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Connexion annulée", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthStateManager.getInstance(mContext).getCurrent().isAuthorized());
    }

    @Test
    public void refusedUserInfoLeavesNoUserStored() throws Exception {
        LoginActivity login = signIn(startHome(), true);
        // the tokens come back; the session is then ended elsewhere before the user info is read
        AuthStateManager manager = AuthStateManager.getInstance(mContext);
        // Runs main-looper tasks one at a time and stops as soon as tokens are stored, before the
        // step that reads the user info is processed; it gives up after 30 seconds.
        for (long end = System.currentTimeMillis() + 30_000; !manager.getCurrent().isAuthorized(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Ends the server session with the stored refresh token, so the pending user-info request
        // is refused.
        assertEquals(204, post(Configuration.getInstance(mContext).getLogoutUri(), "refresh_token=" + manager.getCurrent().getRefreshToken()));
        waitFor(login::isFinishing);

        assertEquals("Impossible de récupérer vos données", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotEquals(StandIn.SEED_AUTHOR, mPreference.getUniqueID());
        // A refused user-info read must not leave a user row, a user id or a successful result
        // behind.
        assertEquals(0, StandIn.count(new UserSelection().query(mContext.getContentResolver())));
    }
}
