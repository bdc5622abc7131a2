/*
 * Gathers static helpers: an id stored once in MPMServicesPreference, a network check, a colour
 * for a status text, and a token refresh that retries a refused request through callbacks. Only
 * reconnectAndPerformBlock is asynchronous, and its outcome arrives through onSuccess or onFailure
 * rather than as a return value.
 */
package com.dalsanex.mpmservices.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretPost;

import java.util.UUID;

public class Utils {

    /**
     * The id sent as X-Phone-Id and userData[id]: the stored unique id, created once when there is none.
     */
    public static synchronized String getUserID(Context context) {
        // The method is synchronized so that two threads both seeing no id cannot each create and
        // store a different UUID.
        MPMServicesPreference preference = MPMServicesPreference.getInstance(context);
        String id = preference.getUniqueID();
        if (id == null) {
            id = UUID.randomUUID().toString();
            preference.setUniqueID(id);
        }
        return id;
    }

    public static boolean isConnectionsAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Colour of the displayed "(id) - status" text: closed, being sent, or any other (open) status.
     */
    public static int getColorIdbyState(Context context, String displayedStatus) {
        // Matches are case-sensitive and checked in order, so a text containing "Clos" is grey
        // even if it also contains the sending text.
        if (displayedStatus.contains("Clos")) {
            return ContextCompat.getColor(context, android.R.color.darker_gray);
        }
        if (displayedStatus.contains("en cours d'envoi")) {
            return ContextCompat.getColor(context, R.color.mpm_services_color_secondary);
        }
        return ContextCompat.getColor(context, R.color.mpm_services_color_primary);
    }

    /**
     * After the server refused the session: with a signed-in state the tokens are refreshed and onSuccess runs,
     * otherwise (or when the refresh fails) onFailure runs.
     */
    public static void reconnectAndPerformBlock(Context context, OnSuccessRunnable onSuccess, OnFailureRunnable onFailure) {
        AuthStateManager stateManager = AuthStateManager.getInstance(context);
        AuthState state = stateManager.getCurrent();
        // Without an authorized state there is nothing to refresh, so onFailure gets an empty
        // Bundle with no "error" key.
        if (!state.isAuthorized()) {
            onFailure.run(new Bundle());
            return;
        }
        Configuration configuration = Configuration.getInstance(context);
        AuthorizationService service = new AuthorizationService(context,
                new AppAuthConfiguration.Builder().setConnectionBuilder(configuration.getConnectionBuilder()).build());
        // Forces a refresh even when the access token has not expired yet, since the server
        // already refused it.
        state.setNeedsTokenRefresh(true);
        state.performActionWithFreshTokens(service, new ClientSecretPost(configuration.getClientSecret()),
                (accessToken, idToken, ex) -> {
                    // The service is disposed in the callback, once the refresh has finished. The
                    // state is stored again on either outcome, so tokens or errors recorded by the
                    // refresh are kept.
                    service.dispose();
                    stateManager.replace(state);
                    if (ex == null) {
                        onSuccess.run();
                    } else {
                        Bundle error = new Bundle();
                        error.putString("error", ex.getMessage());
                        onFailure.run(error);
                    }
                });
    }
}
