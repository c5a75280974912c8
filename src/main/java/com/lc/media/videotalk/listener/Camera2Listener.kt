/*
 * Callback for camera preview frames delivered as raw byte arrays; implementations may throw
 * InterruptedException.
 */
package com.lc.media.videotalk.listener

interface Camera2Listener {
    @Throws(InterruptedException::class)
    fun onPreview(data: ByteArray)
}
