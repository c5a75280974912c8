/*
 * Follows a two-finger pinch from raw events and reports its begin, its stepwise scale factors and
 * its end to gestureCallback. A second pointer going down starts zoom mode, each later move
 * reports the change since the last report, and lifting a finger ends the pinch with 1 if the
 * fingers spread or 0 otherwise.
 */
package com.lc.media.components.ui.gesture

import android.view.MotionEvent

import com.lc.media.components.log.LCMediaLogger

import kotlin.math.sqrt

/**
 * Description:手势类 定义了缩放手势的处理
 */
open class CustomZoomListener {

    var gestureCallback: OnGestureCallback? = null
    var mode = 0 // 0：拖动  2：缩放
    private var zoomStartdis = 0F
    private var zoomEnddis = 0F
    /**
     * Total ratio at the last report, kept so that doDoingZoom receives only the step factor.
     */
    private var currentScale = 1f

    /**
     * Returns true when the event belongs to the zoom. For example, with a start spacing of 200, a
     * move to 300 gives ss 1.5 and a step of 1.5, and a move to 240 gives ss 1.2 and a step of
     * 0.8. The steps multiply to the total.
     */
    fun onZoom(ev: MotionEvent?): Boolean {
        LCMediaLogger.log(4, TAG, "onZoom:${ev?.action}")
        when (ev?.action?.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_DOWN -> {
                if (ev.pointerCount > 1) {
                    mode = 2
                    zoomStartdis = spacing(ev)
                    zoomEnddis = zoomStartdis
                    currentScale = 1f
                    gestureCallback?.doZoomBegin()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // If a move arrives with one finger left, the zoom ends as a reset.
                if (ev.pointerCount == 1 && mode == 2) {
                    mode = 0
                    gestureCallback?.doZoomEnd(0)//恢复缩放
                    return true
                }
                if (mode == 2) {
                    zoomEnddis = spacing(ev)
                    val ss = zoomEnddis / zoomStartdis
                    val sss = ss / currentScale
                    gestureCallback?.doDoingZoom(sss)
                    currentScale = ss
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                if (mode == 2) {
                    if (zoomEnddis > zoomStartdis) {
                        gestureCallback?.doZoomEnd(1) //放大
                    } else {
                        gestureCallback?.doZoomEnd(0) //恢复缩放
                    }
                    currentScale = 1F
                    mode = 0
                    return true
                }
            }
        }
        return false
    }

    /**
     * Distance between pointers 0 and 1. It is called only when at least two pointers are down.
     */
    private fun spacing(event: MotionEvent): Float {
        val x: Float = event.getX(0) - event.getX(1)
        val y: Double = (event.getY(0) - event.getY(1)).toDouble()
        return sqrt(x * x + y * y).toFloat()
    }

    companion object {
        private const val TAG = "CustomZoomListener"
    }

}
