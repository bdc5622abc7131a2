package com.dalsanex.mpmservices.activity;

import android.net.Uri;

// SKELETON: compile-only placeholder, replaced by the create-report work (issue 6).
public class CreateReportActivity extends BaseMenuActivity {

    @Override
    boolean showLeftMenu() {
        return false;
    }

    @Override
    protected Integer getMenuPosition() {
        return null;
    }

    public void closedWhenNeeded() {
    }

    public String getRealPathFromURI(Uri uri) {
        return null;
    }
}
