/*
 * Lays out LCTwoCastView and LCThreeCastView in a 1080x1920 frame holding three LCPlayWindows. It
 * checks each window's left, top, width and height, along with the views' callbacks. The
 * two-window test goes from a split to picture-in-picture and then a swap. The three-window test
 * changes screen mode, opens the point view and taps it.
 */
package com.lc.media.components.ui.live

import android.app.Activity
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.LCPointToPointView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CastViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)
    private val container = FrameLayout(context)
    private val windows = (0 until 3).map { LCPlayWindow(inflater, container, it) }
    private val events = mutableListOf<String>()

    /** Two passes, as a window lays out again what the first pass changed. */
    private fun layout() = repeat(2) {
        // Calling forceLayout on every descendant makes each pass measure all views again, not
        // only those already marked for layout.
        forceLayout(container)
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 1920)
    }

    private fun forceLayout(view: View) {
        view.forceLayout()
        if (view is ViewGroup) for (i in 0 until view.childCount) forceLayout(view.getChildAt(i))
    }

    /**
     * Window geometry is read from each window's root view, relative to its parent.
     */
    private fun rect(winId: Int) = windows[winId].rootView.let { listOf(it.left, it.top, it.width, it.height) }

    @Test
    fun twoCastViewSplitsThenPutsTheSmallWindowInACornerAndSwaps() {
        inflater.inflate(R.layout.play_page_two_window_layout, container, true)
        val view = container.findViewById<LCTwoCastView>(R.id.two_cast_view)!!
        view.addView(windows[0], 0)
        view.addView(windows[1], 1)
        view.addWindowChanged { small, big, isPip -> events += "window $small $big $isPip" }
        view.addSwapChanged { small, big -> events += "swap $small $big" }
        layout()
        // The split gives two halves of 951 px with an 18 px gap. Since 951 + 18 + 951 = 1920,
        // window 1 starts at 969.
        assertEquals(listOf(0, 0, 1080, 951), rect(0))
        assertEquals(listOf(0, 969, 1080, 951), rect(1))

        view.setPipMode(true, 0)
        layout()
        // The small window sits in the bottom-left corner: 1718 + 202 = 1920.
        assertEquals(listOf(0, 1718, 359, 202), rect(1))
        assertEquals(1, view.getSmallWinId())

        view.swap(1)
        layout()
        assertEquals(listOf(0, 1718, 359, 202), rect(0))
        // The first layout reports no small window. Pip mode then makes window 1 small. The swap
        // is reported before the new small/big split.
        assertEquals(listOf("window [] [0, 1] false", "window [1] [0] true", "swap [0] [1]", "window [0] [1] true"), events)
    }

    @Test
    fun threeCastViewChangesLayoutAndReportsThePickedPoint() {
        inflater.inflate(R.layout.play_page_three_window_layout, container, true)
        // Attached, so the point and the windows have places on the screen.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(container)
        val view = container.findViewById<LCThreeCastView>(R.id.three_cast_view)!!
        val point = container.findViewById<LCPointToPointView>(R.id.ptp_view)!!
        view.pointView = point
        windows.forEach { view.addView(it) }
        view.onPointChanged { winId, x, y -> events += "point $winId ${x.toInt()} ${y.toInt()}" }
        layout()
        // Two 540x303 windows sit side by side at the top. The third starts at 321 (303 + 18) and
        // fills the rest of the height: 1920 − 321 = 1599.
        assertEquals(listOf(listOf(0, 0, 540, 303), listOf(540, 0, 540, 303), listOf(0, 321, 1080, 1599)), windows.indices.map { rect(it) })

        view.screenMode = 0
        view.onWindowLayout()
        view.openPointView(true)
        layout()
        // Screen mode 0 stacks the three windows at 628 px each with 18 px gaps: 3 × 628 + 2 × 18
        // = 1920.
        assertEquals(listOf(listOf(0, 0, 1080, 628), listOf(0, 646, 1080, 628), listOf(0, 1292, 1080, 628)), windows.indices.map { rect(it) })
        // The middle of window 1, in the point view's own coordinates.
        val y = 646 + 314f - point.top
        val now = SystemClock.uptimeMillis()
        point.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540f, y, 0))
        point.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 540f, y, 0))
        assertEquals(listOf("point 1 4095 4095"), events)
    }
}
