/*
 * Provides the shared base for the app's screens: it installs a common layout holding a toolbar, a
 * side drawer and a content area, and each subclass's own layout is placed inside that area
 * through the overridden setContentView. The drawer sends the user to the reports list, login or
 * logout, the tutorial, another app, or sharing, and it is rebuilt after logout so its labels
 * match the new session. Lifecycle callbacks keep a static count of started screens, which decides
 * when the home screen opens report creation on its own and how the result of that launch
 * refreshes reports and offers login. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, tells a report-creation screen that its report was just recorded.
 * checkPush syncs push registration with the server and retries after reconnecting when
 * authorization fails.
 */
package com.dalsanex.mpmservices.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.BuildConfig;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.utils.OnFailureRunnable;
import com.dalsanex.mpmservices.utils.OnSuccessRunnable;
import com.dalsanex.mpmservices.utils.PrimaryDrawerItemWithFont;
import com.dalsanex.mpmservices.utils.SecondaryDrawerItemWithFont;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.ResponseObject;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;
import com.dalsanex.mpmservices.webservice.request.RequestLogOutOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestNotificationOKHttp;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.octo.android.robodemo.RoboDemo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.openid.appauth.AuthState;

/**
 * Subclasses must implement showLeftMenu and getMenuPosition, and must call setContentView only
 * after super.onCreate, because the container it fills belongs to the base layout installed there.
 */
public abstract class BaseMenuActivity extends AppCompatActivity {

    /**
     * Set in onCreate and passed to the drawer, so the drawer's toggle button sits in this
     * toolbar.
     */
    Toolbar toolbar;
    /**
     * Stays null when showLeftMenu returns false, which is why closeDrawerIfNeeded and onResume
     * check it before use.
     */
    Drawer.Result drawer;
    /**
     * Shared by all instances: onStart increments it and onStop decrements it, so a value of zero
     * at onStart means no other screen of this family is started, as when the app comes back from
     * the background.
     */
    static int runningActivities;
    /**
     * Static flag set when back is pressed on a screen other than home, and cleared the next time
     * a window loses focus.
     */
    private static boolean isBackPressed;
    /**
     * One-shot suppression of the automatic report-creation launch, set when that launch returns
     * and cleared at the end of every onStart.
     */
    private boolean dontStartShazamMode = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AuthStateManager mAuthStateManager;

