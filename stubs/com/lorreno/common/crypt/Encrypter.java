// Stand-in for the native engine's key encrypter (com.lorreno.common.crypt.Encrypter): no key
// derivation is rebuilt; the secret key handed back is the given key's own bytes.
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;

public class Encrypter {
    private boolean initialised;

    public void initEncrypter(int type) {
        initialised = true;
    }

    /**
     * keyLength[0] goes in as the capacity of secretKey and comes back as the key's length. Fails
     * before initEncrypter, for an empty key, or when the key does not fit.
     */
    public boolean computeSecretKey(String key, byte[] secretKey, int[] keyLength) {
        if (!initialised || key == null || key.isEmpty() || secretKey == null || keyLength == null
                || keyLength.length == 0) {
            return false;
        }
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > keyLength[0] || bytes.length > secretKey.length) {
            return false;
        }
        System.arraycopy(bytes, 0, secretKey, 0, bytes.length);
        keyLength[0] = bytes.length;
        return true;
    }

    public void destroyEncrypter() {
        initialised = false;
    }
}
