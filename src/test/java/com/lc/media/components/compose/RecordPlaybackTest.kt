package com.lc.media.components.compose

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.giveSurfaces
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordPlaybackTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    /**
     * Because each event string holds its window id, every asserted list fixes both the order and
     * the window.
     */
    private val observer = object : LCComObserver() {
        override fun onPlayLoading(winId: Int) { events += "loading $winId" }
        override fun onPlaySuccess(winId: Int) { events += "success $winId" }
        override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure $winId $code" }
        override fun onComPlayPause(winId: Int) { events += "pause $winId" }
    }

    /** A recording of a LAN device, played over RTSP from its own address. */
    private fun record(cid: Int = 0) = LCIPDevSource().apply {
        // cid counts from 0; the recorded address below shows the device's channel as cid + 1.
        did = "SN1"; this.cid = cid; localIP = "127.0.0.1"; localRtspPort = 554; startTime = 1000; endTime = 2000
    }

    @Test
    fun deviceRecordPlaysAndPauses() {
        val plugin = LCComPlugin(context)
        // The events report window 2, the id passed here.
        giveSurfaces(plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 2))
        plugin.addObserver(observer)
        plugin.playDeviceRecordStream(record(2))
        waitUntil { "success 2" in events }
        assertEquals("PLAYING", plugin.playState)
        // The recording file holds the stream's address: the device counts channels from 1.
        val recording = File.createTempFile("record", ".mp4")
        // The cover image path comes first and the video path second. With cid 2, the address
        // written to the video file has channel=3.
        plugin.startRecord(File.createTempFile("cover", ".png").path, recording.path)
        assertTrue(recording.readText().contains("/cam/playback?channel=3&"))
        plugin.pauseAsync()
        waitUntil { "pause 2" in events }
        // Pause ends the list, with no second loading or success.
        assertEquals(listOf("loading 2", "success 2", "pause 2"), events)
    }

    @Test
    fun missingSourceAndDeviceIdFail() {
        val plugin = LCComPlugin(context)
        giveSurfaces(plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 1))
        plugin.addObserver(observer)
        // With no source, the cloud play fails at once with 100005 and no loading event. The empty
        // did then gets loading followed by 100004.
        plugin.playCloudRecordStream()
        plugin.playDeviceRecordStream(record().apply { did = "" })
        // Waits for all three events, whose order is checked next.
        waitUntil { events.size == 3 }
        assertEquals(listOf("failure 1 100005", "loading 1", "failure 1 100004"), events)
    }

    @Test
    fun associatedChannelPlaysInSecondWindowAndSuccessIsReportedOnce() {
        val multi = LCMultiComPlugin(context)
        val container = FrameLayout(context)
        // The multi plugin adds its views into the container.
        multi.onCreateView(container, null, 0)
        multi.addObserver(observer)
        multi.playRecordStream(record().apply { associcatChannels.add(record(1)) })
        // Surfaces are given after playRecordStream, which builds the window for the associated
        // channel, so both windows get one.
        giveSurfaces(container)
        waitUntil { "success 0" in events }
        // Two windows play, but success is reported once, for window 0.
        assertEquals(listOf("loading 0", "success 0"), events)
        assertTrue(container.findViewById<LCTwoCastView>(com.lc.media.components.R.id.two_cast_view) != null)
        assertEquals(2, multi.getPlaySources().size)
        // More channels later: the existing extra window is reused and one is built for the new one.
        multi.playRecordStream(record().apply { associcatChannels.add(record(1)); associcatChannels.add(record(2)) })
        // The main source comes first, then the associated channels in the order they were added.
        assertEquals(listOf(0, 1, 2), multi.getPlaySources().map { it!!.cid })
    }

    @Test
    fun composePluginPlaysDeviceRecordThroughDevicePlugin() {
        val compose = LCComposePlugin(context)
        giveSurfaces(compose.onCreateView(LayoutInflater.from(context), FrameLayout(context), 4)!!)
        compose.addObserver(observer)
        // The compose plugin takes this LAN record source and reaches PLAYING, read through
        // getPlayState.
        compose.playRecordStream(record())
        waitUntil { "success 4" in events }
        assertEquals("PLAYING", compose.getPlayState())
    }
}
