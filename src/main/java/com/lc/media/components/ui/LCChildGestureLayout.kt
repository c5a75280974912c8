package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.lc.media.components.ui.interface_.LCChildWindowListener
import kotlin.math.abs

/**
 * Root of the child (auto-track) window: recognises taps, double taps and swipes on it and hands
 * them to the LCChildWindowListener. Its children still receive every event.
 */
class LCChildGestureLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var childWindowListener: LCChildWindowListener? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            childWindowListener?.onSingleTapUp()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            childWindowListener?.onDoubleTap()
            return true
        }

        /**
         * The longer axis of the move decides the direction; a move shorter than
         * MIN_SWIPE_DISTANCE on that axis is no swipe. A swipe to the left goes to the next page,
         * one to the right to the last page, as on the play windows.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            e1 ?: return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            if (abs(dx) >= abs(dy)) {
                if (abs(dx) < MIN_SWIPE_DISTANCE) return false
                if (dx < 0) childWindowListener?.onSlideNextPage() else childWindowListener?.onSlideLastPage()
            } else {
                if (abs(dy) < MIN_SWIPE_DISTANCE) return false
                if (dy < 0) childWindowListener?.onSlideUpPage() else childWindowListener?.onSlideDownPage()
            }
            return true
        }
    })

    fun setChildWindowListener(childWindowListener: LCChildWindowListener?) {
        this.childWindowListener = childWindowListener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        super.dispatchTouchEvent(ev)
        return true
    }

    companion object {
        private const val MIN_SWIPE_DISTANCE = 35
    }
}
