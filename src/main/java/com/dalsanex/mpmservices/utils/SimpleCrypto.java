package com.dalsanex.mpmservices.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The unsalted format of stored logins and passwords, read once to migrate them: AES of the UTF-8
 * text under a key made from the seed, written as hexadecimal.
 */
public class SimpleCrypto {

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] rawKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawKey, "AES"));
        byte[] data = new byte[encrypted.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
