package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * LC录制时长定时任务: reports the time since startTimer on the main thread, once a second.
 */
class RecordTimerTaskHelper(private var callback: OnUpdateRecordTimeCallback? = null) {
    /** 开始录制的时间 */
    private var startTime = 0L

    /** 主线程Handler */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val time = SystemClock.elapsedRealtime() - startTime
            callback?.updateRecordTime(time)
            // The next tick is aimed at the next whole second since the start.
            handler.postDelayed(this, INTERVAL - time % INTERVAL)
        }
    }

    /**
     * 开始计时: the count starts again from 0, which is reported at once.
     */
    fun startTimer() {
        handler.removeCallbacks(tick)
        startTime = SystemClock.elapsedRealtime()
        handler.post(tick)
    }

    /**
     * 停止计时
     */
    fun stopTimer() {
        handler.removeCallbacks(tick)
    }

    fun onDestory() {
        stopTimer()
        callback = null
    }

    /**
     * LC录制时长更新回调
     */
    interface OnUpdateRecordTimeCallback {
        /**
         * @param time 录制时长，毫秒
         */
        fun updateRecordTime(time: Long)
    }

    companion object {
        private const val INTERVAL = 1000L
    }
}
