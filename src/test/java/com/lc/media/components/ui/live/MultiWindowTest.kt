/*
 * Checks LCMultiWindow's drag and drop over a 2x2 grid of four LCPlayWindows in a 1000x1000
 * activity. setUp adds the cells, attaches the page, lays it out and gives it the play area size.
 * It then records both the page's own callbacks and its observer's. drag() sends a down, marks the
 * dragged window and sends a move. Dropping on another cell swaps the two cells, and dropping on
 * the delete bar removes one.
 */
package com.lc.media.components.ui.live

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCPlayWindow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiWindowTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)
    private val container = FrameLayout(context)
    private val multiWindow = LCMultiWindow(inflater, container)
    private val cells = (0 until 4).map { LCPlayWindow(inflater, container, it) }
    private val events = mutableListOf<String>()

    /**
     * The second pass picks up any layout change made during the first.
     */
    private fun layout() = repeat(2) {
        container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1000, 1000)
    }

    /** A 2x2 grid of 500px cells in an activity; events are sent to the page as the finger moves. */
    private fun setUp() {
        cells.forEach { multiWindow.addCellWindow(it) }
        container.addView(multiWindow.rootView)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(container)
        layout()
        // This runs main-looper work posted by the first layout before the page is given its size.
        shadowOf(Looper.getMainLooper()).idle()
        multiWindow.onPlayWindowChanged(1000, 1000)
        layout()
        multiWindow.onDelete { events += "delete $it" }
        multiWindow.onSwapWindowChanged { from, to -> events += "swap positions $from $to" }
        multiWindow.addMultiWindowObserver(object : LCMulPlayWindowObserver() {
            override fun onSwapCellWindow(srcWinId: Int, desWinId: Int) { events += "swapped $srcWinId $desWinId" }
            override fun onDeleteWindow(winId: Int) { events += "deleted $winId" }
        })
    }

    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        multiWindow.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun drag(winId: Int, from: Pair<Float, Float>, to: Pair<Float, Float>) {
        touch(MotionEvent.ACTION_DOWN, from.first, from.second)
        // The dragged window is set after the down and before the move, so the move is handled as
        // a drag of that window.
        multiWindow.setDraggingWindow(winId)
        touch(MotionEvent.ACTION_MOVE, to.first, to.second)
    }

    private fun left(winId: Int) = cells[winId].rootView.let { it.left to it.top }

    @Test
    fun dropOnAnotherCellSwapsThem() {
        setUp()
        assertEquals(500 to 500, left(3))
        // The drag goes from the centre of cell 0 to the centre of cell 3.
        drag(0, 250f to 250f, 750f to 750f)
        touch(MotionEvent.ACTION_UP, 750f, 750f)
        layout()
        assertEquals(500 to 500, left(0))
        assertEquals(0 to 0, left(3))
        // Window 0 now holds position 3, and left(3) reads window 3's root view, which has moved
        // to (0, 0).
        assertEquals(0, multiWindow.getWinIdByWinPos(3))
        // The page's position callback fires before the observer's.
        assertEquals(listOf("swap positions 0 3", "swapped 0 3"), events)
    }

    @Test
    fun dropOnDeleteBarDeletesTheCell() {
        setUp()
        val bar = multiWindow.rootView.findViewById<View>(R.id.delete_view_layout)!!
        val text = multiWindow.rootView.findViewById<TextView>(R.id.delete_view_tv)!!
        drag(1, 750f to 250f, 750f to 300f)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(context.getString(R.string.play_module_media_play_delete_bar_pull), text.text)
        // At y 300 the bar shows the pull prompt. Only at y 10 does it switch to the loosen
        // prompt.
        touch(MotionEvent.ACTION_MOVE, 750f, 10f)
        assertEquals(context.getString(R.string.play_module_media_play_delete_bar_loosen), text.text)
        touch(MotionEvent.ACTION_UP, 750f, 10f)
        assertEquals(View.GONE, bar.visibility)
        // Here the observer fires before the page's delete callback, the opposite of the swap
        // order.
        assertEquals(listOf("deleted 1", "delete 1"), events)
    }
}
