/*
 * Reads the sign-in settings once from a raw JSON resource into fields, exposes them through
 * getters, and uses isValid to report whether the read succeeded. The constructor reads the keys
 * in order. If a key is missing or the stream fails, the fields read before it keep their values,
 * the later ones stay null, and mValid stays false. After a full read it stores a hex hash of the
 * raw JSON text in its own preferences store and compares it with the hash from the previous run,
 * which is what hasConfigurationChanged reports. getInstance creates the single instance from the
 * application context.
 */
package com.dalsanex.mpmservices.webservice.keycloakauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalsanex.mpmservices.R;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okio.Okio;

/**
 * The sign-in settings, read from res/raw/auth_config.json. One instance per application.
 */
public class Configuration {

    private static final String PREFS_NAME = "config";
    private static final String KEY_LAST_HASH = "lastHash";

    private static Configuration sInstance;

    /**
     * False unless every key below was read; callers check it before using the getters.
     */
    private boolean mValid;
    /**
     * Set only after a full read, so it stays false whenever mValid is false.
     */
    private boolean mChanged;
    private String mClientId;
    private String mClientSecret;
    private Uri mRedirectUri;
    private Uri mAuthEndpointUri;
    private Uri mTokenEndpointUri;
    private Uri mUserInfoEndpointUri;
    private Uri mAccountEndpointUri;
    private String mLogoutUri;

    private Configuration(Context context) {
        // try-with-resources closes the raw stream on success and on failure.
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config)) {
            // Reads the whole resource as one UTF-8 string; the same text is parsed and hashed
            // below.
            String json = Okio.buffer(Okio.source(in)).readString(StandardCharsets.UTF_8);
            JSONObject config = new JSONObject(json);
            // getString throws JSONException when a key is absent, which skips every later step,
            // including the hash bookkeeping.
            mClientId = config.getString("client_id");
            mClientSecret = config.getString("client_secret");
            mRedirectUri = Uri.parse(config.getString("redirect_uri"));
            mAuthEndpointUri = Uri.parse(config.getString("authorization_endpoint_uri"));
            mTokenEndpointUri = Uri.parse(config.getString("token_endpoint_uri"));
            mUserInfoEndpointUri = Uri.parse(config.getString("user_info_endpoint_uri"));
            mAccountEndpointUri = Uri.parse(config.getString("account_endpoint_uri"));
            mLogoutUri = config.getString("logout_uri");
            // Reached only after all eight keys are read.
            mValid = true;

            // Compared with the settings of the previous run, then acknowledged; the first run counts as unchanged.
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // String.hashCode of the whole text in hex; a text whose hashCode is 255 gives "ff".
            // Any edit to the JSON, whitespace included, can change it.
            String hash = Integer.toHexString(json.hashCode());
            // The default is the current hash, so with nothing stored yet the comparison is equal
            // and the run counts as unchanged.
            String lastHash = prefs.getString(KEY_LAST_HASH, hash);
            mChanged = !hash.equals(lastHash);
            // The new hash is stored even when it differs, so only the first run after an edit
            // reports a change. apply writes in the background.
            prefs.edit().putString(KEY_LAST_HASH, hash).apply();
        } catch (IOException | JSONException e) {
            // A failed read never touches the stored hash, so the next good run still compares
            // against the last good one.
            mValid = false;
        }
    }

    /**
     * Synchronized so two first callers cannot both read the resource; later context arguments are
     * ignored.
     */
    public static synchronized Configuration getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Configuration(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isValid() {
        return mValid;
    }

    /**
     * True for the whole run when the settings differ from those of the previous run.
     */
    public boolean hasConfigurationChanged() {
        return mChanged;
    }

    public ConnectionBuilder getConnectionBuilder() {
        // Returns the library's shared default builder and is not affected by the settings read
        // here.
        return DefaultConnectionBuilder.INSTANCE;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public Uri getRedirectUri() {
        return mRedirectUri;
    }

    public Uri getAuthEndpointUri() {
        return mAuthEndpointUri;
    }

    public Uri getTokenEndpointUri() {
        return mTokenEndpointUri;
    }

    public Uri getUserInfoEndpointUri() {
        return mUserInfoEndpointUri;
    }

    public Uri getAccountEndpointUri() {
        return mAccountEndpointUri;
    }

    /**
     * Unlike the endpoints, the logout address is kept as the raw string, not parsed into a Uri.
     */
    public String getLogoutUri() {
        return mLogoutUri;
    }
}
