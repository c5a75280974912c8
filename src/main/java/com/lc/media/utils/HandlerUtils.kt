/*
 * Runs the block immediately when already on the main thread, otherwise posts it through this
 * Handler.
 */
package com.lc.media.utils

import android.os.Handler
import android.os.Looper

fun Handler.switchMainThread(func: ()->Unit){
    if (Looper.getMainLooper() == Looper.myLooper()){
        func.invoke()
    } else {
        post(func)
    }
}
