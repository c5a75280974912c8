/*
 * Wraps its children in a FrameLayout that gives each touch event to the children first. Events
 * the children do not take go to a CellWindowGestureListener for zoom and long-click tracking and
 * to a GestureDetector built on that same listener. Once a zoom is reported on a down event, the
 * rest of that gesture is swallowed until UP or CANCEL. Callback and feature flags are passed
 * straight through to the listener.
 */
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.lc.media.components.ui.gesture.CellWindowGestureListener
import com.lc.media.components.ui.gesture.OnGestureCallback
import com.lorreno.common.log.LCLogger

class LCGestureLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 需要过滤掉的事件
     */
    private var bFilerTouch = false

    private val gestureListener = object : CellWindowGestureListener() {

        override fun getWidth(): Int = this@LCGestureLayout.width

        override fun getHeight(): Int = this@LCGestureLayout.height
    }

    private val gesture = GestureDetector(context, gestureListener)
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the external-consume flag is set, the listener and detector see no events at all.
        if (isExIntelConsumed) {
            return super.dispatchTouchEvent(ev)
        }
        if (super.dispatchTouchEvent(ev)) {
            return true
        }
        // onZoom runs on every event before the filter check, so zoom tracking sees every pointer
        // change.
        var bZoom = gestureListener.onZoom(ev)
        gestureListener.removeLongClickMsgInMorePoint(ev)
        // 长按取消处理逻辑
        LCLogger.d("gestureListener-----22", (ev.action and MotionEvent.ACTION_MASK).toString())

        // A first or extra pointer going down during a zoom starts filtering. Only UP or CANCEL
        // clears it, and that event also cancels a pending long click and is consumed. POINTER_UP
        // does not clear it.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                if (bZoom) {
                    bFilerTouch = true
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (bFilerTouch) {
                bFilerTouch = false

                gestureListener.cancelLongClick()
                return true
            }
        }

        if (bFilerTouch) { // 过滤中的事件不再处理
            return true
        }

        gestureListener.hitLongClick(ev)
        gesture.onTouchEvent(ev)
        // The action is compared unmasked, so the end task runs only for a final UP or CANCEL with
        // one pointer, and it is given zero velocities.
        if ((ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) && 1 == ev.pointerCount) {
            gestureListener.doEndTask(ev, ev, 0f, 0f)
        }

        // Returning true keeps the rest of the gesture's events coming to this layout.
        return true
    }

    /**
     * Calling this with no argument detaches the callback by setting it to null.
     */
    fun setGestureCallback(callback: OnGestureCallback? = null) {
        gestureListener.gestureCallback = callback
    }

    fun supportTranslate(support: Boolean) {
        gestureListener.supportTranslate = support
    }

    fun supportLongClick(support: Boolean) {
        gestureListener.supportLongClick = support
    }

    private var isExIntelConsumed = false

    fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
    }
}
