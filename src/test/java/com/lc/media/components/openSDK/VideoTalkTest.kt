/*
 * Runs LCOpenVideoTalkPlugin end to end against CloudServer and a camera registered by addCamera.
 * It plays live video, starts a talk on the same device, opens the camera, feeds one preview frame
 * and then tears the window down. Every observer and camera callback adds a tag to one shared
 * list. Each step waits for its tag before the next call is made, and the last assertion fixes the
 * whole callback order.
 */
package com.lc.media.components.openSDK

import android.Manifest
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.widget.FrameLayout
import com.lc.media.components.addCamera
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.startCloud
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.waitUntil
import com.lorreno.common.talk.NativeAudioTalker
import com.lorreno.lcsdk.LCSDK_Talk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VideoTalkTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Callbacks add to this list while waitUntil reads it, and CopyOnWriteArrayList lets both
     * happen without a ConcurrentModificationException.
     */
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun liveTalkAndCameraStartAndAllStop() {
        startCloud()
        val token = CloudServer.playToken("SN1", "key")
        addCamera()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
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
        // The live source and the talk source carry the same device id, token and key, so both
        // sessions address one device.
        plugin.playRtspReal(LCOpenLiveSource().apply { did = "SN1"; playToken = token; playTokenKey = "key" })
        waitUntil { "live" in events }
        plugin.startTalk(LCOpenTalkSource("SN1", 0).apply { playToken = token; playTokenKey = "key"; talkType = "talk" })
        waitUntil { "talk" in events }
        plugin.openCamera(Surface(SurfaceTexture(0)))
        waitUntil { "OPENING" in events }

        // A preview frame goes through the encoder to the device's talk.
        plugin.onPreview(ByteArray(320 * 240 * 3 / 2))
        // The frame is 320 × 240 × 3 / 2 = 115200 bytes, one NV21 frame. The test expects exactly
        // one push for it.
        val handle = LCSDK_Talk.mAudioTalker.talkHandle
        waitUntil { NativeAudioTalker.getPushedCount(handle) > 0 }
        assertEquals(1L, NativeAudioTalker.getPushedCount(handle))

        // Only uninitPlayWindow is called, yet the checks below expect the talk STOPPED and the
        // camera CLOSED.
        plugin.uninitPlayWindow()
        waitUntil { "CLOSED" in events }
        assertEquals("STOPPED", plugin.getTalkState())
        assertFalse(plugin.isOpenCamera())
        // The camera states follow the two observer tags, so LOADING is reported only after talk
        // success.
        assertEquals(listOf("live", "talk", "LOADING", "OPENING", "CLOSED"), events)
    }
}
