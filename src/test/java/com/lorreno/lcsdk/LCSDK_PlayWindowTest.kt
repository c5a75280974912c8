/*
 * Plays live streams against the local CloudServer. RestApi must build an RTSP address for SN1,
 * and a window must report onPlayBegan with its own index and stream mode 1. An unknown device
 * must come back as onPlayerResult carrying the server's unknown-device code. The listener proxy
 * logs calls to a queue, which await drains while idling the main looper.
 */
package com.lorreno.lcsdk

import android.os.Looper
import com.lc.media.components.startCloud
import com.lorreno.lcsdk.rest.RestApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class LCSDK_PlayWindowTest {
    private val calls = LinkedBlockingQueue<String>()
    private val listener = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(LCSDK_PlayListener::class.java)
    ) { _, method, args -> calls.add(method.name + args?.toList()); null } as LCSDK_PlayListener

    @Before
    fun setUp() {
        startCloud()
    }

    @After
    fun tearDown() = CloudServer.stop()

    /** Main-looper messages are handled until a call starting with name arrives. */
    private fun await(name: String): String {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            calls.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS)?.let { if (it.startsWith(name)) return it }
        }
        throw AssertionError("no $name")
    }

    /**
     * Fills the long parameter list with fixed values and requests the main stream, so each test
     * varies only the device id.
     */
    private fun play(window: LCSDK_PlayWindow, did: String) = window.playRealTimeStream(
        LCSDK_StreamRTParam(), did, 0, "", "", 0, "admin", "pw", LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, "",
        0, true, 0, false, false, false, null, null, "0", null, null
    )

    @Test
    fun liveStreamUrlFromCloudIsPlayed() {
        val url = RestApi.instance.getRealPlayAddress(
            "SN1", 0, 0, 0, 0, 0, false, "false", false, "r1", null, 0, 0, "", 0
        ).url!!
        assertTrue(url, url.startsWith("rtsp://") && url.contains("device=SN1&channel=0&subtype=0"))

        val window = LCSDK_PlayWindow(7)
        window.setPlayListener(listener)
        play(window, "SN1")
        // 7 is the index given to the constructor, so the callback names the window that played.
        assertEquals("onPlayBegan[7]", await("onPlay"))
        assertEquals(1, window.curStreamMode)
    }

    @Test
    fun unknownDeviceIsReportedAsRequestFailure() {
        val window = LCSDK_PlayWindow(2)
        window.setPlayListener(listener)
        play(window, "NOPE")
        // The prefix holds the window index 2, CloudServer's unknown-device code and 99; the rest
        // of the message is not checked.
        assertTrue(await("onPlay").startsWith("onPlayerResult[2, ${CloudServer.UNKNOWN_DEVICE}, 99"))
    }
}
