/*
 * A Robolectric test of LCCloudPlugin playing a cloud record from CloudServer. The plugin's view
 * gets its surfaces and an observer stores events as strings. The test then seeks, changes speed
 * and pauses, and checks the event order and the play manager's state.
 */
package com.lc.media.components.cloud

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lc.media.components.cloud.observer.LCCloudObserver
import com.lc.media.components.giveSurfaces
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
class LCCloudPluginTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun cloudRecordPlaysSeeksChangesSpeedAndPauses() {
        // Points the REST API at the server and adds SN1, the did of the source below.
        startCloud()
        val events = mutableListOf<String>()
        val plugin = LCCloudPlugin(context)
        // Window id 1 is the id that the events carry.
        giveSurfaces(plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 1))
        plugin.addObserver(object : LCCloudObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { events += "speed $oSpeed $nSpeed" }
            override fun onCloudPlayPause(winId: Int) { events += "pause $winId" }
        })
        plugin.playCloudRecordStream(LCCloudSource().apply {
            did = "SN1"; psk = "key1"; recordId = 42; cloudRecordType = "1"; region = "r1"; recordPath = "/2024/42.m3u8"
        })
        waitUntil { "success 1" in events }

        plugin.seekAsync(30)
        // The plugin reports -2 as its speed, while its player ends at 0.5, as checked below.
        plugin.setPlaySpeed(-2f)
        assertEquals(-2f, plugin.getPlaySpeed())
        plugin.pauseAsync()
        waitUntil { "pause 1" in events }
        // The plugin re-applies the source speed (1) once the record plays, before observers hear of it.
        assertEquals(listOf("speed 1.0 1.0", "success 1", "speed 1.0 -2.0", "pause 1"), events)
        // The presenter's play manager holds position 30 from the seek.
        val player = plugin.presenter.getPlayManager()
        assertEquals(30L, player.curTime)
        assertEquals(0.5f, player.playSpeed)
        assertEquals("PAUSE", plugin.playState)
    }
}
