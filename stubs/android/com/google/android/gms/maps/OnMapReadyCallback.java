// Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback): needs Play services on a device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
