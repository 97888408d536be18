/*
 * Decrypts a byte array with AES in CBC mode with PKCS5 padding, using a key built from the static
 * int table. It returns the plaintext as a String, or null if any step throws.
 */
package com.garvolia.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnigmaUtilsNew {
    // AES key characters
    private final static int[] data = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
            0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    private static byte[] decrypt(final byte[] keyValue, final byte[] encryptedData) throws Exception {
        final Key key = new SecretKeySpec(keyValue, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is one block of zero bytes (16 for AES), the same for every message.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encryptedData);
    }

    public static String enigmatization(byte[] data){
        try {
            // The plaintext bytes become a String using the platform default charset.
            return new String(decrypt(keyToBytes(EnigmaUtilsNew.data), data));
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] keyToBytes(int[] data){
        StringBuilder stringBuilder = new StringBuilder();
        // Rounds the length down to a multiple of 16; a 20-entry table would use 16 entries, and
        // the 32-entry table uses all of them.
        int limit = (data.length / 16) * 16;
        for (int i = 0; i<limit ;i++ ){
            stringBuilder.append((char)data[i]);
        }
        return stringBuilder.toString().getBytes();
    }
}
