/*
 * Starts a relay talk through LCSDK_Talk and checks that the observer sees exactly success and
 * then stop. A second test checks that TalkerParam's JSON, built through either constructor, keeps
 * quotes and backslashes in the user name and password. A CopyOnWriteArrayList lets the callbacks
 * add events while the test thread reads them.
 */
package com.lorreno.lcsdk

import android.os.Looper
import com.lc.media.components.startCloud
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lorreno.lc_common.talk.TalkerParam
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LCSDK_TalkTest {
    private val events = CopyOnWriteArrayList<String>()
    private val observer = object : LCTalkObserver() {
        override fun onTalkSuccess() {
            events.add("success")
        }

        override fun onTalkFailure(code: Int) {
            events.add("failure $code")
        }

        override fun onTalkStop() {
            events.add("stop")
        }
    }

    @After
    fun tearDown() {
        // The observer was added on the class itself, so it is removed here to keep it from
        // receiving later tests' events.
        LCSDK_Talk.deleteListener(observer)
        CloudServer.stop()
    }

    @Test
    fun relayTalkStartsAndStops() {
        startCloud()
        LCSDK_Talk.addListener(observer)
        val param = LCSDK_TalkStreamParam()
        param.devicePid = "PID"
        // "0" is the return this test expects once the talk request is accepted; the outcome
        // itself arrives later through the observer.
        assertEquals("0", LCSDK_Talk.startMediaTalk(
            param, "SN1", 0, "admin", "pw", 0, "", true, "device", "talk", 0, 0,
            false, false, null, null, false, null, "0", null
        ))
        val end = System.currentTimeMillis() + 10000
        // Waits up to ten seconds for the first event, idling the main looper each pass so queued
        // callbacks can run.
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        LCSDK_Talk.stopTalk()
        // One more idle runs any main-looper work that stopTalk queued before the event list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("success", "stop"), events)
    }

    /** Device credentials reach the talker as JSON strings, whatever characters they hold. */
    @Test
    fun talkerJsonKeepsQuotesInCredentials() {
        for (param in listOf(
            TalkerParam("rtsp://dev", 0, "", "SN1", "ad\"min", "p\\w\"", false),
            TalkerParam(true, "http://dev", 0, "", "SN1", "ad\"min", "p\\w\"", false)
        )) {
            val json = JSONObject(param.toJsonString())
            assertEquals("ad\"min", json.getString("userName"))
            assertEquals("p\\w\"", json.getString("psw"))
        }
    }
}
