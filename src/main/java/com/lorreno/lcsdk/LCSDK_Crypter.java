package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Encrypter;

/**
 * Derives the secret key of a device key through the engine's encrypter.
 */
public class LCSDK_Crypter {

    /**
     * @param len len[0] goes in as the capacity of out and comes back as the key's length (0 when
     *            no key could be derived)
     * @return whether a key was derived
     */
    public static boolean computeSecretKey(String src, byte[] out, int[] len) {
        Encrypter encrypter = new Encrypter();
        encrypter.initEncrypter(0);
        boolean result = encrypter.computeSecretKey(src, out, len);
        encrypter.destroyEncrypter();
        if (!result) {
            len[0] = 0;
        }
        return result;
    }
}
