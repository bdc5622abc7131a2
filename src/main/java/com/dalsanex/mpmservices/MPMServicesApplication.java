/*
 * Application subclass whose onCreate fills a static CookieManager that accepts all cookies,
 * resets the stored last-update-popup version to zero, and registers custom-tabs activity
 * lifecycle callbacks.
 */
package com.dalsanex.mpmservices;

import androidx.multidex.MultiDexApplication;

import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.koushikdutta.ion.Ion;

import java.net.CookieManager;
import java.net.CookiePolicy;

import saschpe.android.customtabs.CustomTabsActivityLifecycleCallbacks;

public class MPMServicesApplication extends MultiDexApplication {


    /**
     * Static and null until onCreate runs; each onCreate replaces it with a new manager.
     */
    public static CookieManager cookieManager;


    @Override
    public void onCreate() {
        super.onCreate();
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        MPMServicesPreference.getInstance(getApplicationContext()).setLastUpdatePopupVersion(0);

        Ion.getDefault(getApplicationContext()).getHttpClient().getSSLSocketMiddleware();
        registerActivityLifecycleCallbacks(new CustomTabsActivityLifecycleCallbacks());
    }
}
