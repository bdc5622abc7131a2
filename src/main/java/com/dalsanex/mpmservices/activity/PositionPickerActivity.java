/*
 * Lets the user pick a map position and returns its address, zip code and LatLng to the caller.
 * The marker starts at EXTRA_MARKER_POSITION, or at the camera center when none is given. Each
 * marker move, by dragging or by tapping the map, updates markerPosition and calls fetchAdress.
 * That call starts FetchAddressIntentService, which answers through AddressResultReceiver. The
 * receiver either stores the address or schedules a retry on mRetryHandler. Validation returns a
 * result only after a lookup for the current position has succeeded.
 */
package com.dalsanex.mpmservices.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.fragment.CreateReportFragment;
import com.dalsanex.mpmservices.geoloc.FetchAddressIntentService;

public class PositionPickerActivity extends AppCompatActivity implements OnMapReadyCallback {
    public static final String EXTRA_CENTERED_POSITION = "centeredPosition";
    public static final String EXTRA_MARKER_POSITION = "markerPosition";

    /**
     * Camera center at zoom 19; markerPosition falls back to it when the caller gives no marker.
     */
    private LatLng centeredPosition;
    private LatLng markerPosition;

    private TextView addressTextView;
    private Button validateButton;

    private Marker mMarker;
    private AddressResultReceiver mResultReceiver;

    /**
     * Both stay null from each new request until a successful answer, which keeps the validate
     * button inert meanwhile.
     */
    private String mAddress;
    private String mZipcode;

    /**
     * Holds at most one pending retry, because fetchAdress and onDestroy both clear it.
     */
    private final Handler mRetryHandler = new Handler();

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_position_picker);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        addressTextView = findViewById(R.id.textView_address);

        validateButton = findViewById(R.id.btn_validate);

        // mutate() gives this icon its own state, so the color filter doesn't tint other uses of
        // the same drawable.
        Drawable buttonIcon = getResources().getDrawable(R.drawable.icon_menu_reports_off).mutate();
        buttonIcon.setColorFilter(getResources().getColor(R.color.mpm_services_color_primary_background), PorterDuff.Mode.SRC_ATOP);

        validateButton.setCompoundDrawablesWithIntrinsicBounds(buttonIcon, null, null, null);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until an address, zip code and position are all present;
                // nothing tells the user why.
                if (mAddress != null && mZipcode != null && markerPosition != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(CreateReportFragment.EXTRA_ADDRESS, mAddress);
                    returnIntent.putExtra(CreateReportFragment.EXTRA_ZIPCODE, mZipcode);
                    returnIntent.putExtra(CreateReportFragment.EXTRA_MARKER_POSITION, markerPosition);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // The map arrives later in onMapReady, but the first address lookup below starts right
        // away from the intent positions.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        centeredPosition = getIntent().getParcelableExtra(EXTRA_CENTERED_POSITION);

        markerPosition = getIntent().getParcelableExtra(EXTRA_MARKER_POSITION);

        if (markerPosition == null) {
            markerPosition = centeredPosition;
        }

        // The Handler created here delivers service results on the main thread, so the receiver
        // can update views directly.
        mResultReceiver = new AddressResultReceiver(new Handler());
        fetchAdress();
    }

    /**
     * Starts the address lookup for the current marker position; the answer arrives through
     * mResultReceiver. Every marker move starts a new request, and clears the previous address
     * and any pending retry until it answers.
     */
    private void fetchAdress() {
        mAddress = null;
        mZipcode = null;
        mRetryHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(PositionPickerActivity.this, FetchAddressIntentService.class);
        intent.putExtra(Constants.RECEIVER, mResultReceiver);
        // The Location only carries latitude and longitude to the service; its provider name is
        // empty.
        Location location = new Location("");

        location.setLatitude(markerPosition.latitude);
        location.setLongitude(markerPosition.longitude);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, location);
        startService(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // With gestures off the camera stays fixed, so the only way to change the position is
        // dragging the marker or tapping the map.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        // Bottom padding equal to the button bar's height keeps the centered point visible above
        // the bar.
        googleMap.setPadding(0, 0, 0, findViewById(R.id.button_bar).getHeight());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centeredPosition, 19));

        mMarker = googleMap.addMarker(new MarkerOptions().position(markerPosition).draggable(true));
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Only the final drop position triggers a lookup; intermediate drag events do
                // nothing.
                markerPosition = marker.getPosition();
                fetchAdress();
            }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                markerPosition = latLng;
                mMarker.setPosition(markerPosition);
                fetchAdress();
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps, so the map's default marker-click behavior
                // doesn't run.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName(AnalyticsConstant.PAGE_EDIT_POSITION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRetryHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Null names are skipped; other names are reported to Firebase Analytics as the current
     * screen.
     */
    private void setAnalyticsPageName(String name) {
        if (name != null) {
            mFirebaseAnalytics.setCurrentScreen(this, name, null /* class override */);
        }
    }

    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results arriving after the screen began closing or was destroyed are dropped.
            if (isFinishing() || isDestroyed()) return;
            if (resultCode == Constants.SUCCESS_RESULT) {
                mAddress = resultData.getString(Constants.RESULT_ADDRESS);
                mZipcode = resultData.getString(Constants.RESULT_ZIPCODE);
                addressTextView.setTextColor(getResources().getColor(android.R.color.darker_gray));
                addressTextView.setText(mAddress);
            } else {
                // On failure no address is held, so validation waits for a lookup that succeeds.
                addressTextView.setText(R.string.verify_connexion);
                addressTextView.setTextColor(getResources().getColor(R.color.mpm_services_color_secondary));

                // Retry the address lookup after a short delay
                // Retries every 3000 ms while lookups keep failing, and stops once the activity is
                // finishing or destroyed.
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!isFinishing()) {
                            fetchAdress();
                        }
                    }
                }, 3000);

            }
        }
    }
}
