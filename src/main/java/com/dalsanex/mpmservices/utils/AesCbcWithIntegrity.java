/*
 * Encrypts strings so that any change to the stored form is detected. encrypt draws a fresh random
 * IV, runs AES-CBC with the confidentiality key and computes an HMAC-SHA256 with the integrity key
 * over IV and ciphertext; decryptString checks that HMAC first and only then decrypts. Keys come
 * from generateKeyFromPassword, using a salt from generateSalt and saltString, or from keys
 * parsing a keyString result. The same password and salt always give the same keys, so the salt
 * has to be kept alongside the data.
 */
package com.dalsanex.mpmservices.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC encryption with an HMAC-SHA256 over iv and ciphertext, keys derived from a password and
 * a salt by PBKDF2. Texts are Base64: keys as "confidentialityKey:integrityKey", ciphertexts as
 * "iv:mac:ciphertext".
 */
public class AesCbcWithIntegrity {
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    /**
     * PBKDF2 is asked for 128 + 256 = 384 bits, that is 48 bytes: the first 16 form the AES key
     * and the remaining 32 form the HMAC key.
     */
    private static final int AES_KEY_LENGTH_BITS = 128;
    private static final int HMAC_KEY_LENGTH_BITS = 256;
    private static final int IV_LENGTH_BYTES = 16;
    private static final int SALT_LENGTH_BYTES = 16;
    /**
     * This value is part of the derivation: changing it, like changing the salt, yields different
     * keys, and ciphertexts made before can no longer be verified.
     */
    private static final int PBE_ITERATION_COUNT = 10000;
    /**
     * NO_WRAP keeps each Base64 part on one line, and since ':' is not in the Base64 alphabet,
     * split(":") can cut the joined strings back apart.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;

    public static class SecretKeys {
        private final SecretKey confidentialityKey;
        private final SecretKey integrityKey;

        SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }
    }

    public static class CipherTextIvMac {
        private final byte[] cipherText;
        private final byte[] iv;
        private final byte[] mac;

        /**
         * The argument order here is cipherText, iv, mac, unlike the iv:mac:ciphertext text form.
         */
        CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        public CipherTextIvMac(String base64IvAndCiphertext) {
            // Inverse of toString; any count other than three parts throws
            // IllegalArgumentException.
            String[] parts = base64IvAndCiphertext.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
            }
            iv = Base64.decode(parts[0], BASE64_FLAGS);
            mac = Base64.decode(parts[1], BASE64_FLAGS);
            cipherText = Base64.decode(parts[2], BASE64_FLAGS);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(iv, BASE64_FLAGS) + ":" + Base64.encodeToString(mac, BASE64_FLAGS)
                    + ":" + Base64.encodeToString(cipherText, BASE64_FLAGS);
        }
    }

    public static String keyString(SecretKeys keys) {
        return Base64.encodeToString(keys.confidentialityKey.getEncoded(), BASE64_FLAGS) + ":"
                + Base64.encodeToString(keys.integrityKey.getEncoded(), BASE64_FLAGS);
    }

    /**
     * Parses what keyString writes; unlike the ciphertext parser, a bad shape throws
     * GeneralSecurityException.
     */
    public static SecretKeys keys(String keysStr) throws GeneralSecurityException {
        String[] parts = keysStr.split(":");
        if (parts.length != 2) {
            throw new GeneralSecurityException("Cannot parse aesKey:hmacKey");
        }
        return new SecretKeys(new SecretKeySpec(Base64.decode(parts[0], BASE64_FLAGS), "AES"),
                new SecretKeySpec(Base64.decode(parts[1], BASE64_FLAGS), HMAC_ALGORITHM));
    }

    public static SecretKeys generateKeyFromPassword(String password, String salt) throws GeneralSecurityException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, BASE64_FLAGS),
                PBE_ITERATION_COUNT, AES_KEY_LENGTH_BITS + HMAC_KEY_LENGTH_BITS);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
        // aesLength is 16 bytes, so copyOfRange(0, 16) is the AES key and copyOfRange(16, 48) is
        // the HMAC key.
        int aesLength = AES_KEY_LENGTH_BITS / 8;
        return new SecretKeys(new SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, aesLength), "AES"),
                new SecretKeySpec(Arrays.copyOfRange(keyBytes, aesLength, keyBytes.length), HMAC_ALGORITHM));
    }

    public static byte[] generateSalt() throws GeneralSecurityException {
        byte[] salt = new byte[SALT_LENGTH_BYTES];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    public static String saltString(byte[] salt) {
        return Base64.encodeToString(salt, BASE64_FLAGS);
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, SecretKey integrityKey) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(integrityKey);
        // The IV is fed before the ciphertext, so altering either one changes the result.
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    public static CipherTextIvMac encrypt(String plaintext, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // A new random IV per call makes two encryptions of the same text differ. With PKCS5
        // padding the ciphertext is the UTF-8 length rounded up to the next multiple of 16, so 5
        // bytes give 16 and 16 bytes give 32.
        byte[] iv = new byte[IV_LENGTH_BYTES];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plaintext.getBytes("UTF-8"));
        return new CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys.integrityKey));
    }

    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // Verification happens before the cipher runs, so a wrong integrity key or an altered iv,
        // mac or ciphertext ends in this GeneralSecurityException rather than in padding errors or
        // garbled text.
        if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys.integrityKey), civ.mac)) {
            throw new GeneralSecurityException("MAC stored in civ does not match computed MAC.");
        }
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), "UTF-8");
    }
}
