package com.lc.media.components.utils

import android.os.Handler

/**
 * Runs one function once after a delay on the given handler; starting again replaces the pending
 * one.
 */
class LCTimerTask(private val handler: Handler) {
    private var task: Runnable? = null

    fun startTimer(delay: Long, func: () -> Unit) {
        stopTimer()
        val runnable = Runnable {
            task = null
            func()
        }
        task = runnable
        handler.postDelayed(runnable, delay)
    }

    fun stopTimer() {
        task?.let {
            handler.removeCallbacks(it)
        }
        task = null
    }

    fun onDestory() {
        stopTimer()
    }
}
