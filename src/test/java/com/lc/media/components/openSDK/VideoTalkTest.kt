package com.lc.media.components.openSDK

import android.Manifest
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.widget.FrameLayout
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.waitUntil
import com.lorreno.common.talk.NativeAudioTalker
import com.lorreno.lcsdk.LCSDK_RestApi
import com.lorreno.lcsdk.LCSDK_Talk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.CloudServer
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VideoTalkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun tearDown() = CloudServer.stop()

    /** The phone's front camera, previewing 320x240. */
    private fun addCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(320, 240)).build())
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun liveTalkAndCameraStartAndAllStop() {
        LCSDK_RestApi.getInstance().init(URI.create(CloudServer.start()).authority, 0, "uuid\\app", "token")
        CloudServer.addDevice("SN1", "admin", "pw")
        val token = CloudServer.playToken("SN1", "key")
        addCamera()
        val plugin = LCOpenVideoTalkPlugin(context, true)
        val container = FrameLayout(context)
        container.addView(plugin.onCreateView(LayoutInflater.from(context), container))
        giveSurfaces(container)
        plugin.cameraCallback { events += it }
        plugin.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "live" }
        })
        plugin.addTalkObserver(object : LCOpenTalkObserver() {
            override fun onTalkSuccess() { events += "talk" }
        })
        plugin.playRtspReal(LCOpenLiveSource().apply { did = "SN1"; playToken = token; playTokenKey = "key" })
        waitUntil { "live" in events }
        plugin.startTalk(LCOpenTalkSource("SN1", 0).apply { playToken = token; playTokenKey = "key"; talkType = "talk" })
        waitUntil { "talk" in events }
        plugin.openCamera(Surface(SurfaceTexture(0)))
        waitUntil { "OPENING" in events }

        // A preview frame goes through the encoder to the device's talk.
        plugin.onPreview(ByteArray(320 * 240 * 3 / 2))
        val handle = LCSDK_Talk.mAudioTalker.talkHandle
        waitUntil { NativeAudioTalker.getPushedCount(handle) > 0 }
        assertEquals(1L, NativeAudioTalker.getPushedCount(handle))

        plugin.uninitPlayWindow()
        waitUntil { "CLOSED" in events }
        assertEquals("STOPPED", plugin.getTalkState())
        assertFalse(plugin.isOpenCamera())
        assertEquals(listOf("live", "talk", "LOADING", "OPENING", "CLOSED"), events)
    }
}