    /**
     * When true, the next createLeftMenu builds the logged-out variant of the footer, then resets
     * the flag so later rebuilds follow the real session state.
     */
    boolean isLogout = false;
    /**
     * Fires on the report-created local broadcast and calls reportIsSended only when the current
     * screen is a CreateReportActivity and the stored report was sent less than ten seconds ago.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reportId = intent.getStringExtra("report_id");
            // Looks up the stored solicitation by the broadcast's report id; the cursor is empty
            // when no row matches.
            SolicitationCursor cursor = new SolicitationSelection().solicitationid(reportId).query(getContentResolver());
            if (cursor.moveToFirst()) {
                Long currentDate = Calendar.getInstance().getTimeInMillis();
                Long sendDate = cursor.getDate().getTime();
                // Example: a report dated 4 000 ms before now gives 4000 < 10000 and is treated as
                // just sent, while one dated 12 000 ms before now is ignored.
                if (currentDate - sendDate < 10000) {
                    if (BaseMenuActivity.this instanceof CreateReportActivity) {
                        BaseMenuActivity.this.reportIsSended(reportId);
                    }
                }
            }
            // Reached whether or not a row was found, so the cursor is closed on both paths.
            cursor.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Install base content view
        super.setContentView(R.layout.activity_menu);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAuthStateManager = AuthStateManager.getInstance(this);

        ProgressBar pb = findViewById(R.id.progress_bar_start);
        if (pb.getIndeterminateDrawable() != null) {
            // Tints the loading spinner with the secondary brand color; the null check skips
            // tinting when the bar has no indeterminate drawable.
            pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.mpm_services_color_secondary), PorterDuff.Mode.SRC_IN);
        }

        // The action string must match the one the sender broadcasts; onDestroy unregisters the
        // same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.dalsanex.mpmservices.report_created"));

        // Init v4 activity compat actionbar
        if (!isTablet()) {
            // Phones are locked to portrait; large and extra-large screens keep free rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = findViewById(R.id.toolbar);
        // Must run before createLeftMenu, because the drawer is bound to this toolbar.
        setSupportActionBar(toolbar);

        // Init menu
        if (showLeftMenu()) {
            // Only screens whose showLeftMenu returns true get a drawer.
            createLeftMenu();
        }

        // Every screen creation turns the automatic report-creation preference off, so it is only
        // acted on by an onStart that runs before another screen of this family is created.
        MPMServicesPreference.getInstance(this).setShazamMode(false);
    }

    /**
     * Builds, or rebuilds after logout, the drawer with its header, a sticky footer and five items
     * whose identifiers 0 to 4 are matched by the click switch below.
     */
    public void createLeftMenu() {

        // Set menu footer
        LinearLayout menuFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_footer, null, false);
        ((TextView) menuFooter.findViewById(R.id.textView_version)).setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        // The delete-account and terms links both open TermsActivity through launchWebView,
        // differing only in the url_type they pass.
        menuFooter.findViewById(R.id.delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWebView(TermsActivity.url_type.DELETE_ACCOUNT);
            }
        });
        menuFooter.findViewById(R.id.cgu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWebView(TermsActivity.url_type.TERMS);
            }
        });

        // mutate gives this drawable its own state, so the color filter tints only the selected
        // icon and not other users of the same resource drawable.
        Drawable reportOn = getResources().getDrawable(R.drawable.icon_menu_reports_on).mutate();
        reportOn.setColorFilter(getResources().getColor(R.color.mpm_services_color_primary), PorterDuff.Mode.SRC_ATOP);
        Drawable reportOff = getResources().getDrawable(R.drawable.icon_menu_reports_off).mutate();
        Drawable userOn = getResources().getDrawable(R.drawable.icon_menu_user_on).mutate();
        userOn.setColorFilter(getResources().getColor(R.color.mpm_services_color_primary), PorterDuff.Mode.SRC_ATOP);
        String accountLabel = getResources().getString(R.string.drawer_my_account_on);

        Configuration mConfiguration = Configuration.getInstance(this);
        AuthStateManager mStateManager = AuthStateManager.getInstance(this);

        // The delete-account link and the logged-in account label appear only for an authorized
        // session whose configuration is unchanged and that was not just logged out; otherwise the
        // link is hidden and the default label is kept.
        if (!mStateManager.getCurrent().isAuthorized() || mConfiguration.hasConfigurationChanged() || isLogout) {
            menuFooter.findViewById(R.id.delete_account).setVisibility(View.GONE);
        } else {
            menuFooter.findViewById(R.id.delete_account).setVisibility(View.VISIBLE);
            accountLabel = getResources().getString(R.string.drawer_my_account_off);
        }
        if (isLogout) {
            isLogout = false;
        }

        // The drawer is built from this chain on each call, so label and footer visibility reflect
        // the session state read just above.
        drawer = new Drawer()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.menu_header)
                .withStickyFooter(menuFooter)
                .withActionBarDrawerToggle(true)
                .withDrawerWidthDp(300)
                .addDrawerItems(new PrimaryDrawerItemWithFont().withName(getResources().getString(R.string.drawer_my_reports)).withIcon(reportOff).withSelectedIcon(reportOn).withIdentifier(0),
                        new PrimaryDrawerItemWithFont().withName(accountLabel).withIcon(getResources().getDrawable(R.drawable.icon_menu_user_off)).withSelectedIcon(userOn).withIdentifier(1),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItemWithFont().withName(getResources().getString(R.string.drawer_tutorial)).withIcon(R.drawable.ic_menu_tutoriel).withIconColorRes(R.color.mpm_services_color_icon_drawer).withIdentifier(2),
                        new SecondaryDrawerItemWithFont().withName(getResources().getString(R.string.drawer_more_apps)).withIcon(R.drawable.ic_mmdmp).withIdentifier(3),
                        new SecondaryDrawerItemWithFont().withName(getResources().getString(R.string.drawer_share)).withIcon(R.drawable.icon_menu_share).withIconColorRes(R.color.mpm_services_color_icon_drawer).withIdentifier(4)
                )
                .withOnDrawerItemClickListener((parent, view, position, id, drawerItem) -> {
                    // Dispatches on the item identifier set in addDrawerItems rather than on list
                    // position, so the divider does not shift the cases.
                    switch (drawerItem.getIdentifier()) {
                        case 0:
                            // On Mes signalements
                            if (!(BaseMenuActivity.this instanceof HomeActivity)) {
                                Intent messageIntent = new Intent(BaseMenuActivity.this, HomeActivity.class);
                                // CLEAR_TOP brings back an existing home screen and removes the
                                // screens above it instead of stacking a new copy.
                                messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                BaseMenuActivity.this.startActivity(messageIntent);
                            } else {
                                ((HomeActivity) BaseMenuActivity.this).doAllRequests();
                            }
                            break;
                        // With an authorized, unchanged session this item logs out after
                        // confirmation; without one it opens the login screen unless that screen
                        // is already showing.
                        case 1:
                            // On Mon compte
                            if (mStateManager.getCurrent().isAuthorized() && !mConfiguration.hasConfigurationChanged()) {
                                // Confirm logout
                                new AlertDialog.Builder(BaseMenuActivity.this)
                                        .setTitle("Déconnexion")
                                        .setMessage("Attention, vous allez être déconnecté de votre compte utilisateur. Souhaitez-vous poursuivre ?")
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.rate_validate, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The listener ignores the response content: on
                                                // completion the stored auth state is replaced with
                                                // an empty one and the drawer is rebuilt, which
                                                // switches the account label and hides
                                                // delete-account.
                                                RequestLogOutOkHttp requestLogOutOkHttp = new RequestLogOutOkHttp(getBaseContext(), new RequestListener() {
                                                    @Override
                                                    public void onRequestCompleted(ResponseObject response) {
                                                        mStateManager.replace(new AuthState());
                                                        createLeftMenu();
                                                        Toast.makeText(getBaseContext(), "Vous avez été déconnecté.", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                                // The logout request only starts here, after the
                                                // user confirmed.
                                                requestLogOutOkHttp.executeRequest();
                                            }
                                        })
                                        .setNegativeButton(R.string.rate_next_time, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // There is no session, try to log the user
                                if (!(BaseMenuActivity.this instanceof LoginActivity)) {
                                    Intent profileIntent = new Intent(BaseMenuActivity.this, LoginActivity.class);
                                    BaseMenuActivity.this.startActivity(profileIntent);
                                    // Home is left on the stack under the login screen, while any
                                    // other screen is finished.
                                    if (!(BaseMenuActivity.this instanceof HomeActivity)) {
                                        BaseMenuActivity.this.finish();
                                    }
                                }
                            }
                            break;
                        // Resets the tutorial with RoboDemo.showAgain, then shows it on the home
                        // screen, either by starting home with extra_show_demo or, when already
                        // there, directly.
                        case 2:
                            // On Tutoriel
                            RoboDemo.showAgain(BaseMenuActivity.this, "demo-home-activity");
                            if (!(BaseMenuActivity.this instanceof HomeActivity)) {
                                Intent newIntent = new Intent(BaseMenuActivity.this, HomeActivity.class);
                                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                newIntent.putExtra("extra_show_demo", true);
                                BaseMenuActivity.this.startActivity(newIntent);
                            } else {
                                HomeActivity homePageBaseActivity = (HomeActivity) BaseMenuActivity.this;
                                // The drawer and panel are closed before the demo so they do not
                                // cover it.
                                closeDrawerIfNeeded();
                                homePageBaseActivity.closePanel();
                                homePageBaseActivity.displayDemoIfNeeded(true);
                            }
                            break;
                        case 3:
                            // On more apps
                            setAnalyticsEvent(AnalyticsConstant.EVENT_GUIDE_TRI);
                            // Opens the other app when it has a launch intent; otherwise goes to
                            // its store page.
                            if (!openApp(BaseMenuActivity.this, "com.mamp.smartcity")) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mamp.smartcity")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    // Used when no activity handles the store's own URI scheme, so
                                    // the listing opens in a browser instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mamp.smartcity")));
                                }
                            }
                            break;
                        case 4:
                            setAnalyticsEvent(AnalyticsConstant.EVENT_SHARE);
                            onShareClick();
                            break;

                        // Builds a debug email carrying the push token and the two push preference
                        // values, sent as plain text.
                        case 5:
                            Intent emailIntent = new Intent();
                            emailIntent.setAction(Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");

                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"debug@support.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "DEBUG");
                            emailIntent.putExtra(Intent.EXTRA_TEXT,
                                    "token : " + FirebaseMessaging.getInstance().getToken() +
                                            "\npush enabled " + MPMServicesPreference.getInstance(getApplicationContext()).hasPushEnabled() +
                                            "\n server up to date " + MPMServicesPreference.getInstance(getApplicationContext()).isPushServerUpToDate());
                            // This second setType replaces the message/rfc822 type set above, so
                            // the intent goes out as text/plain.
                            emailIntent.setType("text/plain");
                            startActivity(emailIntent);
                            break;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // On the home screen, closing the drawer sets the analytics screen name
                        // again.
                        if (BaseMenuActivity.this instanceof HomeActivity) {
                            ((HomeActivity) BaseMenuActivity.this).setAnalyticsPageName();
                        }
                    }
                })
                .build();
    }

    /**
     * Opens TermsActivity with the given url_type, closes the drawer and finishes the current
     * screen unless it is home, so home stays on the back stack.
     */
    private void launchWebView(TermsActivity.url_type urlType) {
        Intent newIntent = new Intent(BaseMenuActivity.this, TermsActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.putExtra("url_type", urlType);
        BaseMenuActivity.this.startActivity(newIntent);
        drawer.closeDrawer();
        if (!(BaseMenuActivity.this instanceof HomeActivity)) {
            BaseMenuActivity.this.finish();
        }
    }

    private boolean isTablet() {
        // Example: a large screen has size bits 3, which is at least SCREENLAYOUT_SIZE_LARGE (3)
        // and counts as a tablet; a normal screen has 2 and does not.
        return (getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Decides whether onCreate builds the drawer at all.
     */
    abstract boolean showLeftMenu();

    /**
     * Zero-based index of the drawer item to highlight on resume; null leaves the selection
     * untouched.
     */
    protected abstract Integer getMenuPosition();

    /**
     * Returns true only when it actually closed an open drawer, which lets onBackPressed use the
     * back press for that alone.
     */
    boolean closeDrawerIfNeeded() {
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
            return true;
        }
        return false;
    }

    /**
     * Returns false when the package has no launch intent, for example when it is not installed,
     * and lets the caller fall back to the store.
     */
    private static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
        return true;
    }

    /**
     * Opens a chooser built around an email intent, with extra entries for installed apps that
     * match chosen package-name patterns, each given its own text.
     */
    private void onShareClick() {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        emailIntent.setType("message/rfc822");
        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, "Partager avec");

        // Lists every activity that accepts a plain-text send; only matching ones become extra
        // chooser entries.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            // Null when the device has no default SMS app, which the null checks below guard
            // against.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this.getApplicationContext());
            String packageName = ri.activityInfo.packageName;
            // An email package is not added as a separate entry; it becomes the target package of
            // the chooser's base email intent.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") ||
                    packageName.contains("mms") || packageName.contains("android.gm") || (defaultSmsPackage != null && packageName.contentEquals(defaultSmsPackage))) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_twitter_text));
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_facebook_text));
                } else if (packageName.contains("mms") || (defaultSmsPackage != null && packageName.contentEquals(defaultSmsPackage))) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Devenez un acteur citoyen. Faites remonter les dysfonctionnements en matière de propreté, voirie et circulation http://goo.gl/nt7mcb");
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Faites remonter les dysfonctionnements que vous constatez en matière de propreté, voirie et circulation.  http://goo.gl/nt7mcb");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Devenez un acteur citoyen de votre territoire");
                    intent.setType("message/rfc822");
                }
                // The package name is passed as source package, and the app's own label and icon
                // are used so the entry looks like a normal chooser item.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // EXTRA_INITIAL_INTENTS places these tailored entries ahead of the apps the chooser finds
        // for the base intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        startActivity(openInChooser);

    }

    /**
     * Empty hook called by the report-created receiver; subclasses override it to react to their
     * report being recorded.
     */
    public void reportIsSended(String reportid) {

    }

    /**
     * Null page names are ignored instead of being sent to analytics.
     */
    void setAnalyticsPageName(String page) {
        if (page != null) {
            mFirebaseAnalytics.setCurrentScreen(this, page, null);
        }
    }

    /**
     * Null events are ignored; events are logged with no parameters.
     */
    void setAnalyticsEvent(String event) {
        if (event != null) {
            mFirebaseAnalytics.logEvent(event, null);
        }
    }

    /**
     * Set content view of implementation into this base view.
     * Permit to use drawer and c in all activities even if they do not use fragment.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates the subclass layout into the base container and attaches it, instead of
        // replacing the whole content view, so the toolbar and drawer remain.
        ViewGroup container = findViewById(R.id.layout_main_content);

        getLayoutInflater().inflate(layoutResID, container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first screen to start with no other screen started checks the preference, and
        // only the home screen acts on it.
        if (runningActivities == 0) {
            Boolean shazamMode = MPMServicesPreference.getInstance(getApplicationContext()).isShazamMode();
            if (shazamMode != null && shazamMode && !dontStartShazamMode) {
                if (this instanceof HomeActivity) {
                    startShazamMode();
                }
            }
        }
        runningActivities++;
        // Cleared after the check, so a suppression set by onActivityResult only affects the
        // onStart that follows it.
        dontStartShazamMode = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the increment in onStart to keep the shared count of started screens.
        runningActivities--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate for the same receiver instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    void startShazamMode() {
        Intent intent = new Intent(this, CreateReportActivity.class);
        // Request code 326 is the one onActivityResult matches to handle the end of report
        // creation.
        startActivityForResult(intent, 326);
    }

    void checkPush() {
        // Skipped when no session id is stored, when there is no token, or when the server is
        // already marked up to date, so a successful sync is not repeated.
        if (MPMServicesPreference.getInstance(getApplicationContext()).getPHPSessId() != null) {
            String token = FirebaseMessaging.getInstance().getToken();
            if (token != null && !MPMServicesPreference.getInstance(getApplicationContext()).isPushServerUpToDate()) {
                RequestNotificationOKHttp req = new RequestNotificationOKHttp(this.getApplicationContext(), new RequestListener() {
                    @Override
                    public void onRequestCompleted(ResponseObject response) {
                        if (response != null && response.data instanceof Integer) {
                            int statuscode = (int) response.data;
                            // A 401 that also carries an exception triggers reconnection. On
                            // success checkPush runs again; on failure the login screen opens with
                            // request code WAIT_FOR_LOGIN.
                            if (statuscode == 401 && response.exception != null) {
                                Utils.reconnectAndPerformBlock(getBaseContext(), new OnSuccessRunnable() {
                                    @Override
                                    public void run() {
                                        checkPush();
                                    }
                                }, new OnFailureRunnable() {
                                    @Override
                                    public void run(Bundle extras) {
                                        Intent profileIntent = new Intent(BaseMenuActivity.this, LoginActivity.class);
                                        profileIntent.putExtra("FROM_MY_REPORTS", true);
                                        startActivityForResult(profileIntent, LoginActivity.WAIT_FOR_LOGIN);

                                    }
                                });
                            }
                        }
                        // Marks the server up to date only when the response carries no exception,
                        // so a failed sync is retried on a later call.
                        if (response.exception == null) {
                            MPMServicesPreference.getInstance(getApplicationContext()).setPushServerUpToDate(true);
                        }
                    }
                }, MPMServicesPreference.getInstance(getApplicationContext()).hasPushEnabled(), token);
                req.executeRequest();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The back-press flag is cleared when the window loses focus.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the automatic report creation: the next onStart skips the
        // automatic launch, and a successful creation refreshes the home reports.
        if (requestCode == 326) {
            dontStartShazamMode = true;
            if (resultCode == RESULT_OK) {
                if (this instanceof HomeActivity) {
                    ((HomeActivity) this).doReportRequest();
                }

                // After a successful report by a user who is not authorized, offers to create an
                // account; declining only closes the dialog.
                if (!mAuthStateManager.getCurrent().isAuthorized()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.create_account_dialog_title)
                            .setMessage(R.string.create_account_dialog_message)
                            .setCancelable(true)
                            .setPositiveButton(R.string.create_account_dialog_positive_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(BaseMenuActivity.this, LoginActivity.class);
                                    startActivityForResult(intent, LoginActivity.WAIT_FOR_LOGIN);
                                }
                            })
                            .setNegativeButton(R.string.create_account_dialog_negative_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        }
        // Called for every request code, so results for other codes still reach the superclass and
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer was not open does normal back
        // navigation run.
        if (!closeDrawerIfNeeded()) {
            if (!(this instanceof HomeActivity)) {
                isBackPressed = true;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawer != null && getMenuPosition() != null) {
            // The +1 skips the header row added with withHeader, which takes list position 0; for
            // example, menu position 0 checks list row 1, the reports item.
            drawer.getListView().setItemChecked(getMenuPosition() + 1, true);
        }
    }
}
