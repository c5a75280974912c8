/*
 * Tests the multi-cast plugins, which play several channels of one device together. show adds a
 * plugin's view to a 1080x1920 container and gives it surfaces. Both plugins take a lambda that
 * joins a path and a channel number. LCMultiCastLivePlugin plays two cloud channels as one stream,
 * and LCMultiCastComposePlugin plays and pauses a LAN device's recording as one group.
 */
package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.startCloud
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudServer

@RunWith(RobolectricTestRunner::class)
class MultiCastTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)
    private val container = FrameLayout(context)
    private val events = mutableListOf<String>()

    /**
     * Measures and lays out the container at 1080x1920 before surfaces are given, so every added
     * view has a size.
     */
    private fun show(view: View) {
        container.addView(view)
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 1920)
        giveSurfaces(container)
    }

    @After
    fun tearDown() = CloudServer.stop()

    /** Channels 1 and 2 of a two-lens device, their stream addresses from the cloud stand-in. */
    @Test
    fun livePluginPlaysTwoChannelsFromStartIndexAsOneStream() {
        startCloud()
        // The lambda appends the channel to the path: path p and channel 2 give p2.
        val plugin = LCMultiCastLivePlugin(context, true, { path, channel -> "$path$channel" }, 2, 1)
        show(plugin.onCreateView(inflater, container, {}, null))
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) { events += "loading $winId" }
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
        })
        fun channel(cid: Int) = LCLiveSource().apply {
            did = "SN1"; this.cid = cid; setAuthName("admin"); setAuthPassword("pw")
        }
        // Channel 2 is passed first, yet the plugin lists channel 1 first and reports on window 1
        // only: one loading event, then one success.
        plugin.addLiveSources(channel(2), channel(1))
        plugin.startPlay()
        waitUntil { "success 1" in events }
        assertEquals(listOf("loading 1", "success 1"), events)
        assertEquals("PLAYING", plugin.getPlayState())
        assertEquals(1, plugin.getPlaySource()!!.cid)
        assertEquals(listOf(1, 2), plugin.getPlaySources().map { it!!.cid })
        // The small window is also window 1.
        assertEquals(1, plugin.getSmallWinId())
    }

    /** Two channels of a LAN device's recording, played in one group. */
    @Test
    fun composePluginPlaysAndPausesTwoChannels() {
        // No startCloud here, because the source below is reached by local IP and RTSP port.
        val plugin = LCMultiCastComposePlugin(context, false, { path, channel -> "$path$channel" })
        show(plugin.onCreateView(inflater, container, {}, null))
        plugin.addObserver(object : LCComObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
            override fun onComPlayPause(winId: Int) { events += "pause $winId" }
        })
        // Only one source is given, with startTime 1000 and endTime 2000, yet the plugin plays
        // channels 0 and 1.
        plugin.playRecordStream(LCIPDevSource().apply {
            did = "SN1"; localIP = "127.0.0.1"; localRtspPort = 554; startTime = 1000; endTime = 2000
        })
        waitUntil { "success 0" in events }
        assertEquals(listOf(0, 1), plugin.getPlaySources().map { it!!.cid })
        // The pause is asynchronous, so the test waits for the pause event before checking the
        // PAUSE state.
        plugin.pauseAsync()
        waitUntil { "pause 0" in events }
        assertEquals(listOf("success 0", "pause 0"), events)
        assertEquals("PAUSE", plugin.getPlayState())
    }
}
