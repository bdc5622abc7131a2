/*
 * Stores the app's settings and credentials in the default SharedPreferences, reached through a
 * lazily created shared instance. Login and password are kept encrypted with AesCbcWithIntegrity,
 * using a key derived from a fixed password and a per-field salt saved under its own preference
 * key. A value found without that salt is read with SimpleCrypto and rewritten in the salted
 * format on the next crypted read. The session id comes from the application's cookie store
 * instead of preferences. Named setters write with commit, while the generic key setters use
 * apply.
 */
package com.dalsanex.mpmservices.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalsanex.mpmservices.MPMServicesApplication;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.security.GeneralSecurityException;
import java.util.Iterator;

/**
 * MPMServices shared preference manager
 * Use to access shared preferences of the application in a pleasant way
 *
 */
public class MPMServicesPreference
{
    /** Shared preference key to remember Shazam mode */
    private static final String KEY_SHAZAM = "key_shazam";

    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_PUSH_UPTODATE = "push_upToDate";

    private final String KEY_UNIQUE_ID = "key_unique_id";

    private final String KEY_USER_EMAIL = "key_user_email";

    private final String KEY_LAST_TYPES_REQUEST = "key_last_types_request";

    private final String KEY_LOGIN = "key_login";

    private final String KEY_PASSWORD = "key_password";

    private final String KEY_LAST_UPDATE_POPUP_VERSION = "KEY_LAST_UPDATE_POPUP_VERSION";


    /** Singleton instance */
    private static MPMServicesPreference mInstance;
    /** Classical shared preference manager instance to access preferences */
    private final SharedPreferences mPreferences;

    /** Application context to extract current shared preferences */
    private Context mContext;

