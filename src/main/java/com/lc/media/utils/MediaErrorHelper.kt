/*
 * Classifies numeric playback error codes by linear lookup in fixed lists: one set counts as RTSP
 * username/password failures, the other as mismatch failures. Each call rebuilds its array, and
 * any code not listed returns false.
 */
package com.lc.media.utils

/**
 * 播放错误码处理
 *
 */
object MediaErrorHelper {

    /**
     * RTSP是否用户名密码错误
     */
    fun isRTSPAuthFailed(errorCode: Int): Boolean {
        val rtspAuthErrorCode = arrayOf(
                1005,
                3008,
                11003,
                19006,
        )

        rtspAuthErrorCode.forEach {
            if (it == errorCode) {
                return true
            }
        }
        return false
    }

    /**
     * 是否是码率不匹配
     */
    fun isMismatchFailed(errorCode: Int): Boolean {
        val mismatchErrorCode = arrayOf(
            1009,
            3021,
            4009,
            19007,
            4011,
            4012,
        )

        mismatchErrorCode.forEach {
            if (it == errorCode) {
                return true
            }
        }
        return false
    }
}
