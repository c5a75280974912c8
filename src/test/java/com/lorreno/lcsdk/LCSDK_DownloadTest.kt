/*
 * Checks that download results reach the listeners. A cloud record and a device record each write
 * a file and report code 2000 with state 5, and a time-lapse batch finishes before a later cloud
 * download on the same object. A cloud record's picture URL comes back through LCSDK_Cloud.
 * Listeners are proxies that log each call into a queue, and await drains that queue while idling
 * the main looper.
 */
package com.lorreno.lcsdk

import android.os.Looper
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.startCloud
import com.lorreno.lc_common.cloud.CloudImageListener
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Cloud records: downloaded through LCSDK_Download, their picture's address through LCSDK_Cloud. */
@RunWith(RobolectricTestRunner::class)
class LCSDK_DownloadTest {
    private val calls = LinkedBlockingQueue<String>()

    /**
     * Builds a proxy for interface T, with T inferred from the setter it is passed to. Each method
     * call appends the method name and its argument list to calls, e.g. "onDownloadState[3, 2000,
     * 5]", and returns null.
     */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(T::class.java)
    ) { _, method, args -> calls.add(method.name + args?.toList()); null } as T

    /**
     * Gives up after ten seconds. Calls whose names do not start with name are taken off the queue
     * and dropped, so they cannot satisfy a later await.
     */
    private fun await(name: String): String {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            // Runs any work queued on Robolectric's main looper, because that work does not run
            // until the looper is idled, so listener calls posted there would otherwise never
            // arrive.
            shadowOf(Looper.getMainLooper()).idle()
            calls.poll(20, TimeUnit.MILLISECONDS)?.let { if (it.startsWith(name)) return it }
        }
        throw AssertionError("no $name")
    }

    @Before
    fun setUp() {
        startCloud()
    }

    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun cloudRecordIsDownloadedToFile() {
        val file = File.createTempFile("record", ".mp4")
        val download = LCSDK_Download()
        download.setListener(recorder())
        download.startDownloadCloudRecordFile(
            LCSDK_StreamCloudParam(), 3, "SN1", 0, 42L, "1", "", "", 0, file.path, 0, "key", "admin", "pw"
        )
        // The index 3 passed as the second argument comes back first, followed by the code 2000
        // and state 5 that this test treats as a finished download.
        assertEquals("onDownloadState[3, 2000, 5]", await("onDownloadState"))
        assertTrue(file.readText().contains("/cloud/record/SN1/0/42.m3u8"))
    }

    @Test
    fun deviceRecordFileIsDownloaded() {
        val file = File.createTempFile("record", ".dav")
        val download = LCSDK_Download()
        download.setListener(recorder())
        download.startDownLoadDeviceRecord(4, file.path, LCFileDevSource().apply {
            did = "SN1"; fileName = "rec7"; userName = "admin"; pwd = "pw"
        })
        assertEquals("onDownloadState[4, 2000, 5]", await("onDownloadState"))
        assertTrue(file.readText().contains("rec7"))
    }

    @Test
    fun timeLapseBatchEndsBeforeTheNextDownload() {
        val download = LCSDK_Download()
        download.setDelayListener(recorder())
        val lapse = File.createTempFile("lapse", ".dav")
        download.startDownLoadTimeLapsePhotography(arrayListOf(LCMediaDownLoadInfo().apply {
            index = 6; filePath = lapse.path; deviceSn = "SN1"; channelId = 2; fileId = "rec7"
            userName = "admin"; passWord = "pw"
        }), null)
        assertEquals("onDownloadState[6, 2000, 5]", await("onDownloadState"))
        // The item's own channel is asked for.
        assertTrue(lapse.readText().contains("channel=2"))
        // The same LCSDK_Download is reused after the batch ends, with a plain listener in place
        // of the delay listener.
        download.setListener(recorder())
        download.startDownloadCloudRecordFile(
            LCSDK_StreamCloudParam(), 3, "SN1", 0, 42L, "1", "", "", 0, File.createTempFile("record", ".mp4").path, 0,
            "key", "admin", "pw"
        )
        assertEquals("onDownloadState[3, 2000, 5]", await("onDownloadState"))
        download.removeListener()
    }

    @Test
    fun cloudRecordPictureUrl() {
        val cloud = LCSDK_Cloud()
        cloud.setListener(recorder<CloudImageListener>())
        cloud.getCloudImageUrl("", 5, "SN1", "key", 0, 42L, "1", "", "", 0)
        val answer = await("onCloudImage")
        assertTrue(answer, answer.matches(Regex("onCloudImageReceiveData\\[5, http://.*/cloud/record/SN1/0/42\\.jpg]")))
    }
}
