// Stand-in for the open-platform SDK's MD5 helper (com.lorreno.opensdk.utils); hands on to MessageDigest.
package com.lorreno.opensdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /** The MD5 digest of the UTF-8 bytes of text, as uppercase hex. */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
