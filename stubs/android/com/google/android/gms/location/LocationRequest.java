// Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest): needs Play services on a device.
package com.google.android.gms.location;

/** The platform providers behind this stand-in are paced by the interval alone; all enabled ones are used. */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return mInterval;
    }
}
