// Stand-in for Google Play services location (com.google.android.gms.location.LocationSettingsRequest): needs Play services on a device.
package com.google.android.gms.location;

/** The settings check only asks whether a provider is on, whatever the requests. */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
