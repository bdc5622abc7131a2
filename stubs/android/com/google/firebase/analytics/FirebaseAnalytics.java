// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): needs Play services on a device.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps, in order, the names of the screens and events reported, for a run to read. */
public final class FirebaseAnalytics {

    public static final List<String> REPORTED = new ArrayList<>();

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        REPORTED.add(screenName);
    }

    public void logEvent(String name, Bundle params) {
        REPORTED.add(name);
    }
}
