package com.dalsanex.mpmservices.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretPost;

/**
 * Exchanges the code of the sign-in result (given as arguments) for tokens and keeps them in
 * AuthStateManager.
 */
public class RetrieveTokenFragment extends Fragment {

    public interface OnRetrieveTokenListener {
        void onAuthentication(boolean authentication);

        void onSignOut();
    }

    private OnRetrieveTokenListener mListener;
    private AuthorizationService mAuthService;

    public static RetrieveTokenFragment newInstance(OnRetrieveTokenListener listener) {
        RetrieveTokenFragment fragment = new RetrieveTokenFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_retrieve_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Configuration configuration = Configuration.getInstance(getActivity());
        AuthStateManager stateManager = AuthStateManager.getInstance(getActivity());

        Intent result = new Intent().putExtras(getArguments());
        AuthorizationResponse response = AuthorizationResponse.fromIntent(result);
        AuthorizationException ex = AuthorizationException.fromIntent(result);
        if (response != null || ex != null) {
            stateManager.updateAfterAuthorization(response, ex);
        }

        if (response == null || response.authorizationCode == null) {
            // An error from the sign-in page fails the login; no result at all means no session.
            if (ex != null) {
                mListener.onAuthentication(false);
            } else {
                mListener.onSignOut();
            }
            return;
        }

        mAuthService = new AuthorizationService(getActivity(),
                new AppAuthConfiguration.Builder()
                        .setConnectionBuilder(configuration.getConnectionBuilder())
                        .build());
        mAuthService.performTokenRequest(response.createTokenExchangeRequest(),
                new ClientSecretPost(configuration.getClientSecret()),
                (tokenResponse, tokenEx) -> {
                    stateManager.updateAfterTokenResponse(tokenResponse, tokenEx);
                    mListener.onAuthentication(tokenResponse != null);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAuthService != null) {
            mAuthService.dispose();
        }
    }
}
