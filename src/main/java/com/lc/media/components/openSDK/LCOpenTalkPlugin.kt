package com.lc.media.components.openSDK

import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.presenter.LCTalkPresenter
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.utils.LCObserver
import com.lorreno.lcsdk.LCSDK_Talk

/**
 * Open-platform talk session, driven by LCOpenVideoTalkPlugin. Like LCTalkPlugin, the state is
 * held by the shared LCSDK_Talk.mListener, which also delivers the events to the observers.
 */
class LCOpenTalkPlugin {
    companion object {
        private const val PLAY_TIMEOUT = 25000L
    }

    private val presenter = LCTalkPresenter()

    /**
     * Every failure, including the start timeout, also stops the session.
     */
    private val internalObserver = object : LCOpenTalkObserver() {
        override fun onTalkFailure(code: Int) {
            super.onTalkFailure(code)
            presenter.stopTalkByInner()
        }
    }

    /** Kept so onDestory removes exactly these observers from the shared listener. */
    private val talkObservers = ArrayList<LCOpenTalkObserver>()

    init {
        addTalkObserver(internalObserver)
    }

    fun addTalkObserver(observer: LCOpenTalkObserver) {
        talkObservers.add(observer)
        LCSDK_Talk.mListener.addObserver(observer as LCObserver)
    }

    /**
     * Reports failure 100001 when the talk has not connected within PLAY_TIMEOUT.
     */
    fun startTalk(talkSource: LCOpenTalkSource) {
        LCSDK_Talk.mListener.startTalk(PLAY_TIMEOUT) {
            presenter.stopTalkByInner()
            LCSDK_Talk.mListener.onTalkFailure(100001)
        }
        presenter.startOPSDTalk(talkSource)
    }

    fun stopTalk() {
        presenter.stopTalk()
    }

    /** "LOADING", "TALKING" or "STOPPED". */
    fun getTalkState(): String {
        return LCSDK_Talk.mListener.talkStatus
    }

    /**
     * Sends one encoded frame of the phone camera to the device.
     */
    fun sendVideoData(mediaType: Int, data: ByteArray, isSoftEncode: Boolean): Boolean {
        return presenter.pushMediaData(mediaType, data, isSoftEncode)
    }

    fun enableTalkVideo(isEnable: Boolean): Boolean {
        return presenter.enableTalkVideo(isEnable)
    }

    /** Starts sending the microphone to the device. */
    fun startSampleAudio(): Boolean {
        return presenter.startSampleAudio()
    }

    fun stopSampleAudio(): Boolean {
        return presenter.stopSampleAudio()
    }

    /** Starts playing the device's sound. */
    fun playAudio(): Boolean {
        return presenter.playSound()
    }

    fun stopAudio(): Boolean {
        return presenter.stopSound()
    }

    /**
     * Ends the session and removes this plugin's observers from the shared listener.
     */
    fun onDestory() {
        presenter.onDestory()
        for (observer in talkObservers) {
            LCSDK_Talk.mListener.deleteObserver(observer as LCObserver)
        }
        talkObservers.clear()
    }
}
