/*
 * Starts and stops talk sessions and forwards every other talk call to one LCTalkPresenter. Talk
 * state lives as a status string on the shared LCSDK_Talk.mListener and is read back from there.
 * startTalk records the source, arms a start timeout on that listener and picks the presenter call
 * by source type. Observers are registered on the listener and remembered so onDestory can
 * unregister them.
 */
package com.lc.media.components.talk

import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.presenter.LCTalkPresenter
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.utils.LCObserver
import com.lorreno.lcsdk.LCSDK_Talk

class LCTalkPlugin : ITalkPlugin {
    companion object {
        /**
         * Start timeout in milliseconds handed to the listener's timer: 25000 ms is 25 seconds to
         * reach the talking state.
         */
        private const val PLAY_TIMEOUT = 25000L
    }

    var talkSource: BaseTalkSource? = null
    private val presenter = LCTalkPresenter()
    /**
     * Added in init, so every plugin stops its presenter on any reported failure, including a
     * timeout or an unsupported source.
     */
    private val internalObserver = object : LCTalkObserver() {
        override fun onTalkFailure(code: Int) {
            super.onTalkFailure(code)
            presenter.stopTalkByInner()
        }
    }
    /**
     * Every observer passed to addObserver, including internalObserver, so onDestory can remove
     * each one from the shared listener.
     */
    private val talkObservers = ArrayList<LCTalkObserver>()

    init {
        addObserver(internalObserver)
    }

    override fun addObserver(observer: LCTalkObserver) {
        talkObservers.add(observer)
        LCSDK_Talk.mListener.addObserver(observer as LCObserver)
    }

    override fun startTalk(talkSource: BaseTalkSource) {
        // Recorded before the type check, so an unsupported source is still the one getTalkState
        // matches until stopTalk or onDestory clears it.
        this.talkSource = talkSource
        presenter.setSoftwareAecEnable(talkSource.isSupportSoftWareAec)
        // stop the talk and report a timeout failure if it has not started in time
        LCSDK_Talk.mListener.startTalk(PLAY_TIMEOUT) {
            presenter.stopTalkByInner()
            LCSDK_Talk.mListener.onTalkFailure(100001)
        }
        // LCDHTalkSource is tested first; any other type reports failure 100005.
        when (talkSource) {
            is LCDHTalkSource -> {
                presenter.startDHTalk(talkSource)
            }
            is LCTalkSource -> {
                presenter.startTalk(talkSource)
            }
            else -> {
                LCSDK_Talk.mListener.onTalkFailure(100005)
            }
        }
    }

    internal fun enableTalkVideo(isEnable: Boolean): Boolean {
        return presenter.enableTalkVideo(isEnable)
    }

    internal fun enableTalkMute(isEnable: Boolean): Boolean {
        return presenter.enableTalkMute(isEnable)
    }

    override fun stopTalk() {
        presenter.stopTalk()
        // With the source cleared, getTalkState returns STOPPED for every key.
        talkSource = null
    }

    override fun isTalking(): Boolean {
        return LCSDK_Talk.mListener.talkStatus == "TALKING"
    }

    override fun getTalkState(
        did: String?,
        cid: Int,
        pid: String
    ): String {
        // A null talkSource never matches, because its cid comes out null and is never equal to an
        // Int.
        var state = "STOPPED"
        // An LCTalkSource must match pid too: with a source of did "a", cid 1 and pid "p", a query
        // for ("a", 1, "q") returns STOPPED even while talking.
        if (talkSource is LCTalkSource) {
            if (talkSource?.did == did
                && talkSource?.cid == cid
                && (talkSource as LCTalkSource).pid == pid
            ) {
                state = LCSDK_Talk.mListener.talkStatus
            }
        } else {
            if (talkSource?.did == did && talkSource?.cid == cid) {
                state = LCSDK_Talk.mListener.talkStatus
            }
        }
        return state
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return if (isOpen) {
            presenter.playSound()
        } else {
            presenter.stopSound()
        }
    }

    override fun pushMediaData(
        type: Int,
        data: ByteArray,
        softEncode: Boolean
    ): Boolean {
        return presenter.pushMediaData(type, data, softEncode)
    }

    override fun setSampleAudio(isOpen: Boolean): Boolean {
        return if (isOpen) {
            presenter.startSampleAudio()
        } else {
            presenter.stopSampleAudio()
        }
    }

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return presenter.setSpeechChange(speechEntity)
    }

    override fun isP2PTalk(): Boolean {
        return presenter.isP2PTalk()
    }

    override fun getStreamMode(): Int {
        return presenter.getStreamMode()
    }

    override fun setRequestId(requestId: String) {
        presenter.setRequestId(requestId)
    }

    override fun onDestory() {
        presenter.onDestory();

        // Removes internalObserver as well, so this plugin no longer stops on failures reported
        // afterwards.
        for (observer in talkObservers) {
            LCSDK_Talk.mListener.deleteObserver(observer as LCObserver)
        }

        talkSource = null
    }

}
