package com.lc.media.components.utils

import java.security.MessageDigest

/**
 * MD5 digests as lower-case hex, used for device psk values.
 */
object MD5Helper {

    fun encodeToLowerCase(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /**
     * The Easy4ip psk digest: the MD5 of the psk alone. An empty psk is passed on as is.
     */
    fun encryptPsk(psk: String): String {
        return if (psk.isEmpty()) psk else encodeToLowerCase(psk)
    }
}
