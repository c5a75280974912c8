package com.lc.media.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A floating box (the local camera preview over the live video) that the user drags with a finger;
 * on release it snaps, like a magnet, to the nearer left or right edge of its parent and stays
 * inside the parent's height.
 */
class FloatingMagnetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    private var downY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                x = downX + event.rawX - downRawX
                y = downY + event.rawY - downRawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> moveToEdge()
        }
        return true
    }

    private fun moveToEdge() {
        val parent = parent as? View ?: return
        val maxX = (parent.width - width).toFloat().coerceAtLeast(0f)
        val maxY = (parent.height - height).toFloat().coerceAtLeast(0f)
        val toX = if (x + width / 2f < parent.width / 2f) 0f else maxX
        animate().x(toX).y(y.coerceIn(0f, maxY)).setDuration(MAGNET_DURATION).start()
    }

    companion object {
        private const val MAGNET_DURATION = 200L
    }
}
