// Stand-in for Google Play services location (com.google.android.gms.location.LocationListener): needs Play services on a device.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