    /**
     * Default constructor.
     * @param ctx The context to get application context from
     */
    public MPMServicesPreference(Context ctx)
    {
        mContext = ctx.getApplicationContext();
        // Every getter and setter below reads or writes this one default preferences file for the
        // package.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Creates the instance on the first call only; later calls ignore ctx. The public constructor
     * still allows separate instances over the same preferences file.
     */
    public static MPMServicesPreference getInstance(Context ctx)
    {
        if(mInstance == null)
            mInstance = new MPMServicesPreference(ctx);
        return mInstance;
    }

    public String getUniqueID() {
        // Returns null until setUniqueID has stored a value.
        return mPreferences.getString(KEY_UNIQUE_ID, null);
    }

    public void setUniqueID(String id) {
        // commit writes to disk before returning, so the caller blocks until the value is
        // persisted.
        mPreferences.edit().putString(KEY_UNIQUE_ID, id).commit();
    }

    public String getUserEmail() {
        return mPreferences.getString(KEY_USER_EMAIL, null);
    }

    public void setUserEmail(String email) {
        mPreferences.edit().putString(KEY_USER_EMAIL, email).commit();
    }

    public String getLastTypesRequest() {
        return mPreferences.getString(KEY_LAST_TYPES_REQUEST, null);
    }

    public void setLastTypesRequest(String type) {
        mPreferences.edit().putString(KEY_LAST_TYPES_REQUEST, type).commit();
    }

    private String cachedSessIdCookie;

    /**
     * Scans the cookie store for the PHPSESSID cookie and returns its value, or null without one.
     */
    public String getPHPSessId() {
        // The name match ignores case.
        Iterator<HttpCookie> iterator = MPMServicesApplication.cookieManager.getCookieStore().getCookies().iterator();
        // Walks every cookie in the store regardless of domain or path; if several are named
        // PHPSESSID, the first one iterated wins.
        while(iterator.hasNext()) {
            HttpCookie cookie = iterator.next();
            if("PHPSESSID".equalsIgnoreCase(cookie.getName())) {
                return cookie.getValue();
            }
        }

        return null;
    }

    public void removePHPSessId() {
        // removeAll empties the whole cookie store, so every cookie is dropped, not only
        // PHPSESSID.
        MPMServicesApplication.cookieManager.getCookieStore().removeAll();
    }

    /**
     * Get user preferences
     */
    
    public String getLoginOld() {
        // Returns the stored text unchanged, whichever format it was written in.
        return mPreferences.getString(KEY_LOGIN, null);
    }

    public String getLogin(boolean crypt) {
        String log = mPreferences.getString(KEY_LOGIN, null);

        // With crypt false the raw stored ciphertext is returned, the same as getLoginOld.
        if(!crypt) {
            return log;
        }
        if(log != null) {
            String salt = mPreferences.getString("pepperLgn", null);
            // setLogin always saves the salt before it writes a ciphertext, so a missing salt
            // means the value was written in the older SimpleCrypto format.
            if(salt == null) {
                try {
                    String decryptedLog = SimpleCrypto.decrypt("ENCRYPTION_PASSWORD_PLACEHOLDER", log);
                    if(decryptedLog != null) {
                        // Re-saving through setLogin creates the salt and re-encrypts with AES, so
                        // the next call takes the salted branch; when decryption yields null or
                        // throws, nothing is re-saved and null is returned.
                        setLogin(decryptedLog);
                    }
                    log = decryptedLog;
                } catch (Exception e) {
                    e.printStackTrace();
                    log = null;
                }
            }
            else {
                try {
                    // Rebuilds the key setLogin used from the fixed password and the stored salt;
                    // keyString followed by keys turns it into the SecretKeys form that
                    // decryptString takes.
                    AesCbcWithIntegrity.SecretKeys sk = AesCbcWithIntegrity.keys(AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKeyFromPassword("ENCRYPTION_PASSWORD_PLACEHOLDER", salt)));
                    // Parses the text that CipherTextIvMac.toString produced in setLogin.
                    AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(log);

                    log = String.valueOf(AesCbcWithIntegrity.decryptString(cipherTextIvMac, sk));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    // A ciphertext that fails to decrypt or verify gives null, leaving the stored
                    // value as it is.
                    return null;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return log;
    }

    public void setLogin(String login) {
        if(login == null) {
        	// Removes only the login; the salt under pepperLgn stays and is reused by the next
        	// setLogin.
        	mPreferences.edit().remove(KEY_LOGIN).commit();
        } else {
        	try {
                String salt = mPreferences.getString("pepperLgn", null);
                if(salt == null) {
                    // Generated once and saved before encrypting, so getLogin can later derive the
                    // same key from it.
                    salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
                    mPreferences.edit().putString("pepperLgn", salt).commit();
                }
				AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = AesCbcWithIntegrity.encrypt(login, AesCbcWithIntegrity.generateKeyFromPassword("ENCRYPTION_PASSWORD_PLACEHOLDER", salt));
				String ciphertextString = cipherTextIvMac.toString();
	        	mPreferences.edit().putString(KEY_LOGIN, ciphertextString).commit();
			} catch (GeneralSecurityException e) {
				// On failure nothing is written and any earlier login stays; a newly generated
				// salt may already have been saved.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
    }

	public String getPasswordOld() {
        return mPreferences.getString(KEY_PASSWORD, null);
    }

    /**
     * Same flow as getLogin, but with its own salt stored under pepperpwd, so login and password
     * are encrypted under different derived keys.
     */
    public String getPassword(boolean crypt) {
        String pass = mPreferences.getString(KEY_PASSWORD, null);

        if(!crypt)
            return pass;

        if(pass != null) {
            String salt = mPreferences.getString("pepperpwd", null);
            if(salt == null) {
                try {
                    String decryptedPass = SimpleCrypto.decrypt("ENCRYPTION_PASSWORD_PLACEHOLDER", pass);
                    if(decryptedPass != null) {
                        // Migrates a SimpleCrypto value to the salted AES format, as getLogin does
                        // for the login.
                        setPassword(decryptedPass);
                    }
                    pass = decryptedPass;
                } catch (Exception e) {
                    e.printStackTrace();
                    pass = null;
                }
            }
            else {
                try {
                    AesCbcWithIntegrity.SecretKeys sk = AesCbcWithIntegrity.keys(AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKeyFromPassword("ENCRYPTION_PASSWORD_PLACEHOLDER", salt)));
                    AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(pass);
                    pass = String.valueOf(AesCbcWithIntegrity.decryptString(cipherTextIvMac, sk));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    return null;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return pass;
    }

    public void setPassword(String password) {
        if(password == null) {
        	// Clears the password but keeps its pepperpwd salt, like setLogin does for the login.
        	mPreferences.edit().remove(KEY_PASSWORD).commit();
        } else {
        	try {
                String salt = mPreferences.getString("pepperpwd", null);
                if(salt == null) {
                    salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
                    mPreferences.edit().putString("pepperpwd", salt).commit();
                }
				AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = AesCbcWithIntegrity.encrypt(password, AesCbcWithIntegrity.generateKeyFromPassword("ENCRYPTION_PASSWORD_PLACEHOLDER", salt));
				String ciphertextString = cipherTextIvMac.toString();
                mPreferences.edit().putString(KEY_PASSWORD, ciphertextString).commit();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * @return True if currently in Shazam mode according to shared preference, null if not set
     */
    public Boolean isShazamMode()
    {
        // Checking contains first lets callers tell an unset mode (null) from a stored false.
        if(mPreferences.contains(KEY_SHAZAM))
            return mPreferences.getBoolean(KEY_SHAZAM, false);
        return null;
    }

    public void setShazamMode(Boolean isShazamMode) {
        mPreferences.edit().putBoolean(KEY_SHAZAM, isShazamMode).commit();
    }

    public boolean hasPushEnabled() {
        // Push counts as enabled until setPushEnabled(false) stores otherwise.
        return mPreferences.getBoolean(KEY_PUSH_ENABLED, true);
    }

    public void setPushEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_PUSH_ENABLED, enabled).commit();
    }

    public boolean isPushServerUpToDate() {
        // Stays false until setPushServerUpToDate(true) is called.
        return mPreferences.getBoolean(KEY_PUSH_UPTODATE, false);
    }

    public void setPushServerUpToDate(boolean upToDate) {
        mPreferences.edit().putBoolean(KEY_PUSH_UPTODATE, upToDate).commit();
    }


    public int getLastUpdatePopupVersion()
    {
        // 0 means no update popup version has been recorded yet.
        return mPreferences.getInt(KEY_LAST_UPDATE_POPUP_VERSION, 0);
    }


    public void setLastUpdatePopupVersion(int version)
    {
        mPreferences.edit().putInt(KEY_LAST_UPDATE_POPUP_VERSION, version).commit();
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        // apply returns at once and writes in the background, unlike the commit calls in the named
        // setters.
        editor.apply();
    }

    public boolean getPreferenceBooleanValue(String key)
    {
        // A key that was never set reads as false.
        return mPreferences.getBoolean(key, false);
    }

    public void setPreferenceIntValue(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getPreferenceIntValue(String key)
    {
        // A key that was never set reads as 0.
        return mPreferences.getInt(key, 0);
    }

    public void setPreferenceLongValue(String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getPreferenceLongValue(String key)
    {
        // A key that was never set reads as 0L.
        return mPreferences.getLong(key, 0);
    }
}
