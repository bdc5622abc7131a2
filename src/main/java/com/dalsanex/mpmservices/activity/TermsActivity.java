package com.dalsanex.mpmservices.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;

/**
 * Web page of the terms of use, or of the account deletion, chosen by the "url_type" extra.
 */
public class TermsActivity extends BaseMenuActivity {

    public enum url_type {
        DELETE_ACCOUNT,
        TERMS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        boolean deleteAccount = getIntent().getSerializableExtra("url_type") == url_type.DELETE_ACCOUNT;
        setTitle(deleteAccount ? R.string.delete_account : R.string.terms);
        WebView webView = findViewById(R.id.webview);
        // Links stay in this screen
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(deleteAccount ? "https://city-reports.example/web/mobile/suppression-compte"
                : "https://city-reports.example/web/mobile/mentions-legales");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName(AnalyticsConstant.PAGE_MENTION_LEGALES);
    }

    @Override
    boolean showLeftMenu() {
        return true;
    }

    @Override
    protected Integer getMenuPosition() {
        return null;
    }
}
