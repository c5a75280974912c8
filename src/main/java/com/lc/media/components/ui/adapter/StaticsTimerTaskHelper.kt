package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

/**
 * LC码流速率统计任务: adds up the bytes received and reports, once a second on the main thread,
 * the rate in KB/s over the time since the previous report.
 */
class StaticsTimerTaskHelper(private var callback: UpdateStaticsCallback? = null) {
    /** 本周期收到的字节数; data may arrive on any thread. */
    private val receivedBytes = AtomicLong(0)

    /** 本周期开始时间 */
    private var periodStart = 0L

    /** 主线程Handler */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - periodStart
            periodStart = now
            val bytes = receivedBytes.getAndSet(0)
            // bytes per elapsed ms is bytes per second / 1000; /1024 * 1000 gives KB/s.
            val rate = if (elapsed > 0) bytes * 1000f / elapsed / 1024f else 0f
            callback?.updateStaticsSpeed(rate)
            handler.postDelayed(this, INTERVAL)
        }
    }

    /**
     * 开始统计: bytes counted before this call are dropped.
     */
    fun startCalculateStreamSpeed() {
        handler.removeCallbacks(tick)
        receivedBytes.set(0)
        periodStart = SystemClock.elapsedRealtime()
        handler.postDelayed(tick, INTERVAL)
    }

    /**
     * 停止统计
     */
    fun stopCalculateStreamSpeed() {
        handler.removeCallbacks(tick)
        receivedBytes.set(0)
    }

    /**
     * @param len 收到的数据长度，字节
     */
    fun onReceiveData(len: Int) {
        receivedBytes.addAndGet(len.toLong())
    }

    fun onDestory() {
        stopCalculateStreamSpeed()
        callback = null
    }

    /**
     * 速率更新回调
     */
    interface UpdateStaticsCallback {
        /**
         * @param streamRate 码流速率，KB/s
         */
        fun updateStaticsSpeed(streamRate: Float)
    }

    companion object {
        private const val INTERVAL = 1000L
    }
}
