// Stand-in for Google Play services maps (com.google.android.gms.maps.MapFragment): needs Play services on a device.
// The map is a plain view without tiles that draws a dot per marker; GoogleMap keeps its camera, markers and listeners and turns touches into them.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                mMap.draw(this, canvas);
            }
        };
        view.setOnTouchListener(mMap::onTouch);
        mMap.mView = view;
        return view;
    }

    /** As on a device, the map is handed over later, on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
