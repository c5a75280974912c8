/*
 * Session operations wrapped around the talk SDK, used through VideoTalkProxy. Boolean results
 * report whether the SDK call succeeded. pushMediaData hands over a typed byte payload along with
 * a flag marking software encoding.
 */
package com.lc.media.videotalk.proxy

import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk

interface VideoTalkPlugin {
    /**
     * 开始视频对讲
     */
    fun startTalk(paramTalk: LCOpenSDK_ParamTalk)

    /**
     * 获取对讲状态
     */
    fun getTalkState(): String

    /**
     * @desc 是否在对讲状态
     */
    fun isTalking(): Boolean

    /**
     * 停止对讲
     */
    fun stopTalk()

    /**
     * 开始音频采集
     * @param: isOpen
     */
    fun setSampleAudio(isOpen: Boolean): Boolean

    /**
     * -- 是否开启对讲声音
     * @param: isOpen
     */
    fun setSound(isOpen: Boolean): Boolean

    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean
    fun onDestory()

}
