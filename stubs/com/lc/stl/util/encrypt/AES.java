// Stand-in for the maker's base library class com.lc.stl.util.encrypt.AES; hands on to javax.crypto.
package com.lc.stl.util.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * AES/CBC/PKCS5Padding with the UTF-8 bytes of key as the key (16, 24 or 32 bytes) and iv (16 bytes).
     * Returns the plain text, or null when the data does not decrypt with this key and iv.
     */
    public static String decrypt(String key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
