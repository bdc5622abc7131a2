package com.dalsanex.mpmservices.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalsanex.mpmservices.activity.LoginActivity;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

/**
 * Opens the sign-in page. The result goes to the activity (not to this fragment) so that
 * LoginActivity.onActivityResult gets the raw request code APP_AUTH_LOGIN.
 */
public class LoginFragment extends Fragment {

    private AuthorizationService mAuthService;

    public static Fragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment does not open the sign-in page a second time.
        if (savedInstanceState != null) {
            return;
        }
        Configuration configuration = Configuration.getInstance(getActivity());
        mAuthService = new AuthorizationService(getActivity(),
                new AppAuthConfiguration.Builder()
                        .setConnectionBuilder(configuration.getConnectionBuilder())
                        .build());

        AuthorizationRequest request = new AuthorizationRequest.Builder(
                new AuthorizationServiceConfiguration(configuration.getAuthEndpointUri(), configuration.getTokenEndpointUri()),
                configuration.getClientId(),
                ResponseTypeValues.CODE,
                configuration.getRedirectUri())
                .build();
        getActivity().startActivityForResult(mAuthService.getAuthorizationRequestIntent(request), LoginActivity.APP_AUTH_LOGIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAuthService != null) {
            mAuthService.dispose();
        }
    }
}
