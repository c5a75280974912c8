/*
 * Logs each player-core result, calls onStreamSourceSwitch for type 7 with code "101", and reports
 * a fixed set of type/code pairs as failures. A failure is reported twice: once mapped through
 * ErrorCodeMap.libraryToMediaError and once as the raw code. When the failure test does not match,
 * type 5 with code "16392" is reported through onStreamInfo. For type 3 the error string comes
 * from the subclass through getNETSDKError, not from the callback's code.
 */
package com.lc.media.components.live.listener

import android.os.Handler

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ErrorCodeMap

//实现通用的播放器核心事件回调处理
abstract class LivePlayListener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        LCMediaLogger.log(4, "DevPlayListener", "type:$type  code:$code")
        // Type 7 is not in the failure test below, so this pair only triggers the source switch;
        // code "101" counts as a failure only with type 0.
        if (type == 7 && code == "101") {
            onStreamSourceSwitch()
        }
        //播放失败
        takeIf {
            (type == 0 && (code == "-1" || code == "0" || code == "1" || code == "101"
                    || code == "12" || code == "7" || code == "99" || code == "3")
                    || type == 3 || type == 99
                    || type == 5 && (code == "400000" || code == "-1" || code == "403000" || code == "404000"
                    || code == "16390" || code == "408000" || code == "500000" || code == "503000" || code == "503001"
                    || code == "504000" || code == "503006" || code == "503007" || code == "1000000"
                    || code == "401000" || code == "1000005"))
        }?.let {
                // Every type 3 result is a failure whatever its code, so the code passed in is
                // replaced by the subclass value.
                val netsdkError = if (type == 3) {
                    getNETSDKError()
                } else {
                    code
                }

                onPlayFailure(ErrorCodeMap.libraryToMediaError(type, netsdkError), info)
                // orEmpty turns a null code into an empty string for the raw-code overload.
                onPlayFailure(netsdkError.orEmpty(), type, info)
            } ?:
        //直播流信息
        if (type == 5 && code == "16392") {
            onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
        }else{
            //do nothing
        }
    }

    /**
     * Read only when a failure result has type 3.
     */
    abstract fun getNETSDKError(): String?

}
