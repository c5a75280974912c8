/*
 * Turns raw player results into failure, stream-info and speed-change callbacks for a play window.
 * onPlayerResult first lets BasePlayListener handle the result, then decides by result type which
 * codes count as failures. Each failure is mapped through ErrorCodeMap and reported twice: once as
 * a mapped number, and once as the raw code with its type, where a null code is sent as an empty
 * string. Subclasses supply getNETSDKError, which is read only for type 3 failures.
 */
package com.lc.media.components.compose.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

/**
 * 播放加速监听器
 */
abstract class ComPlayListener(handler: Handler) : BasePlayListener(handler) {

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        // Types 1 and 99 share one path, where a mapped code of 4010 resets the speed instead of
        // failing; type 1 takes that path only for the listed codes and ignores every other code.
        when (type) {
            1 -> {
                when (code) {
                    "11", "14", "0", "4", "7", "15", "13" ->
                        // 错误码映射为4010时恢复为1倍速
                        if (ErrorCodeMap.libraryToMediaError(type, code) == 4010) {
                            onPlaySpeedChanged(1F, 1F)
                        } else {
                            onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
                            onPlayFailure(code ?: "", type, info)
                        }
                }
            }
            99 ->
                if (ErrorCodeMap.libraryToMediaError(type, code) == 4010) {
                    onPlaySpeedChanged(1F, 1F)
                } else {
                    onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
                    onPlayFailure(code ?: "", type, info)
                }
            else -> {
                // Every other type is judged here. For example, type 6 with code "2000" is not a
                // failure, while "2001" or null is, and type 3 is a failure whatever its code.
                val isFailure = when (type) {
                    0 -> when (code) {
                        "-1", "0", "1", "101", "12", "7", "99", "3" -> true
                        else -> false
                    }
                    3 -> true
                    6 -> code != "2000" && code != "1000"
                    5 -> when (code) {
                        "400000", "-1", "403000", "404000", "16390", "408000", "500000", "503000",
                        "503001", "504000", "503006", "503007", "1000000", "401000", "1000005" -> true
                        else -> false
                    }
                    else -> false
                }
                if (isFailure) {
                    // 类型3时使用netsdk错误码
                    val netsdkError = if (type == 3) getNETSDKError() else code
                    onPlayFailure(ErrorCodeMap.libraryToMediaError(type, netsdkError), info)
                    onPlayFailure(netsdkError ?: "", type, info)
                } else if (type == 5 && code == "16392") {
                    onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
                }
            }
        }
    }


    /**
     * Runs through HandlerUtils.switchMainThread with the listener's handler, marks the observable
     * changed and sends a PlaySpeedChangEvent, which LCComObserver.update routes to its own
     * onPlaySpeedChanged.
     */
    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId, oSpeed, nSpeed))
        }
    }

    /**
     * 获取netsdk错误码
     */
    abstract fun getNETSDKError(): String?
}
