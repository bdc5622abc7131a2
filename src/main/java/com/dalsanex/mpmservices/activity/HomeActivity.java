package com.dalsanex.mpmservices.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.utils.RefreshActionItem;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.request.RequestGetMyReportsOKHttp;
import com.dalsanex.mpmservices.webservice.request.RequestGetReportsOKHttp;
import com.octo.android.robodemo.DemoActivity;
import com.octo.android.robodemo.LabeledPoint;
import com.octo.android.robodemo.RoboDemo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;

/**
 * Home screen: the reports around the user and the user's own, on the map and in the panel's list.
 */
public class HomeActivity extends BaseMapActivity {

    /**
     * Half the side, in degrees, of the square searched around the user.
     */
    private static final double SEARCH_HALF_SIDE = 0.05;

    private RefreshActionItem mRefreshActionItem;
    private int mPendingRequests;
    /**
     * Selection on the status added by the filter menu, its argument "Clos"; empty shows every status.
     */
    private String mStatusFilter = "";
    /**
     * The tutorial waits for the panel to be down, where its controls then stand.
     */
    private boolean mDemoWhenCollapsed;
    /**
     * Report to open once loaded (from a push notification).
     */
    private String mReportIdToShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        mPanel.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                if (newState == PanelState.COLLAPSED && mDemoWhenCollapsed) {
                    mDemoWhenCollapsed = false;
                    displayDemoIfNeeded(true);
                }
            }
        });
        readExtras(getIntent());
        doAllRequests();
        // The tutorial shows on start, its points taken from the views once they are laid out
        mPanel.post(() -> displayDemoIfNeeded(true));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
        if (intent.getBooleanExtra("extra_show_demo", false)) {
            // Brought forward by the drawer's tutorial item
            mPanel.post(() -> {
                closePanel();
                displayDemoIfNeeded(true);
            });
        }
    }

    private void readExtras(Intent intent) {
        if (intent.hasExtra("extra_report_id")) {
            mReportIdToShow = String.valueOf(intent.getLongExtra("extra_report_id", 0));
            showReportToShow();
        }
    }

    private void showReportToShow() {
        for (int i = 0; mReportIdToShow != null && i < mSolicitations.size(); i++) {
            if (mReportIdToShow.equals(mSolicitations.get(i).getSolicitationid())) {
                mReportIdToShow = null;
                onSolicitationClicked(i);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doAllRequests();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        mRefreshActionItem = (RefreshActionItem) menu.findItem(R.id.action_refresh).getActionView();
        mRefreshActionItem.setRefreshActionListener(this);
        mRefreshActionItem.showProgress(mPendingRequests > 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter_all) {
            setAnalyticsEvent(AnalyticsConstant.EVENT_FILTER_ALL);
            mStatusFilter = "";
        } else if (item.getItemId() == R.id.action_filter_open) {
            setAnalyticsEvent(AnalyticsConstant.EVENT_FILTER_OPEN);
            mStatusFilter = " AND statut!=?";
        } else if (item.getItemId() == R.id.action_filter_closed) {
            setAnalyticsEvent("Event_Signalement_Filtre_Clos");
            mStatusFilter = " AND statut=?";
        } else {
            return super.onOptionsItemSelected(item);
        }
        item.setChecked(true);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    /**
     * The reports around the user (flag 1) and the user's own (flag 2), newest first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getApplicationContext(),
                SolicitationColumns.CONTENT_URI,
                SolicitationColumns.ALL_COLUMNS,
                "(flags&3)!=0" + mStatusFilter,
                mStatusFilter.isEmpty() ? null : new String[]{"Clos"},
                "creation DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        showReportToShow();
    }

    @Override
    public boolean showFAB() {
        return true;
    }

    @Override
    public void setAnalyticsPageName() {
        setAnalyticsPageName(AnalyticsConstant.PAGE_AROUND_ME);
    }

    /**
     * The user's own reports, then those in a square around the user (or around the city centre
     * while the position is unknown, with no distance then).
     */
    @Override
    public void doReportRequest() {
        Location location = getLastLocation();
        double latitude = location != null ? location.getLatitude() : 43.2965;
        double longitude = location != null ? location.getLongitude() : 5.3698;
        RequestListener listener = response -> {
            mPendingRequests--;
            if (mRefreshActionItem != null) {
                mRefreshActionItem.showProgress(mPendingRequests > 0);
            }
        };
        mPendingRequests += 2;
        if (mRefreshActionItem != null) {
            mRefreshActionItem.showProgress(true);
        }
        new RequestGetMyReportsOKHttp(this, listener, latitude, longitude).executeRequest();
        new RequestGetReportsOKHttp(this, listener, null,
                latitude + SEARCH_HALF_SIDE, longitude - SEARCH_HALF_SIDE,
                latitude - SEARCH_HALF_SIDE, longitude + SEARCH_HALF_SIDE, 50,
                location != null ? latitude : null, location != null ? longitude : null).executeRequest();
    }

    private Location getLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void doAllRequests() {
        doReportRequest();
    }

    @Override
    public void onRefreshButtonClick(RefreshActionItem sender) {
        doAllRequests();
    }

    /**
     * Shows the tutorial over this screen, pointing at its controls, unless the user asked never
     * to see it again; while the panel is not down, once it is.
     */
    public void displayDemoIfNeeded(boolean showDemo) {
        if (showDemo && !RoboDemo.isNeverShowAgain(this, "demo-home-activity")) {
            if (getPanelState() != PanelState.COLLAPSED) {
                mDemoWhenCollapsed = true;
                return;
            }
            ArrayList<LabeledPoint> points = new ArrayList<>();
            points.add(new LabeledPoint(toolbar, 5, 50, getString(R.string.demo_menu)));
            points.add(new LabeledPoint(findViewById(R.id.fab), 50, 50, getString(R.string.demo_create)));
            points.add(new LabeledPoint(findViewById(R.id.panel_title), 50, 50, getString(R.string.demo_list)));
            Intent intent = new Intent(this, DemoActivity.class);
            RoboDemo.prepareDemoActivityIntent(intent, "demo-home-activity", points);
            startActivity(intent);
        }
    }

    @Override
    boolean showLeftMenu() {
        return true;
    }

    @Override
    protected Integer getMenuPosition() {
        return 0;
    }
}
