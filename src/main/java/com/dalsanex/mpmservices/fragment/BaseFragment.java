package com.dalsanex.mpmservices.fragment;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base of the app's fragments: sends their analytics events.
 */
public class BaseFragment extends Fragment {

    /**
     * A null event name is ignored.
     */
    void setAnalyticsEvent(String event) {
        if (event != null) {
            FirebaseAnalytics.getInstance(requireContext()).logEvent(event, null);
        }
    }
}
