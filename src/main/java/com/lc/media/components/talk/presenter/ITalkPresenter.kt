package com.lc.media.components.talk.presenter

import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource

/**
 * Starts and controls the talk session. Results go to the shared talk listener.
 */
interface ITalkPresenter {

    fun startDHTalk(talkSource: LCDHTalkSource)

    fun startOPSDTalk(talkSource: LCOpenTalkSource)

    fun startTalk(talkSource: LCTalkSource)

    fun playSound(): Boolean

    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean

    fun enableTalkVideo(isEnable: Boolean): Boolean

    fun enableTalkMute(isEnable: Boolean): Boolean

    fun setRequestId(requestId: String)

    fun stopSound(): Boolean

    fun stopTalk()

    fun startSampleAudio(): Boolean

    fun stopSampleAudio(): Boolean

    /**
     * Whether the stream kept under handleKey can carry the talk.
     */
    fun isOptHandleOK(handleKey: String): Boolean

    fun setSpeechChange(speechEntity: SpeechEntity): Boolean

    fun getCurrentEncryptMode(): Int

    fun setSoftwareAecEnable(isEnable: Boolean): Boolean

    fun isP2PTalk(): Boolean

    fun getStreamMode(): Int

    fun onDestory()
}
