package com.lc.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvetor.devicedetail.entity.DeviceDetailListData
import com.elvetor.devicedetail.manager.DetailInstanceManager
import com.elvetor.devicedetail.ui.DeviceDetailActivity
import com.google.gson.Gson
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.videotalk.DeviceVideoTalkActivity
import com.mm.android.mobilecommon.widget.videoview.DeviceDetailListData.ResponseData.DeviceListBean as CallDevice
import com.mm.android.mobilecommon.openapi.TokenHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.CloudServer
import java.io.File

/**
 * The start: Android hosts the app's screens, and here Robolectric is that host. With the cloud stand-in on
 * loopback and the SDK's REST host pointed at it, it launches the video-intercom call screen with a ringing
 * device and the device-detail page with a two-lens device, prints what each shows and saves a screenshot of
 * each under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreens {
    @Test
    fun start() {
        val host = CloudServer.start()
        CloudServer.addDevice("SN1", "admin", "pw")
        TokenHelper.getInstance().subAccessToken = "token"
        LCMediaConfig.initRestHost(host.removePrefix("http://"), "token/start", "token")
        // The phone this runs on: a front camera previewing 320x240, and the permissions granted.
        val phone = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(phone).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(phone).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(320, 240)).build())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", phone)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val caller = CallDevice().apply {
            deviceId = "SN1"; deviceName = "Front door"; productId = "PID1"; ability = "AudioTalk"
            channelList = listOf(CallDevice.ChannelsBean().apply { channelId = "0" })
        }
        val call = Intent(RuntimeEnvironment.getApplication(), DeviceVideoTalkActivity::class.java)
            .putExtra("videoTalkByCall", true).putExtra("videoTalkParam", Gson().toJson(caller))
        show("video-talk", Robolectric.buildActivity(DeviceVideoTalkActivity::class.java, call).setup().get())
        DetailInstanceManager.newInstance().deviceDetailService.setBaseUrl(host)
        val device = DeviceDetailListData.ResponseData.DeviceListBean().apply {
            deviceId = "SN1"
            channelList = listOf("1" to false, "0" to true).map { (id, movable) ->
                DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean().apply { channelId = id; this.movable = movable }
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity::class.java)
            .putExtra("deviceDetail", Gson().toJson(device))
        show("device-detail", Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get())
        CloudServer.stop()
    }

    /** Lets the screen settle, prints its texts and the state of its controls, and saves a screenshot. */
    private fun show(name: String, activity: Activity) {
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("== $name")
        print(activity.window.decorView, "")
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        if (view is TextView && view.text.isNotEmpty()) println("$indent$name \"${view.text}\"")
        else if (view.isClickable && name.isNotEmpty())
            println("$indent$name ${view.javaClass.simpleName} enabled=${view.isEnabled} selected=${view.isSelected}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
