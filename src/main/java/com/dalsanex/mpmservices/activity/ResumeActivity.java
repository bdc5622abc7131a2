/*
 * Shows the activity_resume layout on top of the inherited SynchroneUpdateActivity behavior;
 * startApp is overridden to only close this screen.
 */
package com.dalsanex.mpmservices.activity;

import android.os.Bundle;

import com.dalsanex.mpmservices.R;

public class ResumeActivity extends SynchroneUpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
    }

    @Override
    public void startApp() {
        finish();
    }
}
