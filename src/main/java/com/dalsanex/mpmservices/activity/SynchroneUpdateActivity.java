package com.dalsanex.mpmservices.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.request.RequestGetLocalities;
import com.dalsanex.mpmservices.webservice.request.RequestGetTypesOkHttp;

/**
 * Start screen: brings the report types and the localities up to date from the server, then calls
 * startApp(). A failed request does not stop the start: the app goes on with the data it holds.
 */
public class SynchroneUpdateActivity extends AppCompatActivity {

    private int mPendingRequests = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);

        RequestListener listener = response -> {
            if (--mPendingRequests == 0) {
                startApp();
            }
        };
        new RequestGetTypesOkHttp(this, listener).executeRequest();
        new RequestGetLocalities(this, listener).executeRequest();
    }

    /**
     * Opens the home screen in place of this one.
     */
    public void startApp() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
