/*
 * Stand-in for the custom-tabs helper library (saschpe.android.customtabs, not served): the members
 * the app calls, as Kotlin exposes them to Java (CustomTabsHelper.Companion).
 */
package saschpe.android.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabsHelper {
    public static final Companion Companion = new Companion();

    /** Opens the URI when no browser on the device handles custom tabs. */
    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }

    public static final class Companion {
        private static final String EXTRA_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

        /** Asks the browser to keep the app alive (bound to KeepAliveService) while the tab shows. */
        public void addKeepAliveExtra(Context context, Intent intent) {
            Intent keepAliveIntent = new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getName());
            intent.putExtra(EXTRA_KEEP_ALIVE, keepAliveIntent);
        }

        /** The package of a browser that handles custom tabs, or null. */
        public String getPackageNameToUse(Context context) {
            return CustomTabsClient.getPackageName(context, null);
        }

        public void openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
            String packageName = getPackageNameToUse(context);
            if (packageName == null) {
                if (fallback != null) {
                    fallback.openUri(context, uri);
                }
            } else {
                customTabsIntent.intent.setPackage(packageName);
                customTabsIntent.launchUrl(context, uri);
            }
        }
    }
}
