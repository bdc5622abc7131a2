/*
 * Holds a single AppAuth AuthState for the process and writes every change straight back to a
 * private preferences store, as serialized JSON under one key. getInstance creates the holder from
 * the application context. getCurrent loads the stored state on its first call and caches it.
 * replace stores a given state and makes it the cached one. The two update methods apply an
 * authorization or token result to the cached state and then go through replace, so storage and
 * cache never differ after they return. All instance methods synchronize on the one instance, so a
 * load, an update and a store cannot interleave.
 */
package com.dalsanex.mpmservices.webservice.keycloakauth;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps the AppAuth AuthState across runs, stored as JSON in SharedPreferences. One instance per application.
 */
public class AuthStateManager {

    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AuthStateManager sInstance;

    private final SharedPreferences mPrefs;
    /**
     * Null until the first getCurrent call, and never null afterwards.
     */
    private AuthState mCurrent;

    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the instance holds no activity, and any context
            // passed by a later caller is ignored.
            sInstance = new AuthStateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized AuthState getCurrent() {
        if (mCurrent == null) {
            // Starts from an empty state, so a missing key and unreadable JSON both end as a
            // signed-out state.
            mCurrent = new AuthState();
            String json = mPrefs.getString(KEY_STATE, null);
            if (json != null) {
                try {
                    mCurrent = AuthState.jsonDeserialize(json);
                } catch (JSONException e) {
                    // an unreadable state counts as signed out
                }
            }
        }
        return mCurrent;
    }

    public synchronized AuthState replace(AuthState state) {
        // commit writes the data before returning, unlike apply, so the stored copy is current
        // before the cache changes.
        mPrefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit();
        mCurrent = state;
        return state;
    }

    public synchronized AuthState updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        // AuthState.update changes the cached object in place; replace then stores that same
        // object.
        current.update(response, ex);
        return replace(current);
    }

    public synchronized AuthState updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        // Same path as after authorization, for the result of a token request.
        current.update(response, ex);
        return replace(current);
    }
}
