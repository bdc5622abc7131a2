/*
 * Checks how MPMServicesPreference stores the login and password. The get methods take a flag:
 * true returns the decrypted value, false returns the raw stored string. The first test checks
 * encryption, the salt entry and rejection of a tampered value. The second writes an older
 * unsalted login straight into the default shared preferences and checks that the first decrypting
 * read migrates it.
 */
package com.dalsanex.mpmservices.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class MPMServicesPreferenceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * A separate instance rather than the shared one; the tests inspect its storage through the
     * default shared preferences.
     */
    private final MPMServicesPreference mPreference = new MPMServicesPreference(mContext);

    @Test
    public void loginAndPasswordAreStoredEncryptedWithASaltAndReadBack() {
        mPreference.setLogin("jean@example.org");
        mPreference.setPassword("secret");
        // The raw stored login differs from the plain text, and saving adds a "pepperLgn" entry.
        assertNotEquals("jean@example.org", mPreference.getLogin(false));
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(mContext).getString("pepperLgn", null));
        assertEquals("jean@example.org", mPreference.getLogin(true));
        assertEquals("secret", mPreference.getPassword(true));
        // a value altered in storage fails its integrity check
        String stored = mPreference.getPassword(false);
        // Replacing the last four characters of the stored string alters the encrypted data; the
        // decrypting read then returns null.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("key_password", stored.substring(0, stored.length() - 4) + "AAA=").commit();
        assertNull(mPreference.getPassword(true));
    }

    @Test
    public void anOldUnsaltedLoginIsMigrated() throws Exception {
        // Builds the older format. The key is the first 16 bytes of a SHA-256 digest, used with
        // AES/ECB/PKCS5Padding, and the result is written as lowercase hex.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("ENCRYPTION_PASSWORD_PLACEHOLDER".getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal("ancien@example.org".getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("key_login", hex.toString()).commit();

        // The first read decrypts the old form, adds the salt entry and rewrites the stored value,
        // so the raw value no longer equals the hex while the plain text stays the same.
        assertEquals("ancien@example.org", mPreference.getLogin(true));
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(mContext).getString("pepperLgn", null));
        assertNotEquals(hex.toString(), mPreference.getLogin(false));
        assertEquals("ancien@example.org", mPreference.getLogin(true));
    }
}
