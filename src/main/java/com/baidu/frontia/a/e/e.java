/*
 * Gives 32 hex digits, two for each of MD5's 16 bytes.
 */
package com.baidu.frontia.a.e;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class e {
    // The hex MD5 of data, in upper case when asked.
    public static String a(byte[] data, boolean upperCase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Formatter adds 256 to a negative Byte, so -1 prints as ff rather than a longer
                // sign-extended value.
                hex.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            return "";
        }
    }
}
