/*
 * Contract for a video intercom session. It covers starting, querying and stopping the talk,
 * opening, closing and switching the camera, and turning audio capture and sound on or off. Camera
 * status strings reach listeners registered through cameraCallback. openCamera takes an optional
 * Surface that defaults to null.
 */
package com.lc.media.videotalk.listener

import android.view.Surface
import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk

interface IVideoTalk {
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
     * 监听相机回调状态
     */
    fun cameraCallback(cameraCallback:(String)->Unit)

    /***
     * 打开相机
     */
    fun openCamera(surface: Surface? = null)

    /***
     * 是否打开相机
     */
    fun isOpenCamera():Boolean

    /***
     * 关闭相机
     */
    fun closeCamera()

    /***
     * 开始音频捕捉
     */
    fun startAudioCapture()

    /***
     * 开关声音
     *
     */
    fun setSound(isOpen:Boolean):Boolean
    /***
     * 关闭音频捕捉
     */
    fun stopAudioCapture()

    /***
     * 切换相机
     */
    fun cameraFliping()
}
