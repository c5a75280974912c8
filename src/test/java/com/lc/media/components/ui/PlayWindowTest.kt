/*
 * Exercises a play window made by LCLivePlugin with window id 3. play() sizes it to 1080x608,
 * plays a LAN source and waits for success, and touch() builds MotionEvents on a running clock.
 * The tests check layout and play state. They also check that a double tap, an upward swipe and a
 * pinch reach the window observer and change the plugin's zoom scale.
 */
package com.lc.media.components.ui

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.View
import android.widget.FrameLayout
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayWindowTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val container = FrameLayout(context)
    private val plugin = LCLivePlugin(context)
    private val window: View = plugin.onCreateView(LayoutInflater.from(context), container, 3)

    /** Lays the window out in a 1080x608 frame and plays a LAN camera through the stand-in engine. */
    private fun play() {
        container.addView(window)
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(608, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 608)
        giveSurfaces(container)
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
        })
        plugin.playDeviceRTStream(LCIPLiveSource().apply { did = "SN1"; cid = 0; localIP = "127.0.0.1"; localRtspPort = 554 })
        waitUntil { "success 3" in events }
    }

    /**
     * This is the shared clock for touch(). Each event moves it on by dt, so a gesture's timing is
     * the sum of its dt values.
     */
    private var time = SystemClock.uptimeMillis()

    /** Sends one event with the given pointers ((x, y) each) at time + dt. */
    private fun touch(action: Int, dt: Long, vararg points: Pair<Float, Float>) {
        // Pointer ids are the array indexes, so the second point is pointer 1 in the pinch below.
        val props = Array(points.size) { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
        time += dt
        // Down time equals event time. Precision is 1, and meta state, button state, device, edge
        // flags, source and flags are all 0.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun windowIsLaidOutAndPlays() {
        play()
        assertEquals(listOf("success 3"), events)
        assertEquals("PLAYING", plugin.playState)
        assertEquals(1080, window.width)
        assertEquals(608, window.height)
        assertEquals(3, plugin.winId)
    }

    @Test
    fun doubleClickSwipeAndPinchReachObserverAndPresenter() {
        play()
        plugin.setSupportSlide(true)
        plugin.addWindowObserver(object : LCPlayWindowObserver() {
            override fun onDoubleClick(winId: Int) { events += "double $winId" }
            override fun onSlideUpPage(winId: Int) { events += "up $winId" }
            override fun onEZoomChanged(winId: Int, scale: Float) { events += "zoom $winId $scale" }
        })
        val a = 540f to 300f
        // Two 50 ms taps 100 ms apart make the double click. Idling 500 ms afterwards runs out any
        // pending tap timeout before the swipe starts.
        touch(MotionEvent.ACTION_DOWN, 0, a); touch(MotionEvent.ACTION_UP, 50, a)
        touch(MotionEvent.ACTION_DOWN, 100, a); touch(MotionEvent.ACTION_UP, 50, a)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // One finger moves up 200 px (from y 500 to y 300) over 60 ms with slide support on, which
        // should give onSlideUpPage.
        touch(MotionEvent.ACTION_DOWN, 500, 540f to 500f)
        touch(MotionEvent.ACTION_MOVE, 20, 540f to 450f)
        touch(MotionEvent.ACTION_MOVE, 20, 540f to 300f)
        touch(MotionEvent.ACTION_UP, 20, 540f to 300f)

        touch(MotionEvent.ACTION_DOWN, 500, 490f to 300f)
        // The second finger goes down at pointer index 1. The fingers start 100 px apart (490 to
        // 590) and spread to 200 px (440 to 640), a ratio of 2, which matches the expected "zoom 3
        // 2.0".
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 490f to 300f, 590f to 300f)
        touch(MotionEvent.ACTION_MOVE, 20, 440f to 300f, 640f to 300f)
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 440f to 300f, 640f to 300f)
        touch(MotionEvent.ACTION_UP, 20, 440f to 300f)

        // Each gesture must give exactly one event, so a stray tap or an extra zoom step would
        // break this list.
        assertEquals(listOf("success 3", "double 3", "up 3", "zoom 3 2.0"), events)
        assertTrue(plugin.eZoomScale > 1f)
    }
}
