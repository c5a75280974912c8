// Stand-in for the maker's base library class com.lc.stl.util.encrypt.Base64; hands on to java.util.Base64.
package com.lc.stl.util.encrypt;

public class Base64 {
    /** Decodes Base64 text; line breaks (callers append "\n") are skipped. */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
