/*
 * Turns callbacks from the talk library into a status string and events for registered observers.
 * startTalk arms a timeout and sets LOADING. onTalkResult either sets TALKING or reports a
 * failure. stopTalk and onTalkFailure set STOPPED. Each of these status changes stops the timer
 * and runs on the main-looper handler. Data, level and log callbacks notify observers on the
 * calling thread.
 */
package com.lc.media.components.talk.listener

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DataLengthEvent
import com.lc.media.components.base.event.SoundDbEvent
import com.lc.media.components.base.event.TalkFailureEvent
import com.lc.media.components.base.event.TalkLogMessageEvent
import com.lc.media.components.base.event.TalkStartEvent
import com.lc.media.components.base.event.TalkStopEvent
import com.lc.media.components.base.event.TalkStreamLogInfoEvent
import com.lc.media.components.base.event.TalkSuccessEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCTimerTask
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_TalkerListener

class LCTalkListener : LCObservable(), LCSDK_TalkerListener {
    /**
     * Holds "STOPPED", "LOADING" or "TALKING"; the plugin's isTalking and getTalkState read it.
     */
    var talkStatus = "STOPPED"

    /**
     * Main-looper handler; status changes and the timeout timer run through it.
     */
    internal val handler = Handler(Looper.getMainLooper())
    internal val timerTask = LCTimerTask(handler)

    /**
     * Begin and play-ready callbacks do nothing; only onTalkResult moves the status to TALKING.
     */
    override fun onTalkBegan() {
    }

    override fun onTalkPlayReady() {
    }

    override fun onTalkResult(
        error: String?,
        type: Int
    ) {
        LCLogger.d(
            "LCTalkListener",
            "onTalkResult error:$error type:$type"
        )
        // Only these three error and type pairs count as success, for example error "0" with type
        // 3.
        if (TextUtils.equals(error, "4") && type == 0
            || TextUtils.equals(error, "0") && type == 3
            || TextUtils.equals(error, "1000") && type == 5
        ) {
            HandlerUtils.switchMainThread(handler) {
                timerTask.stopTimer()
                talkStatus = "TALKING"
                setChanged()
                notifyObservers(TalkSuccessEvent())
            }
        } else {
            // For type 5, errors "3000" and "4000" are ignored: the status and timer stay as they
            // are.
            if (type == 5 && (TextUtils.equals(error, "3000") ||
                TextUtils.equals(error, "4000"))
            ) {
                return
            }
            // map the library error code to a media error code
            onTalkFailure(ErrorCodeMap.libraryToMediaError(type, error))
        }
    }

    /**
     * delay is in milliseconds and func is the callback for the timer. The plugin passes 25000 and
     * a callback that stops the talk and reports failure 100001.
     */
    fun startTalk(delay: Long, func: () -> Unit) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.startTimer(delay, func)
            talkStatus = "LOADING"
            setChanged()
            notifyObservers(TalkStartEvent())
        }
    }

    fun stopTalk() {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            talkStatus = "STOPPED"
            setChanged()
            notifyObservers(TalkStopEvent())
        }
    }

    /**
     * Callable from any thread. It also serves as the failure path of onTalkResult and of the
     * plugin for unsupported sources.
     */
    fun onTalkFailure(errorCode: Int) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            talkStatus = "STOPPED"
            setChanged()
            notifyObservers(TalkFailureEvent(errorCode))
        }
    }

    override fun onAudioRecord(
        pData: ByteArray?,
        length: Int,
        audioFormat: Int,
        sampleRate: Int,
        sampleDepth: Int
    ) {
    }

    override fun onAudioReceive(
        pData: ByteArray?,
        length: Int,
        audioFormat: Int,
        sampleRate: Int,
        sampleDepth: Int
    ) {
    }

    /**
     * This is not switched to the main thread, so observers receive it on the library's calling
     * thread.
     */
    override fun onDataLength(length: Int) {
        setChanged()
        notifyObservers(DataLengthEvent(length))
    }

    override fun onIVSInfo(
        ivsInfo: String?,
        type: Long,
        len: Long,
        realLen: Long
    ) {
    }

    override fun onTalkLogMessage(logMessage: String?) {
        // A null message is dropped without notifying.
        logMessage?.let {
            setChanged()
            notifyObservers(TalkLogMessageEvent(it))
        }
    }

    override fun onTalkStreamLogInfo(logMessage: String?) {
        logMessage?.let {
            setChanged()
            notifyObservers(TalkStreamLogInfoEvent(it))
        }
    }

    override fun onSaveSoundDb(soundDb: Int) {
        setChanged()
        notifyObservers(SoundDbEvent(soundDb))
    }

    override fun onDataAnalysis(data: String?) {
        setChanged()
        // The first argument is always 0, and data is passed through even when null.
        notifyObservers(DataAnalysisEvent(0, data))
    }

    fun onDestory() {
        timerTask.onDestory()
        // Removes every observer, including those that plugins registered and have not yet removed
        // themselves.
        deleteObservers()
    }
}
