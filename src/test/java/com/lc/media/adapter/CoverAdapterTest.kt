/*
 * Robolectric tests of the overlays drawn on play windows. LCPluginCoverAdapter shows loading,
 * failure with replay, and a record timer; LCWindowCoverAdapter shows stream speed and zoom. Each
 * view comes from getView for a window index, then the adapter's methods are called with that
 * index. The main looper's clock is moved forward for updates on a timer. NonGifResource lets the
 * cover layouts inflate without the gif library's native decoder.
 */
package com.lc.media.adapter

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.lc.media.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration

/**
 * Loading the gif package through Robolectric's instrumenting class loader is what lets the shadow
 * below replace its static method.
 */
@Config(instrumentedPackages = ["pl.droidsonroids.gif"], shadows = [NonGifResource::class])
@RunWith(RobolectricTestRunner::class)
class CoverAdapterTest {
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())
    /**
     * idleFor moves this looper's clock forward and runs the tasks that fall due in that span.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun pluginCoverShowsLoadingErrorAndRecordTime() {
        val replays = mutableListOf<Int>()
        val adapter = LCPluginCoverAdapter(object : OnCoverViewClickPluginListener {
            override fun onStartPlayClick(winID: Int) {}
            // Keeps the window index each replay tap reports.
            override fun onReplayClick(winID: Int) { replays += winID }
            override fun onLockClick(winID: Int) {}
            override fun onRTSPAuthFailedLock(winID: Int) {}
        })
        // The view is built for window 3, and each later call passes 3 to update this view.
        val view = adapter.getView(3, null, parent)
        fun text(id: Int) = view.findViewById<TextView>(id)!!

        adapter.onLoading(3)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.waiting_progress_layout)!!.visibility)
        assertEquals("Loading stream 0%", text(R.id.waiting_progressbar).text.toString())

        // An unknown code hides the progress and shows the code in braces.
        adapter.onPlayFailure(3, "3008", 0)
        assertEquals(View.GONE, view.findViewById<View>(R.id.waiting_progress_layout)!!.visibility)
        assertEquals("{errCode:3008}", text(R.id.tv_replay_description).text.toString())
        view.findViewById<View>(R.id.iv_replay)!!.performClick()
        assertEquals(listOf(3), replays)

        // Code "7" with type 0 shows the encrypted message instead, while the same kind of code
        // with type 1 shows the code, as "1" does here.
        adapter.onPlayFailure(3, "7", 0)
        assertEquals("The video is encrypted", text(R.id.tv_replay_description).text.toString())
        adapter.onPlayFailure(3, "1", 1)
        assertEquals("{errCode:1}", text(R.id.tv_replay_description).text.toString())

        adapter.startRecord(3)
        // After 2.5 s of looper time the timer shows "00:02", counting whole seconds as minutes
        // and seconds.
        looper.idleFor(Duration.ofMillis(2500))
        assertEquals(View.VISIBLE, text(R.id.tv_recording).visibility)
        assertEquals("00:02", text(R.id.tv_recording).text.toString())
        adapter.stopRecord(3)
        assertEquals(View.GONE, text(R.id.tv_recording).visibility)
    }

    @Test
    fun windowCoverShowsStreamSpeedAndZoom() {
        val adapter = LCWindowCoverAdapter()
        val view = adapter.getView(0, null, parent)
        val speed = view.findViewById<TextView>(R.id.tv_speed_tips)!!
        val scale = view.findViewById<TextView>(R.id.tv_scale_size)!!

        adapter.onPlayBegin(0)
        assertEquals("0KB/s", speed.text.toString())
        // 20 KB arrive, then one second passes; the label then shows that second's 20KB/s.
        adapter.onReceiveData(0, 20 * 1024)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals("20KB/s", speed.text.toString())

        adapter.setScaleSize(0, 1.5f)
        assertEquals("1.5X", scale.text.toString())
        assertEquals(View.VISIBLE, scale.visibility)
        // 1.05 hides the label, while 1.5 above showed "1.5X".
        adapter.setScaleSize(0, 1.05f)
        assertEquals(View.GONE, scale.visibility)
    }
}

/**
 * The gif library's decoder is native code, absent on the JVM. On a device a resource that is not a
 * GIF (the PNG covers here) fails to decode and GifImageView shows it as a plain image: so here.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
class NonGifResource {
    /**
     * Returning false for every resource makes GifImageView take the plain-image path a non-GIF
     * resource takes on a device.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun setResource(view: ImageView, isSrc: Boolean, resId: Int): Boolean = false
    }
}
