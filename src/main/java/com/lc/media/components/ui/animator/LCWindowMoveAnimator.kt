/*
 * Slides a view toward a target position over about 400 ms on the main thread by reposting itself
 * to a Handler with no delay. start records the target and start time and posts the first run.
 * Each run works out the elapsed fraction, and move turns the step into a rectangle based on the
 * view's AbsoluteLayout params. The listener receives that rectangle and does the actual
 * repositioning. stop clears the flag and cancels pending runs.
 */
package com.lc.media.components.ui.animator

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.AbsoluteLayout
import com.lc.media.components.log.LCMediaLogger

/**
 * LC窗口移动动画器
 *
 * @param windowAnimationListener  窗口动画监听器
 */
class LCWindowMoveAnimator(private val windowAnimationListener: (playWindow: View, left: Int, top: Int, right: Int, bottom: Int) -> Unit) :
    Runnable {
    /** 播放窗口 */
    private var playWindow: View? = null

    /** 目标X坐标 */
    private var destinationX = 0f

    /** 目标Y坐标 */
    private var destinationY = 0f

    /** 是否正在动画中 */
    var isAnimatoring = false

    /** 动画开始时间 */
    private var startingTime: Long = 0

    /** 主线程Handler */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 启动
     *
     * @param playWindow  播放窗口
     * @param x           目标X坐标
     * @param y           目标Y坐标
     */
    fun start(playWindow: View, x: Float, y: Float) {
        this.playWindow = playWindow
        destinationX = x
        destinationY = y
        startingTime = System.currentTimeMillis()
        isAnimatoring = true
        handler.post(this)
    }

    override fun run() {
        playWindow?.let {
            //控制动画到400毫秒完成
            val progress = Math.min(1.0f, (System.currentTimeMillis() - startingTime) / 400f)
            // The step is the remaining distance from the view's x/y, scaled by the elapsed
            // fraction. For example, 200 px away at progress 0.5 asks for a 100 px shift.
            val x = (destinationX - it.x) * progress
            val y = (destinationY - it.y) * progress
            move(x, y)
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "MoveAnimator progress:$progress"
            )
            // Runs keep reposting until 400 ms have passed.
            if (progress < 1.0f) {
                handler.post(this)
            } else {
                isAnimatoring = false
            }
        }
    }


    /**
     * 移动窗口
     *
     * @param deltaX  X坐标增量
     * @param deltaY  Y坐标增量
     */
    private fun move(deltaX: Float, deltaY: Float) {
        playWindow?.let {
            // The cast throws unless the view uses AbsoluteLayout params. The reported rectangle
            // keeps the view's current width and height.
            val layoutParams = it.layoutParams as AbsoluteLayout.LayoutParams
            val left = (layoutParams.x + deltaX).toInt()
            val top = (layoutParams.y + deltaY).toInt()
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "move layoutParams.x:${layoutParams.x} layoutParams.y:${layoutParams.y} deltaX:$deltaX deltaY:$deltaY"
            )
            // 移动窗口
            windowAnimationListener.invoke(it, left, top, left + it.width, top + it.height)
        }
    }

    /**
     * 停止
     */
    fun stop() {
        isAnimatoring = false
        handler.removeCallbacks(this)
    }

    companion object {
        /** TAG */
        private const val TAG = "LCWindowMoveAnimator------------"
    }
}
