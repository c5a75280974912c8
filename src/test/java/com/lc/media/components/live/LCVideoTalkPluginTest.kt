/*
 * Checks that LCVideoTalkPlugin, once a talk to SN1 succeeds, encodes a camera preview frame and
 * pushes it to the talk. A Robolectric shadow registers one front camera with a single 320x240
 * output size. The plugin opens that camera, takes a raw frame through onPreview, and reports the
 * size it pushed through onDataLength.
 */
package com.lc.media.components.live

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import com.lc.media.components.startCloud
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.CloudServer

@RunWith(RobolectricTestRunner::class)
class LCVideoTalkPluginTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun cameraFramesAreEncodedAndPushedToTheTalk() {
        startCloud()
        // The phone's front camera previews at 320x240.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(320, 240)).build())
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", front)

        val events = mutableListOf<String>()
        val plugin = LCVideoTalkPlugin(context, true)
        plugin.addObserver(object : LCTalkObserver() {
            override fun onTalkSuccess() { events += "talk" }
            override fun onTalkFailure(code: Int) { events += "failure $code" }
            override fun onDataLength(length: Int) { events += "data $length" }
        })
        plugin.startTalk(LCTalkSource("SN1", 0).apply {
            psk = "key1"; authName = "admin"; authPassword = "pw"; forceMts = true
        })
        // The camera opens only after the talk has succeeded, so the preview frame below is sent
        // over an established talk.
        waitUntil { "talk" in events }
        plugin.openCamera(null)
        // One NV21 preview frame, turned to I420 at the encode size (240x320) and pushed as video.
        plugin.onPreview(ByteArray(320 * 240 * 3 / 2))
        waitUntil { events.size == 2 }
        // NV21 and I420 both use 1.5 bytes per pixel: 320*240*3/2 = 115200 bytes go in, and the
        // 240x320 I420 frame is 76800 luma plus 38400 chroma bytes, 115200 in all.
        assertEquals(listOf("talk", "data 115200"), events)
        plugin.onDestroy()
    }
}
