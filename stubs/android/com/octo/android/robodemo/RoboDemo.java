// Stand-in for RoboDemo (com.octo.android.robodemo.RoboDemo): not served.
package com.octo.android.robodemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

/** Starts a demo (DemoActivity) over an activity and keeps each demo's "never show again" flag. */
public final class RoboDemo {

    static final String EXTRA_DEMO_ID = "com.octo.android.robodemo.DEMO_ID";
    static final String EXTRA_POINTS = "com.octo.android.robodemo.POINTS";

    private RoboDemo() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("robodemo", Context.MODE_PRIVATE);
    }

    /** Fills an intent for DemoActivity with the demo's id and the points to show. */
    public static void prepareDemoActivityIntent(Intent intent, String demoId, ArrayList<LabeledPoint> points) {
        intent.putExtra(EXTRA_DEMO_ID, demoId);
        intent.putParcelableArrayListExtra(EXTRA_POINTS, points);
    }

    public static boolean isNeverShowAgain(Context context, String demoId) {
        return preferences(context).getBoolean(demoId, false);
    }

    static void setNeverShowAgain(Context context, String demoId, boolean neverShowAgain) {
        preferences(context).edit().putBoolean(demoId, neverShowAgain).apply();
    }

    public static void showAgain(Context context, String demoId) {
        preferences(context).edit().remove(demoId).apply();
    }
}
