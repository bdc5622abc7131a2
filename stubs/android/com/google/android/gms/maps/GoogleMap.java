// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): needs Play services on a device.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen points map linearly to positions: the camera target sits at the centre of the padded
 * view, and a pixel spans 360 / (256 * 2^zoom) degrees either way. A touch on a marker clicks it
 * (or drags it, when draggable and the finger moves); elsewhere a touch is a map click.
 */
public final class GoogleMap {

    private static final float MARKER_TOUCH_RADIUS = 24;

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** This map has no pan or zoom gestures, so there is nothing to turn off. */
    public static final class UiSettings {
        public void setAllGesturesEnabled(boolean enabled) {
        }

        public void setScrollGesturesEnabled(boolean enabled) {
        }
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private Marker mTouched;
    private boolean mDragging;
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    View mView;

    GoogleMap() {
        mMarkerPaint.setColor(Color.rgb(211, 47, 47));
    }

    private void redraw() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, mZoom));
    }

    private float centreX(View view) {
        return mPaddingLeft + (view.getWidth() - mPaddingLeft - mPaddingRight) / 2f;
    }

    private float centreY(View view) {
        return mPaddingTop + (view.getHeight() - mPaddingTop - mPaddingBottom) / 2f;
    }

    private float x(View view, Marker marker) {
        return centreX(view) + (float) ((marker.getPosition().longitude - mTarget.longitude) / degreesPerPixel());
    }

    private float y(View view, Marker marker) {
        // Latitude is scaled linearly, like longitude, whereas Google Maps uses the Web Mercator
        // projection, where a degree of latitude takes more pixels the farther it is from the
        // equator, so markers far from the target sit elsewhere than on a device.
        return centreY(view) - (float) ((marker.getPosition().latitude - mTarget.latitude) / degreesPerPixel());
    }

    /** No tiles: a plain background with a red dot for each marker. */
    void draw(View view, Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 240, 226));
        for (Marker marker : mMarkers) {
            canvas.drawCircle(x(view, marker), y(view, marker), MARKER_TOUCH_RADIUS / 2, mMarkerPaint);
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        mZoom = update.zoom;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        redraw();
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    boolean onTouch(View view, MotionEvent event) {
        double degreesPerPixel = degreesPerPixel();
        LatLng at = new LatLng(mTarget.latitude - (event.getY() - centreY(view)) * degreesPerPixel,
                mTarget.longitude + (event.getX() - centreX(view)) * degreesPerPixel);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = null;
                mDragging = false;
                for (Marker marker : mMarkers) {
                    if (Math.hypot(x(view, marker) - event.getX(), y(view, marker) - event.getY()) <= MARKER_TOUCH_RADIUS) {
                        mTouched = marker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A marker is dragged as soon as the finger moves on it, whereas on Google Maps a
                // drag starts only after a long press on the marker.
                if (mTouched != null && mTouched.isDraggable()) {
                    if (!mDragging && mOnMarkerDragListener != null) {
                        mOnMarkerDragListener.onMarkerDragStart(mTouched);
                    }
                    mDragging = true;
                    mTouched.setPosition(at);
                    redraw();
                    if (mOnMarkerDragListener != null) {
                        mOnMarkerDragListener.onMarkerDrag(mTouched);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    if (mOnMarkerDragListener != null) {
                        mOnMarkerDragListener.onMarkerDragEnd(mTouched);
                    }
                } else if (mTouched != null) {
                    if (mOnMarkerClickListener != null) {
                        // The listener's return value is ignored; on Google Maps, false lets the
                        // default behaviour run, moving the camera to the marker and opening its
                        // info window.
                        mOnMarkerClickListener.onMarkerClick(mTouched);
                    }
                } else if (mOnMapClickListener != null) {
                    mOnMapClickListener.onMapClick(at);
                }
                mTouched = null;
                mDragging = false;
                break;
        }
        return true;
    }
}
