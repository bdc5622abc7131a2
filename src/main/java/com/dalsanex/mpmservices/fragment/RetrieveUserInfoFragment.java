/*
 * Fetches the signed-in user's OpenID Connect profile, stores it locally and reports the outcome
 * to a listener. When the view is created, it builds an AppAuth service and asks the saved auth
 * state for fresh tokens. fetchUserInfo then picks the userinfo URL and queues a bearer-token GET
 * on a single-thread executor. storeUserInfo parses the reply, saves the subject as the unique ID
 * and inserts the email and names as one user row through the content provider. Listener calls are
 * posted to the UI thread. onDetach disposes the service and shuts the executor down, and
 * fetchUserInfo checks that shutdown to drop late callbacks.
 */
package com.dalsanex.mpmservices.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.user.UserColumns;
import com.dalsanex.mpmservices.provider.user.UserContentValues;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.ClientSecretPost;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveUserInfoFragment extends BaseFragment {

    /**
     * Log tag used for every error this fragment logs.
     */
    private final static String TAG = "RetrieveUserInfo";

    /**
     * Set by newInstance or, after recreation, taken from the host activity in onAttach.
     */
    RetrieveUserInfoFragmentListener listener;

    /**
     * Every call is posted with runOnUiThread. Failures carry a fixed French message, and success
     * carries the successful_connection string resource.
     */
    public interface RetrieveUserInfoFragmentListener {
        void onRetrieveUserSuccess(String message);
        void onRetrieveUserFailed(String message);
    }

    /**
     * Used by the framework when it recreates the fragment; such an instance gets its listener in
     * onAttach.
     */
    public RetrieveUserInfoFragment() {
    }

    /**
     * Private, so code outside the class builds the fragment through newInstance with a listener.
     */
    private RetrieveUserInfoFragment(RetrieveUserInfoFragmentListener _listener) {
        this.listener = _listener;
    }

    public static RetrieveUserInfoFragment newInstance(RetrieveUserInfoFragmentListener listener) {
        return new RetrieveUserInfoFragment(listener);
    }

    /**
     * A client for interacting with the AppAuth library.
     */
    private AuthorizationService mAuthService;

    /**
     * Holds the persisted auth state whose tokens get refreshed and whose discovery document gives
     * the fallback userinfo endpoint.
     */
    private AuthStateManager mStateManager;


    /**
     * Supplies the HTTP connection builder, the client secret and an optional userinfo endpoint
     * override.
     */
    private Configuration mConfiguration;

    /**
     * One worker thread keeps the userinfo request off the UI thread, and its shutdown state also
     * tells fetchUserInfo the fragment has left.
     */
    private ExecutorService mExecutor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the framework recreates has no listener yet: its activity is the one.
        if (listener == null) {
            listener = (RetrieveUserInfoFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mAuthService and mExecutor are null if onViewCreated never ran.
        if (mAuthService != null) {
            mAuthService.dispose();
            // shutdownNow also interrupts a userinfo request that is still running. The executor
            // lives until then, so a token refresh that ends while the screen is stopped still
            // reads the user info.
            mExecutor.shutdownNow();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_retrieve_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is the context for the configuration, the auth state, the AppAuth service
        // and later the content resolver, so nothing can start without it.
        if (getActivity() == null) {
            throw new IllegalStateException("activity need to be set");
        }

        mConfiguration = Configuration.getInstance(getActivity());
        mStateManager = AuthStateManager.getInstance(getActivity());
        // Created before the token request because fetchUserInfo reads its shutdown state as soon
        // as tokens arrive.
        mExecutor = Executors.newSingleThreadExecutor();

        mAuthService = new AuthorizationService(getActivity(),
                new AppAuthConfiguration.Builder()
                        .setConnectionBuilder(mConfiguration.getConnectionBuilder())
                        .build());

        // AppAuth refreshes the tokens first when needed, as this app's client, then calls
        // fetchUserInfo with the result.
        mStateManager.getCurrent().performActionWithFreshTokens(mAuthService,
                new ClientSecretPost(mConfiguration.getClientSecret()), this::fetchUserInfo);
    }

    /**
     * Callback passed to performActionWithFreshTokens; accessToken is used as given in the
     * Authorization header.
     */
    private void fetchUserInfo(String accessToken, String idToken, AuthorizationException ex) {
        // A token refresh that ends after the fragment left has nothing to report to.
        if (mExecutor.isShutdown()) {
            return;
        }
        AuthorizationServiceDiscovery discoveryDoc =
                mStateManager.getCurrent()
                        .getAuthorizationServiceConfiguration()
                        .discoveryDoc;

        // A configured endpoint wins; for example, with the override null the URL comes from
        // discoveryDoc.getUserinfoEndpoint().
        URL userInfoEndpoint;
        try {
            userInfoEndpoint = mConfiguration.getUserInfoEndpointUri() != null
                    ? new URL(mConfiguration.getUserInfoEndpointUri().toString())
                    : new URL(discoveryDoc.getUserinfoEndpoint().toString());
        } catch (MalformedURLException urlEx) {
            Log.e(TAG, "Failed to construct user info endpoint URL", urlEx);
            getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
            return;
        }

        // storeUserInfo also runs on this executor thread, which is why each of its listener calls
        // goes through runOnUiThread.
        mExecutor.submit(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) userInfoEndpoint.openConnection();
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                conn.setInstanceFollowRedirects(false);
                // The whole body is read as UTF-8. A 4xx or 5xx status makes getInputStream throw
                // IOException, which leads to the failure callback below.
                String response = Okio.buffer(Okio.source(conn.getInputStream()))
                        .readString(Charset.forName("UTF-8"));
                JSONObject userInfo = new JSONObject(response);
                storeUserInfo(userInfo);
            } catch (IOException ioEx) {
                Log.e(TAG, "Network error when querying userinfo endpoint", ioEx);
                getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
            } catch (JSONException jsonEx) {
                Log.e(TAG, "Failed to parse userinfo response");
                getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
            }
        });
    }

    private void storeUserInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
            return;
        }

        try {
            // The subject is saved before the other fields are read. Because getString throws
            // JSONException for a missing key, a reply without "email" still leaves the ID stored
            // but inserts no row.
            MPMServicesPreference.getInstance(getActivity()).setUniqueID(jsonObject.getString("sub"));
            ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
            UserContentValues values = new UserContentValues();

            values.putEmail(jsonObject.getString("email"));
            values.putNom(jsonObject.getString("family_name"));
            values.putPrenom(jsonObject.getString("given_name"));

            ContentResolver contentResolver = getActivity().getContentResolver();

            // A batch of one insert, applied under the provider's authority; a RemoteException or
            // OperationApplicationException from applyBatch ends in the failure callback.
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(UserColumns.CONTENT_URI);
            builder.withValues(values.values());
            cpo.add(builder.build());

            contentResolver.applyBatch(MPMServicesProvider.AUTHORITY, cpo);

            // Reached only after the insert batch returns without throwing.
            getActivity().runOnUiThread(() -> listener.onRetrieveUserSuccess(getString(R.string.successful_connection)));
        } catch (JSONException ex) {
            Log.e(TAG, "Failed to read userinfo JSON", ex);
            getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to store user in DB", e);
            getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Failed to store user in DB", e);
            getActivity().runOnUiThread(() -> listener.onRetrieveUserFailed("Impossible de récupérer vos données"));
            e.printStackTrace();
        }
    }
}
