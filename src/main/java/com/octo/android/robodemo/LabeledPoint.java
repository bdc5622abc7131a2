/*
 * Extends Point with an optional text label. The point can be placed in absolute pixels, relative
 * to a view's on-screen bounds, or relative to the activity's display size. The Parcelable methods
 * write and read x, y and text in the same order, so a point keeps its values through a Parcel.
 */
package com.octo.android.robodemo;

import android.app.Activity;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Display;
import android.view.View;

/**
 * Extends {@link Point} with a text label. The class is Parcelable, so it can
 * be written to and read back from a Parcel.
 */
public class LabeledPoint extends Point implements Parcelable {

    private String text;

    /**
     * Leaves x and y at 0 and text null. CREATOR relies on this constructor before filling the
     * fields from a Parcel.
     */
    public LabeledPoint() {
    }

    public LabeledPoint(int x, int y) {
        this(x, y, null);
    }

    public LabeledPoint(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.setText(text);
    }

    public LabeledPoint(Point point) {
        this(point, null);
    }

    public LabeledPoint(Point point, String text) {
        super(point);
        this.setText(text);
    }

    public LabeledPoint(View view) {
        this(view, 50, 50, null);
    }

    public LabeledPoint(View view, String text) {
        // Places the point horizontally centered on the view's top edge: 50 percent of the width
        // and 0 of the height.
        this(view, 50, 0, text);
    }

    public LabeledPoint(View view, float percentWidth, float percentHeight) {
        this(view, percentWidth, percentHeight, null);
    }

    /**
     * Percentages run on a 0 to 100 scale. For example, a view at screen position (100, 200) that
     * measures 300 wide, with percentWidth 50, gives x = 100 + round(150) = 250. An unmeasured
     * view has a measured size of 0, so the point falls on its top-left corner.
     */
    public LabeledPoint(View view, float percentWidth, float percentHeight,  String text) {
        // Compute x and y absolute position.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.x = location[0] + Math.round(percentWidth * view.getMeasuredWidth() / 100);
        this.y = location[1] + Math.round(percentHeight * view.getMeasuredHeight() / 100);
        // Set text
        this.setText(text);
    }

    /**
     * Unlike the view constructors, these percentages are fractions of the display size. For
     * example, 0.5 on a 1080-pixel-wide display gives x = 540, and the int cast drops any
     * fractional pixel.
     */
    public LabeledPoint(Activity activity, float percentWidth, float percentHeight, String text) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.x = (int)(size.x * percentWidth);
        this.y = (int)(size.y * percentHeight);
        this.setText(text);
    }

    public LabeledPoint(Activity activity, float percentWidth, float percentHeight) {
        this(activity, percentWidth, percentHeight, null);
    }

    /* Accessors */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /* 
     * Parcelable implementation.
     */

    /** Used to regenerate object when unparcelling. */
    public static final Parcelable.Creator<LabeledPoint> CREATOR
            = new Parcelable.Creator<LabeledPoint>() {
        @Override
        public LabeledPoint createFromParcel(Parcel in) {
            LabeledPoint labeledPoint = new LabeledPoint();
            labeledPoint.readFromParcel(in);
            return labeledPoint;
        }

        @Override
        public LabeledPoint[] newArray(int size) {
            return new LabeledPoint[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeString(text);
    }

    /** Populates object from parcelled object. */
    @Override
    public void readFromParcel(Parcel in) {
        // Must read in the order writeToParcel wrote: x, then y, then text.
        this.x = in.readInt();
        this.y = in.readInt();
        text = in.readString();
    }
}
