package com.lc.media.videotalk.proxy

import android.Manifest
import android.graphics.SurfaceTexture
import android.view.Surface
import com.lc.media.components.addCamera
import com.lc.media.components.waitUntil
import com.lc.media.utils.ImageUtil
import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk
import com.lorreno.opensdk.media.LCOpenSDK_Talk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTalkControllerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cameraFramesAreSoftEncodedAndPushedToTalk() {
        // The phone's front camera, previewing 320x240.
        addCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        val controller = VideoTalkController(app, softEncodeMode = true)
        controller.startTalk(LCOpenSDK_ParamTalk().apply { deviceId = "SN1" })
        assertTrue(controller.isTalking())
        controller.openCamera(Surface(SurfaceTexture(0)))
        val count = LCOpenSDK_Talk.getPushedCount()
        val bytes = LCOpenSDK_Talk.getPushedBytes()

        // Two preview frames (NV21 of 240x320), as the camera hands them on, each pushed as one I420 frame.
        repeat(2) { controller.onPreview(ByteArray(240 * 320 * 3 / 2)) }
        waitUntil { LCOpenSDK_Talk.getPushedCount() == count + 2 }
        assertEquals(count + 2, LCOpenSDK_Talk.getPushedCount())
        assertEquals(bytes + 2 * 240 * 320 * 3 / 2, LCOpenSDK_Talk.getPushedBytes())
        controller.onDestory()
    }

    /** Hard encoding hands the codec NV12: the luma as it is, then each V,U pair of NV21 as U,V. */
    @Test
    fun nv21BecomesNv12ForTheHardEncoder() {
        val nv12 = ByteArray(12)
        ImageUtil.NV21ToNV12(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), nv12, 4, 2)
        assertEquals(listOf<Byte>(1, 2, 3, 4, 5, 6, 7, 8, 10, 9, 12, 11), nv12.toList())
    }
}
