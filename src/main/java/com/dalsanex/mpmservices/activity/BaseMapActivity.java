package com.dalsanex.mpmservices.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.fragment.SolicitationDetailFragment;
import com.dalsanex.mpmservices.fragment.SolicitationDetailPagerFragment;
import com.dalsanex.mpmservices.fragment.SolicitationsListFragment;
import com.dalsanex.mpmservices.provider.comments.CommentsCursor;
import com.dalsanex.mpmservices.provider.comments.CommentsSelection;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteCursor;
import com.dalsanex.mpmservices.provider.localite.LocaliteSelection;
import com.dalsanex.mpmservices.provider.photo.PhotoCursor;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.right.RightCursor;
import com.dalsanex.mpmservices.provider.right.RightSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationObj;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsCursor;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsSelection;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.utils.RefreshActionItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map of reports with a panel that slides up over it, holding their list and, once a report is
 * picked in the list or on the map, the pager over their details. Subclasses choose the reports
 * (onCreateLoader) and how they are fetched.
 */
public abstract class BaseMapActivity extends BaseMenuActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        OnMapReadyCallback, RefreshActionItem.RefreshActionListener,
        SolicitationsListFragment.OnSolicitationsListInteractionListener,
        SolicitationDetailFragment.SolicitationDetailListener {

    SlidingUpPanelLayout mPanel;
    GoogleMap mMap;
    SolicitationsListFragment mListFragment;
    SolicitationDetailPagerFragment mDetailFragment;
    ArrayList<SolicitationObj> mSolicitations = new ArrayList<>();
    /**
     * Marker of each report shown.
     */
    private final HashMap<String, Marker> mMarkers = new HashMap<>();
    /**
     * Report shown in the detail pager, -1 while the list is shown.
     */
    int mSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mPanel = findViewById(R.id.sliding_layout);
        mPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // The detail pages scroll only while the panel is fully open
                if (newState == PanelState.EXPANDED || newState == PanelState.ANCHORED) {
                    Intent intent = new Intent(newState == PanelState.EXPANDED ? "com.mpm.services.ACTION_EXPANDED" : "com.mpm.services.ACTION_ANCHORED");
                    intent.putExtra("state", newState);
                    LocalBroadcastManager.getInstance(BaseMapActivity.this).sendBroadcast(intent);
                }
            }
        });
        mListFragment = (SolicitationsListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        mDetailFragment = (SolicitationDetailPagerFragment) getSupportFragmentManager().findFragmentById(R.id.detail_fragment);

        View fab = findViewById(R.id.fab);
        fab.setVisibility(showFAB() ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(v -> {
            setAnalyticsEvent(AnalyticsConstant.EVENT_CREA_BTN);
            startShazamMode();
        });

        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    public abstract boolean showFAB();

    public abstract void setAnalyticsPageName();

    public abstract void doReportRequest();

    public abstract void doAllRequests();

    public void openPanel() {
        mPanel.setPanelState(PanelState.ANCHORED);
    }

    public void closePanel() {
        mPanel.setPanelState(PanelState.COLLAPSED);
    }

    public PanelState getPanelState() {
        return mPanel.getPanelState();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(marker -> {
            for (int i = 0; i < mSolicitations.size(); i++) {
                if (mMarkers.get(mSolicitations.get(i).getSolicitationid()) == marker) {
                    onSolicitationClicked(i);
                }
            }
            return true;
        });
        showMarkers();
    }

    private void showMarkers() {
        if (mMap == null) {
            return;
        }
        mMap.clear();
        mMarkers.clear();
        for (SolicitationObj solicitation : mSolicitations) {
            mMarkers.put(solicitation.getSolicitationid(), mMap.addMarker(new MarkerOptions().position(new LatLng(solicitation.getLatitude(), solicitation.getLongitude()))));
        }
        if (!mSolicitations.isEmpty()) {
            moveCameraTo(mSolicitations.get(Math.max(mSelected, 0)));
        }
    }

    private void moveCameraTo(SolicitationObj solicitation) {
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(solicitation.getLatitude(), solicitation.getLongitude()), 15));
        }
    }

    /**
     * Receives the pager's raw page, 0 to 1023, which repeats the list circularly.
     */
    public void onPageSelected(int rawPageIndex) {
        if (!mSolicitations.isEmpty()) {
            mSelected = rawPageIndex % mSolicitations.size();
            moveCameraTo(mSolicitations.get(mSelected));
        }
    }

    @Override
    public void onSolicitationClicked(int position) {
        setAnalyticsEvent(AnalyticsConstant.EVENT_SIGNAL_DETAIL);
        mSelected = position;
        findViewById(R.id.list_container).setVisibility(View.GONE);
        findViewById(R.id.detail_container).setVisibility(View.VISIBLE);
        mDetailFragment.moveToPosition(position);
        moveCameraTo(mSolicitations.get(position));
        if (getPanelState() != PanelState.EXPANDED) {
            openPanel();
        }
    }

    void showList() {
        mSelected = -1;
        findViewById(R.id.detail_container).setVisibility(View.GONE);
        findViewById(R.id.list_container).setVisibility(View.VISIBLE);
    }

    /**
     * A sent action changes the report on the server: fetch the reports again.
     */
    @Override
    public void onActionButtonClicked() {
        doReportRequest();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        String selectedId = mSelected >= 0 ? mSolicitations.get(mSelected).getSolicitationid() : null;
        mSolicitations.clear();
        if (cursor.moveToFirst()) {
            do {
                mSolicitations.add(toSolicitationObj(new SolicitationCursor(cursor)));
            } while (cursor.moveToNext());
        }
        ((TextView) findViewById(R.id.panel_title)).setText(getResources().getQuantityString(R.plurals.reports_count, mSolicitations.size(), mSolicitations.size()));
        mListFragment.setList(mSolicitations);
        mDetailFragment.setList(mSolicitations);
        // The detail keeps showing the same report after a reload, while it is still listed
        showList();
        for (int i = 0; i < mSolicitations.size(); i++) {
            if (mSolicitations.get(i).getSolicitationid().equals(selectedId)) {
                onSolicitationClicked(i);
            }
        }
        showMarkers();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * The report row with the display texts, photos, comments and rights kept in the other tables.
     */
    private SolicitationObj toSolicitationObj(SolicitationCursor cursor) {
        SolicitationObj solicitation = SolicitationObj.fromCursor(cursor);
        String id = solicitation.getSolicitationid();

        TypeCursor type = new TypeSelection().typeid((long) solicitation.getIdType()).query(getContentResolver());
        if (type.moveToFirst()) {
            solicitation.typeName = type.getLibelle();
            solicitation.typeColor = type.getColor();
        }
        type.close();
        String description = solicitation.getDescription();
        solicitation.typedDescription = description == null || description.isEmpty() ? "Aucune description" : description;

        solicitation.localizedAddress = solicitation.getAdresse();
        LocaliteCursor localite = new LocaliteSelection().localiteid(solicitation.getIdLocalite()).query(getContentResolver(), LocaliteColumns.ALL_COLUMNS);
        if (localite.moveToFirst()) {
            solicitation.localizedAddress += ", " + localite.getLibelle();
        }
        localite.close();

        PhotoCursor photos = new PhotoSelection().solicitationid(id).query(getContentResolver());
        while (photos.moveToNext()) {
            solicitation.addPhoto(photos.getUrl());
        }
        photos.close();

        CommentsCursor comments = new CommentsSelection().solicitationId(id).query(getContentResolver());
        while (comments.moveToNext()) {
            solicitation.addComment(comments.getTexte());
        }
        comments.close();

        SolicitationrightsCursor rights = new SolicitationrightsSelection().solicitationId(id).query(getContentResolver());
        while (rights.moveToNext()) {
            RightCursor right = new RightSelection().rightid(rights.getRightId()).query(getContentResolver());
            if (right.moveToFirst()) {
                solicitation.hasReviveRight |= "relance".equals(right.getCode());
                solicitation.hasCloseRight |= "cloture".equals(right.getCode());
            }
            right.close();
        }
        rights.close();
        return solicitation;
    }

    @Override
    public void onBackPressed() {
        // Back from a report's details returns to the list
        if (!closeDrawerIfNeeded()) {
            if (mSelected >= 0) {
                showList();
            } else {
                super.onBackPressed();
            }
        }
    }
}
