/*
 * Maps player library results to playback failures or speed-change events for observers. Speed
 * changes are posted through the handler to the main thread, where the observable is marked
 * changed and then notifies its observers.
 */
package com.lc.media.components.cloud.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

class CloudPlayListener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        // Only these library results are mapped to media errors; everything else is ignored here
        if ((type == 1 && (code == "11" || code == "14" || code == "0" || code == "4" || code == "7" || code == "15" || code == "13"))
            || type == 99
        ) {
            // 4010 resets the playback speed instead of reporting a failure
            if (ErrorCodeMap.libraryToMediaError(type, code) == 4010) {
                onPlaySpeedChanged(1.0f, 1.0f)
            } else {
                // The same lookup is made a second time here, so a result that maps to 4010 never
                // reaches onPlayFailure.
                onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
            }
        }
    }

    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        // Observers run on the main thread whatever thread reported the change, and the event
        // carries this listener's winId.
        HandlerUtils.switchMainThread(
            handler
        ) {
            setChanged()
            notifyObservers(
                PlaySpeedChangEvent(winId, oSpeed, nSpeed)
            )
        }
    }
}
