/*
 * Runs the account login flow by swapping fragments in fragment_container. LoginFragment comes
 * first. When the sign-in screen returns under APP_AUTH_LOGIN, its extras go to
 * RetrieveTokenFragment. Once authenticated, RetrieveUserInfoFragment takes over. An authorized
 * state is reused directly when the configuration is unchanged. Each end of the flow (invalid
 * configuration, cancel, failure, sign-out or success) shows a toast and finishes, and only the
 * user-info success path sets RESULT_OK.
 */
package com.dalsanex.mpmservices.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.fragment.LoginFragment;
import com.dalsanex.mpmservices.fragment.RetrieveTokenFragment;
import com.dalsanex.mpmservices.fragment.RetrieveUserInfoFragment;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;

import saschpe.android.customtabs.CustomTabsHelper;
import saschpe.android.customtabs.WebViewFallback;

public class LoginActivity extends BaseMenuActivity
        implements RetrieveTokenFragment.OnRetrieveTokenListener,
        RetrieveUserInfoFragment.RetrieveUserInfoFragmentListener {
    public static final int WAIT_FOR_LOGIN = 129;
    /**
     * Request code matched in onActivityResult; the extras of that result become
     * RetrieveTokenFragment's arguments.
     */
    public static final int APP_AUTH_LOGIN = 100;
    private static final String TAG = "LoginActivity";
    /**
     * When launched with this flag set to true, onCreate shows the cancellation toast and finishes
     * before any fragment is added.
     */
    private static final String EXTRA_FAILED = "failed";

    private Configuration mConfiguration;
    /**
     * Read once from the launch extras in onCreate; it stays false when there are no extras.
     */
    private boolean fromMyReports = false;


    @Override
    public Integer getMenuPosition() {
        // Drawer position depends on the caller: 0 when opened with FROM_MY_REPORTS, otherwise 1.
        return fromMyReports ? 0 : 1;
    }

    @Override
    boolean showLeftMenu() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        toolbar.setTitle(getString(R.string.drawer_my_account_on));
        setTitle(getString(R.string.drawer_my_account_on));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fromMyReports = extras.getBoolean("FROM_MY_REPORTS", false);
        }

        mConfiguration = Configuration.getInstance(this);
        AuthStateManager mAuthStateManager = AuthStateManager.getInstance(this);

        // Configuration is checked before the failure flag or the auth state, so an invalid one
        // always ends the activity first.
        if (!mConfiguration.isValid()) {
            Toast.makeText(this, "Impossible de configurer le service de connexion", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (getIntent().getBooleanExtra(EXTRA_FAILED, false)) {
            authCancelled();
            return;
        }

        // An authorized state is reused only if the configuration is unchanged: the user info is
        // then retrieved at once. Otherwise the login fragment is shown again.
        if (mAuthStateManager.getCurrent().isAuthorized()
                && !mConfiguration.hasConfigurationChanged()) {
            Log.i(TAG, "User is already authenticated, proceeding to token activity");
            onAuthentication(true);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, LoginFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_AUTH_LOGIN) {
            // Only a non-cancelled result that carries extras continues, because those extras are
            // the token fragment's only input; anything else is treated as a cancel.
            if (resultCode != RESULT_CANCELED && data.getExtras() != null) {
                RetrieveTokenFragment fragment = RetrieveTokenFragment.newInstance(this);
                fragment.setArguments(data.getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
            } else {
                authCancelled();
            }
        }
    }

    private void authCancelled() {
        Toast.makeText(LoginActivity.this, "Connexion annulée", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName(AnalyticsConstant.PAGE_CONNECTION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAuthentication(boolean authentication) {
        if (authentication) {

            RetrieveUserInfoFragment fragment = RetrieveUserInfoFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();

        } else {
            closeLogin("La connexion a échoué");
        }
    }

    @Override
    public void onRetrieveUserFailed(String error) {
        closeLogin(error);
    }

    @Override
    public void onRetrieveUserSuccess(String message) {
        checkPush();
        setResult(RESULT_OK);
        closeLogin(message);
    }

    /**
     * Leaves the result untouched, so the failure paths finish with whatever result was set
     * earlier, which is the default unless success set RESULT_OK.
     */
    private void closeLogin(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSignOut() {
        Toast.makeText(LoginActivity.this, "Votre session a expiré", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Opens the account endpoint in a Custom Tab colored with the primary color, with a WebView
     * fallback, then finishes. A missing endpoint URI shows a toast and finishes without opening
     * anything.
     */
    private void showProfileScreen() {
        Uri uri = mConfiguration.getAccountEndpointUri();
        if (uri == null) {
            Toast.makeText(this, "Impossible d'accéder au profil. Veuillez réessayer plus tard", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(getResources().getColor(R.color.mpm_services_color_primary));
        intentBuilder.setShowTitle(true);
        CustomTabsIntent mCustomTabsIntent = intentBuilder.build();
        CustomTabsHelper.Companion.addKeepAliveExtra(this, mCustomTabsIntent.intent);
        CustomTabsHelper.Companion.openCustomTab(this, mCustomTabsIntent, uri, new WebViewFallback());

        this.setAnalyticsPageName(AnalyticsConstant.PAGE_DETAIL_ACCOUNT);

        finish();
    }
}
