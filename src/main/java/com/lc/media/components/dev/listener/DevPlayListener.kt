/*
 * Interprets raw player result callbacks for device playback. Each (type, code) pair becomes a
 * playback failure, a stream-info notice, or nothing, and the code passes through ErrorCodeMap
 * before the base listener's hooks get it. Speed changes reach observers on the main thread as
 * PlaySpeedChangEvent. Subclasses supply the network SDK error that is reported for type 3
 * results.
 */
package com.lc.media.components.dev.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.switchMainThread

abstract class DevPlayListener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        LCMediaLogger.log(4, "DevPlayListener", "type:$type  code:$code")
        // 以下结果码视为播放失败，其余情况再判断是否为码流信息
        this.run {
            // Type 3 and 99 always fail, whatever the code. Type 6 fails unless the code is "2000"
            // or "1000", so a null code fails too. Types 0 and 5 fail only for the listed codes.
            if ((type == 0 && (code == "-1" || code == "0" || code == "1" || code == "101" || code == "12"
                        || code == "7" || code == "99" || code == "3")) || (type == 3 || type == 99)
                || (type == 6 && code != "2000" && code != "1000")
                || (type == 5 && (code == "400000" || code == "-1" || code == "403000" || code == "404000"
                        || code == "16390" || code == "408000" || code == "500000" || code == "503000"
                        || code == "503001" || code == "504000" || code == "503006" || code == "503007"
                        || code == "1000000" || code == "401000" || code == "1000005"))
            ) this else null
        }?.run {
            onPlayFailure(
                ErrorCodeMap.libraryToMediaError(
                    type, if (type == 3) getNETSDKError() else code
                ), info
            )
        } ?: let {
            // Type 5 code "16392" is not in the failure list above, so it is reported as stream
            // info rather than as a failure.
            if (type == 5 && code == "16392") {
                onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
            }
        }
    }


    /**
     * 回放模块中播放速度发生变化
     *
     * @param oSpeed 当前播放速度
     * @param nSpeed 改变后的播放速度
     */
    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        // The event carries winId together with the old and new speeds, and LCDevObserver.update
        // unpacks it into its onPlaySpeedChanged hook.
        handler.switchMainThread {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId, oSpeed, nSpeed))
        }
    }

    /**
     * 获取SDK 错误码
     */
    abstract fun getNETSDKError(): String?
}
