/*
 * Checks LCTalkPlugin's talk lifecycle against a NetSDK login hook set in setUp. One observer
 * records start, success, failure code and stop as strings, and each test compares that list and
 * the plugin's talk state. A known device talks and stops, an unknown device's login fails, and an
 * open-platform source is turned down.
 */
package com.lc.media.components.talk

import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.waitUntil
import com.lorreno.lcsdk.LCSDK_Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TalkTest {
    private val events = mutableListOf<String>()
    private val plugin = LCTalkPlugin()

    @Before
    fun setUp() {
        // The app's NetSDK login knows device SN1 only.
        LCSDK_Login.getInstance().SetNetSDKLogin { json, _ -> if (json.contains("\"SN1\"")) 7L else 0L }
        plugin.addObserver(object : LCTalkObserver() {
            override fun onTalkStart() { events += "start" }
            override fun onTalkSuccess() { events += "success" }
            override fun onTalkFailure(code: Int) { events += "failure $code" }
            override fun onTalkStop() { events += "stop" }
        })
    }

    @Test
    fun talkStartsAndStops() {
        plugin.startTalk(LCDHTalkSource("SN1", 0))
        waitUntil { "success" in events }
        assertTrue(plugin.isTalking())
        // The state is looked up by device id, channel and an empty third argument.
        assertEquals("TALKING", plugin.getTalkState("SN1", 0, ""))
        plugin.stopTalk()
        waitUntil { "stop" in events }
        assertEquals(listOf("start", "success", "stop"), events)
        assertEquals("STOPPED", plugin.getTalkState("SN1", 0, ""))
        plugin.onDestory()
    }

    @Test
    fun failedDeviceLoginIsReportedAtOnce() {
        plugin.startTalk(LCDHTalkSource("SN9", 0))
        waitUntil { events.size == 2 }
        assertEquals(listOf("start", "failure 5001"), events)
        plugin.onDestory()
    }

    @Test
    fun unsupportedSourceFails() {
        plugin.startTalk(LCOpenTalkSource("SN1", 0))
        // There is no waitUntil here, so the failure must be reported synchronously inside
        // startTalk.
        assertEquals(listOf("start", "failure 100005"), events)
        assertEquals("STOPPED", plugin.getTalkState("SN1", 0, ""))
        plugin.onDestory()
    }
}
