package com.lc.media.components

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.lorreno.lcsdk.LCSDK_RestApi
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.CloudServer
import java.net.URI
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

/** Starts the cloud stand-in, points the REST API at it and adds device SN1 (admin, pw). */
internal fun startCloud(): CloudServer.Device {
    LCSDK_RestApi.getInstance().init(URI.create(CloudServer.start()).authority, 0, "uuid\\app", "token")
    return CloudServer.addDevice("SN1", "admin", "pw")
}

/** Gives the phone a camera that previews 320x240, by default the front one. */
internal fun addCamera(id: String = "0", facing: Int = CameraCharacteristics.LENS_FACING_FRONT) {
    val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing)
    shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
        StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(320, 240)).build())
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera(id, camera)
}
