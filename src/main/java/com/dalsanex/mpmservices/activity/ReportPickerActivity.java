/*
 * Map screen, built on BaseMapActivity, that lists stored reports that are not closed and have
 * flag bit 4 set, newest first. It shows a skip button and the open panel together with a toast
 * saying reports already exist. doReportRequest and doAllRequests start no network request, so the
 * list comes only from the cursor loader. The skip button and the action_skip menu item both just
 * finish.
 */
package com.dalsanex.mpmservices.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.utils.RefreshActionItem;

public class ReportPickerActivity extends BaseMapActivity {

    @Override
    public boolean showFAB() {
        return false;
    }

    @Override
    public void setAnalyticsPageName() {
        this.setAnalyticsPageName(AnalyticsConstant.PAGE_NEAR_REPORT);
    }


    @Override
    public void doReportRequest(){
        // Makes no request whether or not the activity is finishing, so the refresh paths leave
        // the list unchanged.
        if (isFinishing()) return;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        return new CursorLoader(getApplicationContext(),
                SolicitationColumns.CONTENT_URI,
                SolicitationColumns.ALL_COLUMNS,
                "statut!= 'Clos' AND (flags&4)!=0",
                null,
                "date DESC");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changing the menu, so the inflated menu is shown as is.
        return true;
    }

    @Override
    boolean showLeftMenu() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report_picker, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.drawer_nearby));
        toolbar.setTitle(getString(R.string.drawer_nearby));

        LinearLayout skipLayout = findViewById(R.id.layout_skip);
        skipLayout.setVisibility(View.VISIBLE);

        Button skipButton = skipLayout.findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        openPanel();
        Toast.makeText(this, R.string.reports_already_exist, Toast.LENGTH_LONG).show();


    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            finish();
        }
        // Returns true for every item, so all selections are consumed here, and only action_skip
        // does anything.
        return true;
    }

    @Override
    public void onRefreshButtonClick(final RefreshActionItem refreshButton) {

    }

    @Override
    public void doAllRequests(){
        doReportRequest();
    }

    @Override
    public Integer getMenuPosition() {
        return 0;
    }


}
