/*
 * Checks LCLivePlugin in window 3: live playback, failure reporting, dropped PTZ info, snapshots,
 * recording and audio. JUnit builds a new test-class instance for each test, so every test gets
 * its own plugin and event list. setUp starts the CloudServer, gives the inflated window surfaces
 * and registers one observer that turns each callback into a short string. Each test then calls
 * the plugin, uses waitUntil on that list, and asserts the exact order of events.
 */
package com.lc.media.components.live

import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.startCloud
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LCLivePluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val plugin = LCLivePlugin(context)

    @Before
    fun setUp() {
        startCloud()
        giveSurfaces(plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 3))
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
            // A failed play reports through both overloads: this integer-code one first, then the
            // string-code one below, as liveStreamPlaysAndUnknownDeviceFails expects.
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure $winId $code" }
            override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) { events += "raw $code $type" }
            override fun onSnapPicSuccess(winId: Int, filePath: String) { events += "snap ${File(filePath).name}" }
            override fun onRecordSuccess(winId: Int) { events += "record" }
            override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) { events += "finish ${File(coverPath).name}" }
            override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) { events += "sound $isAudioOpen" }
        })
    }

    @After
    fun tearDown() = CloudServer.stop()

    /**
     * Every source uses the admin/pw credentials and forces MTS, so SN1 and NOPE differ only in
     * their device id.
     */
    private fun source(did: String) = LCLiveSource().apply {
        this.did = did; setAuthName("admin"); setAuthPassword("pw"); setForceMts(true)
    }

    @Test
    fun liveStreamPlaysAndUnknownDeviceFails() {
        plugin.playDeviceRTStream(source("SN1"))
        waitUntil { "success 3" in events }
        assertEquals("PLAYING", plugin.playState)

        // NOPE is not a device the CloudServer has, so window 3 fails; waiting for three events
        // covers both failure callbacks.
        plugin.playDeviceRTStream(source("NOPE"))
        waitUntil { events.size == 3 }
        assertEquals(listOf("success 3", "failure 3 19003", "raw 404 99"), events)
    }

    /** PTZ info that lacks a field or its brackets is dropped, with no event and no crash. */
    @Test
    fun incompletePtzInfoIsDropped() {
        // The listener is called directly, with no stream playing: first JSON that holds only a
        // rotation type, then a status string whose brackets are reversed.
        plugin.playListener.onIVSInfo(0, "{\"TypeofRotation\":1}", 24, 0, 0)
        plugin.playListener.onIVSInfo(0, "PtzLimitStatus:]1,-1[", 5, 0, 0)
        // Runs anything the listener posted to the main looper, so any event it raised is in the
        // list before the empty check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun snapshotRecordingAndSound() {
        plugin.playDeviceRTStream(source("SN1"))
        waitUntil { "success 3" in events }
        val dir = File(context.cacheDir, "live").apply { mkdirs() }
        // The snapshot, record and audio calls come only after success, so they act on the stream
        // playing in window 3.
        assertTrue(plugin.snapPic(File(dir, "snap.png").path, true))
        plugin.startRecord(File(dir, "cover.png").path, File(dir, "video.mp4").path)
        assertTrue(plugin.isRecording())
        plugin.stopRecord()
        assertTrue(plugin.playAudio(true))
        assertTrue(plugin.stopAudio(true))
        waitUntil { events.size == 6 }
        assertEquals(listOf("success 3", "snap snap.png", "record", "finish cover.png", "sound true", "sound false"), events)
        assertTrue(File(dir, "snap.png").length() > 0 && File(dir, "cover.png").length() > 0)
        assertTrue(File(dir, "video.mp4").readText().startsWith("rtsp://"))
    }
}
