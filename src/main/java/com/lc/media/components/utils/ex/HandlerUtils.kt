/*
 * Runs a block at once when already on the main thread, otherwise posts it to the given handler,
 * whose looper decides where it runs.
 */
@file:JvmName("HandlerUtilsKt")

package com.lc.media.components.utils.ex

import android.os.Handler
import android.os.Looper

/**
 * Handler 扩展函数
 */

fun Handler.switchMainThread(func: () -> Unit) {
    // 如果不在主线程，则抛到主线程执行
    if (Looper.getMainLooper() == Looper.myLooper()) {
        func.invoke()
    } else {
        this.post { func.invoke() }
    }
}

/**
 * Call form HandlerUtils.switchMainThread(handler) { } of the extension above.
 */
object HandlerUtils {
    fun switchMainThread(handler: Handler, func: () -> Unit) = handler.switchMainThread(func)
}
