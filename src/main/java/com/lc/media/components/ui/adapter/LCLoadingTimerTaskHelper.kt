/*
 * Produces a fake loading percentage on the main thread. While sleepCount is positive,
 * startLoading posts a countdown message one second ahead. Otherwise it adds a random step of 0 to
 * 9 to progress and posts that value after a matching delay. The Handler passes each message to
 * the listener and calls startLoading again, so the chain keeps itself going until progress
 * reaches 99. stopLoading resets progress and drops pending messages, and onDestory also detaches
 * the listener.
 */
package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper

/**
 * LC加载进度定时任务线程
 */
class LCLoadingTimerTaskHelper(private var callback: OnLoadingProgressChangeListener? = null) {
    /** 加载进度 */
    private var progress = 0

    /** 休眠次数 */
    private var sleepCount = 0

    /** 主线程Handler */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            WHAT_LOADING -> {
                callback?.updateLoadingCountDown(msg.arg1)
                // Progress is capped at 99, so the chain stops there and never reports 100.
                if (msg.arg1 < 99) {
                    startLoading()
                }
            }
            WHAT_SLEEP -> {
                callback?.updateSleepCountDown(msg.arg1)
                startLoading(sleepCount)
            }
            else -> {
            }
        }
        true
    }

    /**
     * 开始加载
     */
    fun startLoading(sleepCount: Int = 0) {
        this.sleepCount = sleepCount

        if (this.sleepCount > 0) {
            val message = handler.obtainMessage()
            message.what = WHAT_SLEEP
            message.arg1 = this.sleepCount
            handler.sendMessageDelayed(message, 1000)
            // The field is decremented after posting, and the handler passes it back in. So
            // startLoading(3) reports 3, 2, 1 and then switches to loading.
            --this.sleepCount
        } else {
            // Example: random 5.7 adds a step of 5 and posts after 570 ms.
            val random = Math.random() * 10
            val increment = random.toInt()
            progress += increment
            progress = if (progress >= 99) {
                99
            } else {
                progress
            }
            val message = handler.obtainMessage()
            message.what = WHAT_LOADING
            message.arg1 = progress
            handler.sendMessageDelayed(message, (random * 100).toLong())
        }
    }

    /**
     * 停止加载
     */
    fun stopLoading() {
        progress = 0
        handler.removeCallbacksAndMessages(null)
    }

    fun onDestory() {
        stopLoading()
        callback = null
    }

    /**
     * LC加载进度改变监听器
     */
    interface OnLoadingProgressChangeListener {
        /**
         * 更新加载进度
         *
         * @param progress 加载进度
         */
        fun updateLoadingCountDown(progress: Int)

        /**
         * 更新休眠时长
         *
         * @param sleepCount 休眠时长
         */
        fun updateSleepCountDown(sleepCount: Int)
    }

    companion object {
        /** 加载进度消息 */
        private const val WHAT_LOADING = 0x21

        /** 休眠时长消息 */
        private const val WHAT_SLEEP = 0x22
    }
}
