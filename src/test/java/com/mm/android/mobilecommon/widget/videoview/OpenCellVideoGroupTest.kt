/*
 * Plays a device record in an OpenCellVideoGroup through LCOpenMediaRecordPlugin and then
 * downloads it. The group is given a parent 1080 wide and its surfaces before playback starts. The
 * test waits for the record observer's first event, which must be success, and then reads the file
 * at the path MediaPlayHelper builds.
 */
package com.mm.android.mobilecommon.widget.videoview

import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.giveSurfaces
import com.lc.media.components.openSDK.LCOpenMediaRecordPlugin
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.startCloud
import com.lc.media.components.waitUntil
import com.mm.android.mobilecommon.helper.MediaPlayHelper
import com.mm.android.mobilecommon.openapi.TokenHelper
import com.mm.android.mobilecommon.widget.videoview.DeviceDetailListData.ResponseData.DeviceListBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OpenCellVideoGroupTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun cellPlaysAndDownloadsRecord() {
        // Sets the product id on the object startCloud returns. The same P1 is given to the device
        // bean and the play source, and the sub-account token matches the token the source
        // carries.
        startCloud().productId = "P1"
        TokenHelper.getInstance().subAccessToken = "token"
        val device = DeviceListBean().apply {
            deviceId = "SN1"; productId = "P1"; playToken = CloudServer.playToken("SN1", ""); checkedChannel = 0
            channelList = listOf(DeviceListBean.ChannelsBean().apply { channelId = "0" })
        }
        val group = OpenCellVideoGroup(context)
        FrameLayout(context).addView(group, ViewGroup.LayoutParams(1080, 0))
        val plugin = LCOpenMediaRecordPlugin(context, { _, _ -> "" }, { _, _ -> arrayOf("", "") })
        val events = mutableListOf<String>()
        plugin.addRecordObserver(object : LCOpenRecordObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayFailure(winId: Int, code: String, type: Int) { events += "failure $code" }
        })

        group.initRecordPlayWindow(plugin, OpenCellData.PlayType.RecordPlay, device)
        // The cell height is 0.5625 times the screen width, truncated: a 1080-pixel-wide screen
        // gives 607.
        assertEquals((0.5625 * context.resources.displayMetrics.widthPixels).toInt(), group.layoutParams.height)
        giveSurfaces(group)
        group.playRecordStream(LCOpenDevTimeSource().apply {
            did = "SN1"; cid = 0; pid = "P1"; accessToken = "token"; playToken = device.playToken
            startTime = 1000; endTime = 2000
        })
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf("success"), events)

        group.startDeviceDownload("SN1", "rec7", "psk", "P1", 1000, 2000, 0)
        // The name "rec70" joins the file id "rec7" with the trailing 0 passed to
        // startDeviceDownload, and 1000 is the start time given there.
        val file = File(MediaPlayHelper.getDownloadVideoPath(0, "rec70", 1000))
        assertEquals("device SN1 channel 0 file rec7\n", file.readText())
    }
}
