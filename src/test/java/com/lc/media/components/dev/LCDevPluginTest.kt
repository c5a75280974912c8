/*
 * Plays two device recordings of SN1 through LCDevPlugin in window 2 against the local
 * CloudServer: the first by time range, the second by file name. An observer turns success and
 * stop callbacks into short strings that waitUntil polls. After each success, recordedAddress
 * reads back the stream address the player wrote into a recording, which shows which address the
 * plugin built for that source.
 */
package com.lc.media.components.dev

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.giveSurfaces
import com.lc.media.components.startCloud
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LCDevPluginTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Stops the CloudServer that the test started with startCloud, after every test.
     */
    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun deviceRecordPlaysByTimeThenByFile() {
        startCloud()
        val events = mutableListOf<String>()
        val plugin = LCDevPlugin(context)
        giveSurfaces(plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 2))
        plugin.addObserver(object : LCDevObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
            override fun onPlayStop(winId: Int) { events += "stop $winId" }
        })
        plugin.playDeviceRecordStream(LCTimeDevSource().apply {
            did = "SN1"; psk = "key1"; userName = "admin"; pwd = "pw"; isForceMts = true
            startTime = 1000; endTime = 2000
        })
        waitUntil { "success 2" in events }
        // startTime is read as milliseconds here: 1000 ms is one second after the epoch, which the
        // address shows as 1970_01_01_00_00_01.
        assertTrue(recordedAddress(plugin).contains("playback?device=SN1&channel=0&starttime=1970_01_01_00_00_01"))

        plugin.playDeviceRecordStream(LCFileDevSource().apply {
            did = "SN1"; psk = "key1"; userName = "admin"; pwd = "pw"; isForceMts = true; fileName = "rec42"
        })
        waitUntil { events.size == 3 }
        // Playing the file source in the same window stops the time-range stream first, so three
        // events arrive in order: success, stop for window 2, then success again.
        assertEquals(listOf("success 2", "stop 2", "success 2"), events)
        assertTrue(recordedAddress(plugin).contains("playback/rec42"))
    }

    /** The stand-in player records the address of the stream it plays. */
    private fun recordedAddress(plugin: LCDevPlugin): String {
        // Called only after a success event, so a stream is playing when startRecord runs; the
        // text read back after stopRecord is that stream's address.
        val file = File.createTempFile("record", ".mp4")
        plugin.startRecord(File.createTempFile("cover", ".png").path, file.path)
        plugin.stopRecord()
        return file.readText()
    }
}
