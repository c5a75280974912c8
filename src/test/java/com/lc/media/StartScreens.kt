package com.lc.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvetor.devicedetail.entity.DeviceDetailListData
import com.elvetor.devicedetail.manager.DetailInstanceManager
import com.elvetor.devicedetail.ui.DeviceDetailActivity
import com.google.gson.Gson
import com.lc.media.components.addCamera
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.videotalk.DeviceVideoTalkActivity
import com.mm.android.mobilecommon.widget.videoview.DeviceDetailListData.ResponseData.DeviceListBean as CallDevice
import com.mm.android.mobilecommon.openapi.TokenHelper
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.CloudServer
import java.io.File

/**
 * The start: Android hosts the app's screens, and here Robolectric is that host. With the cloud stand-in on
 * loopback and the SDK's REST host pointed at it, it launches the video-intercom call screen with a ringing
 * device and the device-detail page with a two-lens device, and prints what each shows. The device-detail page
 * is drawn with Robolectric's native graphics and saved under target/screens; there a TextureView's surface is
 * never valid, so the call screen, whose live view needs one, runs on legacy graphics, which draw nothing.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreens {
    private val app = RuntimeEnvironment.getApplication()
    private val host = CloudServer.start()

    init {
        CloudServer.addDevice("SN1", "admin", "pw").apply { productId = "PID1"; ability = "AudioTalk" }
        TokenHelper.getInstance().subAccessToken = "token"
        LCMediaConfig.initRestHost(host.removePrefix("http://"), "token/start", "token")
    }

    @After
    fun stop() = CloudServer.stop()

    @Test
    fun callScreen() {
        // The phone this runs on: a front camera previewing 320x240, and the permissions granted.
        addCamera()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val caller = CallDevice().apply {
            deviceId = "SN1"; deviceName = "Front door"; productId = "PID1"; ability = "AudioTalk"
            playToken = CloudServer.playToken("SN1", "")
            channelList = listOf(CallDevice.ChannelsBean().apply { channelId = "0" })
        }
        val call = Intent(app, DeviceVideoTalkActivity::class.java)
            .putExtra("videoTalkByCall", true).putExtra("videoTalkParam", Gson().toJson(caller))
        show("video-talk", Robolectric.buildActivity(DeviceVideoTalkActivity::class.java, call).setup().get(), false)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun deviceDetail() {
        DetailInstanceManager.newInstance().deviceDetailService.setBaseUrl(host)
        val device = DeviceDetailListData.ResponseData.DeviceListBean().apply {
            deviceId = "SN1"
            channelList = listOf("1" to false, "0" to true).map { (id, movable) ->
                DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean().apply { channelId = id; this.movable = movable }
            }
        }
        val intent = Intent(app, DeviceDetailActivity::class.java).putExtra("deviceDetail", Gson().toJson(device))
        show("device-detail", Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get(), true)
    }

    /** Lays the screen out, gives its video views their surfaces as a drawn screen gets them, lets it settle,
     *  prints its texts and the state of its controls, and saves a screenshot if asked. */
    private fun show(name: String, activity: Activity, screenshot: Boolean) {
        val root = activity.window.decorView
        giveSurfaces(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20) }
        println("== $name")
        print(root, "")
        if (!screenshot) return
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /** What a drawn screen gives each TextureView: its SurfaceTexture (kept by the plain ones, as the camera
     *  preview reads it back), then the listener's call. */
    private fun giveSurfaces(view: View) {
        if (view is TextureView) SurfaceTexture(0).let {
            if (view.javaClass == TextureView::class.java) view.setSurfaceTexture(it)
            view.surfaceTextureListener?.onSurfaceTextureAvailable(it, 640, 480)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) giveSurfaces(view.getChildAt(i))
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
