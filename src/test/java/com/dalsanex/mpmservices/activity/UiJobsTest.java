/*
 * Walks the app's screens under Robolectric from launch, against StandIn and its three seeded
 * reports. setUp resets StandIn and the preferences that outlive each test's application, and
 * grants fine location. leaveTheDatabaseEmpty drains AsyncTask's serial queue before deleting
 * every content table. startApp launches the manifest's launcher activity, waits for it to finish
 * syncing, then builds the home screen it starts and waits for the reports to load. The helpers
 * reach into the home screen's drawer, list, detail pager and sliding panel, and the idle and
 * settle helpers drive the main looper so that posted work and panel movement finish before
 * assertions.
 */
package com.dalsanex.mpmservices.activity;

import static com.dalsanex.mpmservices.webservice.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.comments.CommentsColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteSelection;
import com.dalsanex.mpmservices.provider.photo.PhotoColumns;
import com.dalsanex.mpmservices.provider.right.RightColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsColumns;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.provider.typelocality.TypelocalityColumns;
import com.dalsanex.mpmservices.utils.LockableScrollView;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.utils.RefreshActionItem;
import com.dalsanex.mpmservices.webservice.StandIn;
import com.octo.android.robodemo.DemoActivity;
import com.octo.android.robodemo.LabeledPoint;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The start, home, detail, photo, terms, tutorial, share and more-apps jobs, each from the app's
 * start (signed out, position unknown) against the server stand-in and its seeded reports.
 */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // the preferences object outlives each test's application
        MPMServicesPreference.getInstance(mContext).setUniqueID(null);
        // The time of the last types request lives in preferences; clearing it keeps an earlier
        // test's request from changing what the start screen fetches.
        MPMServicesPreference.getInstance(mContext).setLastTypesRequest(null);
        // Granted up front so screens reading the position get it without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void leaveTheDatabaseEmpty() {
        // what the screens still have queued ends first; the database helper outlives each test's application
        for (int i = 0; i < 3; i++) {
            boolean[] done = {false};
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
            waitFor(() -> done[0]);
        }
        for (Uri table : new Uri[]{SolicitationColumns.CONTENT_URI, PhotoColumns.CONTENT_URI, CommentsColumns.CONTENT_URI,
                SolicitationrightsColumns.CONTENT_URI, RightColumns.CONTENT_URI, TypeColumns.CONTENT_URI,
                TypelocalityColumns.CONTENT_URI, LocaliteColumns.CONTENT_URI}) {
            // A null selection deletes every row of the table.
            mContext.getContentResolver().delete(table, null, null);
        }
    }

    private static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have started.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test at once when the screen started nothing, rather than later on a null
        // intent.
        assertNotNull(intent);
        return intent;
    }

    /** The launcher as the manifest declares it, then the home screen it opens, with its reports loaded. */
    private HomeActivity startApp() {
        // The launcher intent is taken from the manifest, so the test follows the real entry
        // point.
        Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        SynchroneUpdateActivity startScreen = start(SynchroneUpdateActivity.class, launcher);
        waitFor(startScreen::isFinishing);
        HomeActivity home = start(HomeActivity.class, next(startScreen));
        // Reports load asynchronously; all three seeded reports must be listed before any test
        // uses list positions.
        waitFor(() -> home.mSolicitations.size() == 3);
        // the tutorial shows over it on start
        assertEquals(DemoActivity.class.getName(), next(home).getComponent().getClassName());
        return home;
    }

    private static void clickDrawerItem(BaseMenuActivity activity, int position) {
        ListView list = activity.drawer.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static ListView reportList(HomeActivity home) {
        return home.mListFragment.getListView();
    }

    private static View row(HomeActivity home, int position) {
        ListView list = reportList(home);
        // Rows are built by the adapter rather than taken from the list's laid-out children, so
        // any position works even if it is not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The details page of the report shown in the pager. */
    private static View detail(HomeActivity home) {
        // Pending fragment transactions run first. The pager keeps neighbouring pages alive, so
        // the page whose "position" argument matches the selection and that has a view is the one
        // shown.
        idle();
        for (Fragment f : home.mDetailFragment.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == home.mSelected && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no details page shown");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** Lets the panel slide to the state, frame after frame (each frame's draw would call computeScroll). */
    private static void settle(HomeActivity home, PanelState state) {
        // At most 100 frames of 20 ms, about 2 seconds of looper time. Nothing draws under
        // Robolectric, so computeScroll is called by hand to advance the slide; the assertion
        // fails if the state was never reached.
        for (int i = 0; i < 100 && home.getPanelState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.mPanel.computeScroll();
        }
        assertEquals(state, home.getPanelState());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, which the views read as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * List order is not assumed; reports are looked up by their id.
     */
    private static int indexOf(HomeActivity home, String id) {
        for (int i = 0; i < home.mSolicitations.size(); i++) {
            if (home.mSolicitations.get(i).getSolicitationid().equals(id)) return i;
        }
        throw new AssertionError(id + " not listed");
    }

    @Test
    public void startScreenSyncsTypesAndLocalitiesThenOpensHome() {
        Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        assertEquals(SynchroneUpdateActivity.class.getName(), launcher.getComponent().getClassName());
        SynchroneUpdateActivity startScreen = start(SynchroneUpdateActivity.class, launcher);
        waitFor(startScreen::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(startScreen).getComponent().getClassName());
        try (Cursor types = new TypeSelection().query(mContext.getContentResolver());
             Cursor localities = new LocaliteSelection().query(mContext.getContentResolver(), null)) {
            // Counts of the types and localities StandIn serves, now stored by the start screen: 5
            // and 16.
            assertEquals(5, types.getCount());
            assertEquals(16, localities.getCount());
        }

        // the resume screen syncs the same way, then only closes
        ResumeActivity resume = start(ResumeActivity.class, new Intent(mContext, ResumeActivity.class));
        waitFor(resume::isFinishing);
        assertNull(shadowOf(resume).getNextStartedActivity());
    }

    @Test
    public void homeListsReportsOnMapAndPanelWithFiltersRefreshCreateAndPush() {
        // as the author of the seeded reports 1001 and 1002
        MPMServicesPreference.getInstance(mContext).setUniqueID(StandIn.SEED_AUTHOR);
        HomeActivity home = startApp();
        // The panel title counts the listed reports.
        assertEquals("3 signalements", text(home.findViewById(R.id.panel_title)));
        View mine = row(home, indexOf(home, "1001"));
        assertEquals("Dépôt sauvage", text(mine, R.id.textView_type));
        assertEquals("(1001) - Créé", text(mine, R.id.textView_statut));
        // The "mine" marker shows on the user's own reports, 1001 here, and stays hidden on
        // another's, such as 1003.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageView_isMine).getVisibility());
        assertEquals(View.GONE, row(home, indexOf(home, "1003")).findViewById(R.id.imageView_isMine).getVisibility());

        // Each filter reloads the list: closed leaves only 1003, open leaves the other two, and
        // all brings back three.
        shadowOf(home).clickMenuItem(R.id.action_filter_closed);
        waitFor(() -> home.mSolicitations.size() == 1);
        assertEquals("(1003) - Clos", text(row(home, 0), R.id.textView_statut));
        shadowOf(home).clickMenuItem(R.id.action_filter_open);
        waitFor(() -> home.mSolicitations.size() == 2);
        shadowOf(home).clickMenuItem(R.id.action_filter_all);
        waitFor(() -> home.mSolicitations.size() == 3);

        // the camera is on the first report: a tap at the map's centre is a tap on its marker
        View map = home.getFragmentManager().findFragmentById(R.id.map).getView();
        touch(map, map.getWidth() / 2f, map.getHeight() / 2f);
        assertEquals(0, home.mSelected);
        // Selecting a marker swaps the list for the details; back swaps them back.
        assertEquals(View.VISIBLE, home.findViewById(R.id.detail_container).getVisibility());
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.list_container).getVisibility());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        RefreshActionItem refresh = (RefreshActionItem) toolbar.getMenu().findItem(R.id.action_refresh).getActionView();
        refresh.performClick();
        // The refresh item shows its progress until the reload completes, then hides it.
        assertEquals(View.VISIBLE, refresh.findViewById(R.id.refresh_progress).getVisibility());
        waitFor(() -> refresh.findViewById(R.id.refresh_progress).getVisibility() == View.GONE);

        home.findViewById(R.id.fab).performClick();
        // The floating button opens the report form for a result.
        assertEquals(CreateReportActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a push notification opens the home screen on its report
        Intent push = new Intent(mContext, HomeActivity.class).putExtra("extra_report_id", 1002L);
        // The report id arrives as a long extra; the home screen selects it only after its reports
        // load, hence the wait on the selection.
        HomeActivity pushed = start(HomeActivity.class, push);
        waitFor(() -> pushed.mSelected >= 0);
        assertEquals("1002", pushed.mSolicitations.get(pushed.mSelected).getSolicitationid());
    }

    @Test
    public void detailShowsTheReportSendsConfirmAndFollowsThePanel() {
        HomeActivity home = startApp();
        int position = indexOf(home, "1002");
        reportList(home).performItemClick(row(home, position), position, position);
        assertEquals(position, home.mSelected);
        View page = detail(home);
        assertEquals("Voirie - Éclairage public en panne", text(page, R.id.category_textview));
        assertEquals("40 La Canebière, 13001 Marseille, Marseille 1er arrondissement", text(page, R.id.localisation_textview));
        assertEquals("(1002) - En cours de traitement", text(page, R.id.status_textview));
        // Only the day part of the date text is compared; the time after it is not checked.
        assertTrue(text(page, R.id.date_textview).startsWith("dimanche 10/03/2024 à "));
        assertEquals("Intervention programmée", text(page, R.id.texte));
        // another's report: no revive nor close; confirm, and the new count shows once fetched again
        assertEquals(View.GONE, page.findViewById(R.id.layout_mine_btn).getVisibility());
        Button confirm = page.findViewById(R.id.btn_confirm);
        assertEquals("Confirmer (0)", confirm.getText().toString());
        confirm.performClick();
        waitFor(() -> "Confirmation envoyée.".equals(ShadowToast.getTextOfLatestToast()));
        // The count comes from the server after it is fetched again. detail is called on each
        // check because the page's views may be rebuilt.
        waitFor(() -> "Confirmer (1)".equals(text(detail(home), R.id.btn_confirm)));

        // the page scrolls only while the panel is fully open
        LockableScrollView scroll = detail(home).findViewById(R.id.lockableScrollView);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        home.mPanel.setPanelState(PanelState.EXPANDED);
        settle(home, PanelState.EXPANDED);
        assertTrue(scroll.onTouchEvent(down));
        home.openPanel();
        settle(home, PanelState.ANCHORED);
        assertFalse(scroll.onTouchEvent(down));
    }

    @Test
    public void detailPagerRepeatsTheReportsBothWays() {
        HomeActivity home = startApp();
        reportList(home).performItemClick(row(home, 2), 2, 2);
        ViewPager pager = (ViewPager) home.mDetailFragment.getView();
        // starts near the middle of the 1024 pages, on a page that maps to the report: 512 - 512 % 3 + 2
        assertEquals(512, pager.getCurrentItem());
        // Page index modulo 3 gives the report: 513 % 3 = 0, the first report.
        pager.setCurrentItem(513);
        assertEquals(0, home.mSelected);
        assertEquals(text(row(home, 0), R.id.textView_statut), text(detail(home), R.id.status_textview));
        // Going back past the start also wraps: 511 % 3 = 1, the second report.
        pager.setCurrentItem(511);
        assertEquals(1, home.mSelected);
    }

    @Test
    public void photoOfAReportOpensTheViewer() {
        HomeActivity home = startApp();
        int position = indexOf(home, "1001");
        reportList(home).performItemClick(row(home, position), position, position);
        // Report 1001 has two photos; tapping the first opens the viewer, whose subtitle gives the
        // page over the total.
        detail(home).findViewById(R.id.first_imageView).performClick();
        PaginatedImageViewerActivity viewer = start(PaginatedImageViewerActivity.class, next(home));
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertEquals("Photo 1/2", toolbar.getSubtitle().toString());
        ViewPager pager = viewer.findViewById(R.id.view_pager_big_photos);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("Photo 2/2", toolbar.getSubtitle().toString());
    }

    @Test
    public void drawerFooterOpensTermsAndDeleteAccountPages() {
        HomeActivity home = startApp();
        // signed out: no account to delete
        assertEquals(View.GONE, home.findViewById(R.id.delete_account).getVisibility());
        // The terms link in the drawer footer opens the terms screen on the terms page.
        home.findViewById(R.id.cgu).performClick();
        TermsActivity terms = start(TermsActivity.class, next(home));
        assertEquals("Conditions générales d'utilisation", terms.getTitle().toString());
        assertEquals("https://city-reports.example/web/mobile/mentions-legales",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

        // The url_type extra selects which page the same screen loads.
        Intent deleteAccount = new Intent(mContext, TermsActivity.class).putExtra("url_type", TermsActivity.url_type.DELETE_ACCOUNT);
        TermsActivity page = start(TermsActivity.class, deleteAccount);
        assertEquals("https://city-reports.example/web/mobile/suppression-compte",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void drawerTutorialShowsTheDemoOverHomeUntilNeverShowAgain() {
        HomeActivity home = startApp();
        // The tutorial is chosen from the drawer while the panel is anchored.
        home.openPanel();
        settle(home, PanelState.ANCHORED);
        clickDrawerItem(home, 4);
        idle();
        // shown once the panel is down, pointing at the list bar where it then stands
        assertNull(shadowOf(home).getNextStartedActivity());
        settle(home, PanelState.COLLAPSED);
        Intent demoIntent = next(home);
        assertEquals(DemoActivity.class.getName(), demoIntent.getComponent().getClassName());
        // The demo gets three labelled points. The third sits at the vertical centre of the panel
        // bar, measured on screen after the panel has collapsed.
        ArrayList<LabeledPoint> points = demoIntent.getParcelableArrayListExtra("com.octo.android.robodemo.POINTS");
        assertEquals(3, points.size());
        assertEquals("Signalez un problème ici", points.get(1).getText());
        View bar = home.findViewById(R.id.panel_title);
        int[] where = new int[2];
        bar.getLocationOnScreen(where);
        assertEquals(where[1] + bar.getHeight() / 2, points.get(2).y);

        DemoActivity demo = start(DemoActivity.class, demoIntent);
        ViewGroup demoRoot = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        ((CheckBox) demoRoot.getChildAt(1)).performClick();
        home.displayDemoIfNeeded(true);
        assertNull(shadowOf(home).getNextStartedActivity());

        // from another screen the drawer brings the home screen back, which then shows the demo again
        TermsActivity terms = start(TermsActivity.class, new Intent(mContext, TermsActivity.class));
        clickDrawerItem(terms, 4);
        Intent backHome = next(terms);
        // From another screen, the drawer's tutorial item returns to the home screen with a flag
        // asking it to show the demo.
        assertTrue(backHome.getBooleanExtra("extra_show_demo", false));
        home.onNewIntent(backHome);
        // Sending the flag as a new intent to the home screen starts the demo again, even after
        // never-show-again was checked; it starts after a delay, hence the wait.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(DemoActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void drawerShareOpensAChooserWithTheShareTexts() {
        HomeActivity home = startApp();
        // The share row wraps the share intent in a chooser; the text and subject come from the
        // app's string resources.
        clickDrawerItem(home, 6);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mContext.getString(R.string.share_text), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(mContext.getString(R.string.share_subject), shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void drawerMoreAppsOpensTheStorePageWhenTheAppIsMissing() {
        HomeActivity home = startApp();
        // The more-apps row opens the store page by package id because that app is not installed
        // here.
        clickDrawerItem(home, 5);
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mamp.smartcity", store.getDataString());
    }
}
