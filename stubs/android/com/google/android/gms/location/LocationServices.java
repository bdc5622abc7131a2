// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices): needs Play services on a device.
// Positions and settings come from the platform LocationManager (gps and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> mForwarders = new HashMap<>();

        /**
         * Forwards the enabled providers' updates, and hands over at once (on the main thread) the
         * last known location, gps first, when there is one.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            removeLocationUpdates(client, listener);
            LocationManager manager = locationManager(client);
            android.location.LocationListener forwarder = listener::onLocationChanged;
            mForwarders.put(listener, forwarder);
            Location last = null;
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    // Only the request's interval is passed on, with a minimum distance of 0; the
                    // Play services fused provider also honours the request's priority, fastest
                    // interval and smallest displacement.
                    manager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, Looper.getMainLooper());
                }
                if (last == null) {
                    last = manager.getLastKnownLocation(provider);
                }
            }
            if (last != null) {
                Location location = last;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mForwarders.get(listener) == forwarder) {
                        listener.onLocationChanged(location);
                    }
                });
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = mForwarders.remove(listener);
            if (forwarder != null) {
                locationManager(client).removeUpdates(forwarder);
            }
        }
    }

    public static final class SettingsApi {
        /** Satisfied when the gps or the network provider is on. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = locationManager(client);
            boolean on = false;
            for (String provider : PROVIDERS) {
                on |= manager.isProviderEnabled(provider);
            }
            // Only SUCCESS or RESOLUTION_REQUIRED come back here, while Play services can also
            // answer SETTINGS_CHANGE_UNAVAILABLE.
            return new PendingResult<>(new LocationSettingsResult(new Status(
                    on ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
        }
    }
}
