package com.lc.media.components.talk

import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver

/**
 * Two-way voice talk with a device channel. Results reach the observers added with addObserver.
 */
interface ITalkPlugin {

    fun addObserver(observer: LCTalkObserver)

    fun startTalk(talkSource: BaseTalkSource)

    fun stopTalk()

    fun isTalking(): Boolean

    /**
     * "LOADING", "TALKING" or "STOPPED" for the channel given; "STOPPED" when it is not the one
     * this plugin talks to.
     */
    fun getTalkState(did: String?, cid: Int, pid: String): String

    /**
     * Plays or stops the sound from the device.
     */
    fun setSound(isOpen: Boolean): Boolean

    /**
     * Sends encoded audio or video to the device.
     */
    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean

    /**
     * Starts or stops sending the microphone.
     */
    fun setSampleAudio(isOpen: Boolean): Boolean

    fun setSpeechChange(speechEntity: SpeechEntity): Boolean

    fun isP2PTalk(): Boolean

    fun getStreamMode(): Int

    fun setRequestId(requestId: String)

    fun onDestory()
}
