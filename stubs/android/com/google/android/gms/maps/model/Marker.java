// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): needs Play services on a device.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng mPosition;
    private final boolean mDraggable;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        mPosition = options.position;
        mDraggable = options.draggable;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public boolean isDraggable() {
        return mDraggable;
    }
}
