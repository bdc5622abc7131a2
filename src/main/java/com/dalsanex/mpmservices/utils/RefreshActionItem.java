/*
 * Shows either a refresh image or a progress wheel in one frame and forwards clicks to a single
 * listener. The caller switches between the two with showProgress, and a click is dropped while
 * the wheel is shown.
 */
package com.dalsanex.mpmservices.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalsanex.mpmservices.R;

/**
 * Toolbar action view: a refresh button that turns into a spinning wheel while the refresh runs.
 */
public class RefreshActionItem extends FrameLayout implements View.OnClickListener {

    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem sender);
    }

    private final ImageView mButton;
    private final ProgressBar mProgress;
    private RefreshActionListener mListener;

    public RefreshActionItem(Context context) {
        super(context);
        inflate(context, R.layout.refresh_action_item, this);
        mButton = findViewById(R.id.refresh_button);
        mProgress = findViewById(R.id.refresh_progress);
        // The listener is set on the whole frame, so a tap anywhere on it counts, not only a tap
        // on the image.
        setOnClickListener(this);
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        mListener = listener;
    }

    /**
     * While the progress shows, clicks are ignored.
     */
    public void showProgress(boolean show) {
        mProgress.setVisibility(show ? VISIBLE : GONE);
        mButton.setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, or with the progress visible, the click is ignored.
        if (mListener != null && mProgress.getVisibility() != VISIBLE) {
            mListener.onRefreshButtonClick(this);
        }
    }
}
