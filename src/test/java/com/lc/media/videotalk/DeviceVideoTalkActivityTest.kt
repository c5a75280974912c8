/*
 * Runs DeviceVideoTalkActivity against CloudServer with two cameras, granted permissions and
 * software encoding. Each launch passes the device as JSON and says whether it is an incoming
 * call. Helpers click past the buttons' guard, read the lazily built LCOpenVideoTalkPlugin by
 * reflection, feed it camera frames and count what reaches the native talker. The tests cover
 * answering, mic and camera toggles, flipping, rejecting and the unanswered timeout.
 */
package com.lc.media.videotalk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.lc.media.R
import com.lc.media.components.addCamera
import com.lc.media.components.giveSurfaces
import com.lc.media.components.startCloud
import com.lc.media.components.waitUntil
import com.lc.media.components.openSDK.LCOpenVideoTalkPlugin
import com.lorreno.common.talk.NativeAudioTalker
import com.lorreno.lcsdk.LCSDK_Talk
import com.mm.android.mobilecommon.openapi.TokenHelper
import com.mm.android.mobilecommon.widget.videoview.DeviceDetailListData.ResponseData.DeviceListBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.CloudServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceVideoTalkActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<DeviceVideoTalkActivity>
    private lateinit var activity: DeviceVideoTalkActivity
    private lateinit var device: CloudServer.Device

    @Before
    fun setUp() {
        // The cloud's device gets the same product id and ability as the DeviceListBean in launch.
        device = startCloud().apply { productId = "P1"; ability = "AudioTalk" }
        TokenHelper.getInstance().subAccessToken = "token"
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // A front and a back camera, as the phone has.
        addCamera()
        addCamera("1", CameraCharacteristics.LENS_FACING_BACK)
        // Software encoding: the phone's H.264 encoder is not there.
        app.getSharedPreferences("mobilecommon_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean(DeviceVideoTalkActivity.SOFT_ENCODE_MODE_LOCAL, true).commit()
    }

    @After
    fun tearDown() {
        // The activity is destroyed before the cloud stops, so its teardown runs while the server
        // is still up.
        controller.pause().stop().destroy()
        CloudServer.stop()
    }

    private fun launch(isCall: Boolean) {
        val device = DeviceListBean().apply {
            deviceId = "SN1"; deviceName = "Front door"; productId = "P1"; ability = "AudioTalk"
            // This is a play token with an empty key. channelNum 1 and checkedChannel 0 pick the
            // only channel, whose id is "0".
            playToken = CloudServer.playToken("SN1", ""); channelNum = "1"; checkedChannel = 0
            channelList = listOf(DeviceListBean.ChannelsBean().apply { channelId = "0" })
        }
        val intent = Intent(app, DeviceVideoTalkActivity::class.java)
            .putExtra("videoTalkByCall", isCall).putExtra("videoTalkParam", Gson().toJson(device))
        // setup() takes the activity through create, start, resume and visible before any view is
        // touched.
        controller = Robolectric.buildActivity(DeviceVideoTalkActivity::class.java, intent).setup()
        activity = controller.get()
        giveSurfaces(view(R.id.fr_live_window_content))
        // The local preview gets its texture as a drawn TextureView does.
        val preview = activity.findViewById<TextureView>(R.id.camera_preview)!!
        val texture = SurfaceTexture(0)
        preview.setSurfaceTexture(texture)
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 480)
    }

    /** Clicks as a user would, after the buttons' double-click guard (2 s at most) has passed. */
    private fun click(id: Int) {
        // 2100 ms is just past the 2 s guard, and idleFor also runs any main-looper work that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        view(id).performClick()
    }

    private fun plugin(): LCOpenVideoTalkPlugin {
        // A Kotlin by-lazy property keeps its Lazy in a private field named after the property
        // plus $delegate. Reading value builds the plugin if it isn't built yet.
        val field = DeviceVideoTalkActivity::class.java.getDeclaredField("openVideoTalkPlugin\$delegate")
        field.isAccessible = true
        return (field.get(activity) as Lazy<*>).value as LCOpenVideoTalkPlugin
    }

    /** A camera preview frame (NV21 of 240x320), handed to the screen's video-talk plugin as the camera does. */
    private fun cameraFrame() = plugin().onPreview(ByteArray(240 * 320 * 3 / 2))

    private fun pushedToTalker() = NativeAudioTalker.getPushedCount(LCSDK_Talk.mAudioTalker.getTalkHandle())

    /** Lets the screen run until done() holds, and fails if it never does. */
    private fun waitFor(done: () -> Boolean) {
        waitUntil(done)
        // waitUntil can return with done() still false, so the condition is asserted again to make
        // the test fail.
        assertTrue(done())
    }

    private fun view(id: Int) = activity.findViewById<View>(id)!!
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun incomingCallPlaysLiveAndAnswerStartsTalkWithMicOn() {
        launch(isCall = true)
        // Loading hides once live video plays. The call is still unanswered, so the answer button
        // shows and the mic button stays hidden.
        waitFor { view(R.id.rl_loading).visibility == View.GONE }
        assertEquals("Front door", text(R.id.title_tv))
        assertEquals("Calling…", text(R.id.talking_state))
        assertTrue(view(R.id.answer_btn).isEnabled)
        assertEquals(View.GONE, view(R.id.sound_btn).visibility)

        view(R.id.answer_btn).performClick()
        waitFor { view(R.id.sound_btn).visibility == View.VISIBLE }
        // The SDK listener's status is read directly, so talk is confirmed in LCSDK_Talk and not
        // only on screen.
        assertEquals("TALKING", LCSDK_Talk.mListener.talkStatus)
        assertEquals(View.GONE, view(R.id.answer_btn).visibility)
        assertTrue(view(R.id.sound_btn).isSelected)
        assertEquals("Mic on", text(R.id.sound_btn))
        assertEquals("In call", text(R.id.talking_state))
    }

    @Test
    fun micCameraAndFlipChangeScreenAndWhatReachesTalker() {
        launch(isCall = false)
        waitFor { view(R.id.sound_btn).isSelected }
        waitFor { view(R.id.smegma_view).visibility == View.GONE }
        assertEquals("Camera on", text(R.id.camera_switch))
        cameraFrame()
        waitFor { pushedToTalker() > 0 }

        click(R.id.sound_btn)
        assertEquals("Mic off", text(R.id.sound_btn))
        assertEquals("Microphone off", ShadowToast.getTextOfLatestToast())
        click(R.id.sound_btn)
        assertTrue(view(R.id.sound_btn).isSelected)

        click(R.id.camera_switch)
        assertEquals(View.INVISIBLE, view(R.id.play_floatingView).visibility)
        assertEquals("Camera off", text(R.id.camera_switch))
        assertFalse(view(R.id.camera_flip).isEnabled)
        assertFalse(plugin().isOpenCamera())

        click(R.id.camera_switch)
        assertEquals(View.VISIBLE, view(R.id.play_floatingView).visibility)
        assertTrue(view(R.id.camera_flip).isEnabled)
        waitFor { view(R.id.smegma_view).visibility == View.GONE }
        // This baseline is taken after the camera is back on. The frame sent here and the one sent
        // after flipping must each raise the count, so the last wait needs more than pushed + 1.
        val pushed = pushedToTalker()
        cameraFrame()
        waitFor { pushedToTalker() > pushed }

        click(R.id.camera_flip)
        // A single main-looper task is run so smegma_view can be seen before later work hides it
        // again.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(View.VISIBLE, view(R.id.smegma_view).visibility)
        waitFor { view(R.id.smegma_view).visibility == View.GONE }
        cameraFrame()
        waitFor { pushedToTalker() > pushed + 1 }
        assertTrue(plugin().isOpenCamera())
    }

    @Test
    fun rejectSendsRefusalAndCloses() {
        launch(isCall = true)
        waitFor { view(R.id.rl_loading).visibility == View.GONE }
        click(R.id.reject_btn)
        assertTrue(activity.isFinishing)
        assertEquals("Hung up", ShadowToast.getTextOfLatestToast())
        val end = System.currentTimeMillis() + 5000
        // This polls device.callRefused every 20 ms of real time, for up to 5 s, rather than
        // idling the main looper.
        while (!device.callRefused && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(device.callRefused)
    }

    @Test
    fun unansweredCallClosesAfterThirtySeconds() {
        val opened = SystemClock.uptimeMillis()
        launch(isCall = true)
        waitFor { view(R.id.rl_loading).visibility == View.GONE }
        // opened is read before launch, so this idle ends 29.5 s after that point. For example, if
        // launch and loading took 800 ms, it idles 28.7 s. One more second passes 30 s, and the
        // screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 29500 - SystemClock.uptimeMillis()))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
        assertEquals("Answer failed", ShadowToast.getTextOfLatestToast())
    }
}
