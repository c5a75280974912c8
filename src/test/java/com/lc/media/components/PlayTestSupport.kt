package com.lc.media.components

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Gives every play window under view its surface, as a TextureView gets one once it is drawn. */
internal fun giveSurfaces(view: View) {
    if (view is TextureView) view.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 180)
    if (view is ViewGroup) for (i in 0 until view.childCount) giveSurfaces(view.getChildAt(i))
}

/** Runs the main looper 50 ms at a time until done() holds, for at most 5 s. */
internal fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
