package com.lc.media.handler

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Main-thread Handler of an Activity. It holds the Activity weakly, so queued messages do not keep
 * a closed page alive, and hands messages to handleMsg only while the Activity is neither
 * finishing nor destroyed.
 */
abstract class ActivityHandler(activity: Activity) : Handler(Looper.getMainLooper()) {
    private val activityRef = WeakReference(activity)

    abstract fun handleMsg(msg: Message?)

    override fun handleMessage(msg: Message) {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        handleMsg(msg)
    }
}
