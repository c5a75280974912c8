/*
 * Adds one case to the base play listener: a result with type 2 and code "-1" ends playback. After
 * the base handling, the work moves to the main thread through the shared handler. There it stops
 * the timer, sets the status to STOPPED and notifies observers with a PlayFailEvent that carries
 * the mapped error and the info text.
 */
package com.lc.media.components.local_play.Listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

class LocalPlayListener(handler: Handler) : BasePlayListener(handler) {

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        HandlerUtils.switchMainThread(handler) { // type 为 2 且 code 为 -1 时按停止处理并通知失败
            // Any other type or code gets only the base handling.
            if (type == 2 && code == "-1") {
                timerTask.stopTimer()
                playStatus = "STOPPED"
                setChanged()
                notifyObservers(
                    PlayFailEvent(
                        winId, ErrorCodeMap.libraryToMediaError(
                            type,
                            code
                        ), info
                    )
                )
            }
        }
    }
}
