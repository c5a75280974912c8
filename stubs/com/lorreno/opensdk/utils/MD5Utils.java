// Stand-in for the open-platform SDK's MD5 helper (com.lorreno.opensdk.utils); hands on to the base
// library's MD5 (com.lc.stl.util.encrypt.MD5).
package com.lorreno.opensdk.utils;

import com.lc.stl.util.encrypt.MD5;

import java.util.Locale;

public class MD5Utils {
    /** The MD5 digest of the UTF-8 bytes of text, as uppercase hex. */
    public static String getMD5(String text) {
        return MD5.encrypt(text).toUpperCase(Locale.ROOT);
    }
}
