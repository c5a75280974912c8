/*
 * Receives playback callbacks from the LCSDK player and rebroadcasts each one to registered
 * observers as a typed event tagged with winId. Most handlers hand their work to
 * HandlerUtils.switchMainThread with the injected handler. Inside that block they call setChanged
 * and then notifyObservers, so observer code runs wherever that helper places it. Some handlers
 * also move the string playStatus between STOPPED, LOADING, PLAYING, PAUSE and PLAY_ERROR, and
 * start or stop the shared LCTimerTask: the timed loading path arms it, while the begin, stop,
 * error, failure and bad-file paths cancel it. onDestory tears down the timer and drops the
 * observers, so it belongs after the last use of the listener.
 */
package com.lc.media.components.base

import android.os.Handler

import com.lc.media.components.base.event.AssistFrameInfoEvent
import com.lc.media.components.base.event.AutoTrackInfoEvent
import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DevPasRetrievalEvent
import com.lc.media.components.base.event.DevPasRetrievalStartEvent
import com.lc.media.components.base.event.FileTimeEvent
import com.lc.media.components.base.event.FrameLostEvent
import com.lc.media.components.base.event.IVSInfoEvent
import com.lc.media.components.base.event.IVSRawInfoEvent
import com.lc.media.components.base.event.NetStatusEvent
import com.lc.media.components.base.event.NetworkDisconnectedEvent
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.base.event.PlayFailEventEx
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayLoadingEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlayStopEvent
import com.lc.media.components.base.event.PlaySuccessEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.base.event.PrepareSuccessEvent
import com.lc.media.components.base.event.ProgressStatusEvent
import com.lc.media.components.base.event.PtzAngleChangedEvent
import com.lc.media.components.base.event.ReceiveDataEvent
import com.lc.media.components.base.event.RecordFailEvent
import com.lc.media.components.base.event.RecordFinishEvent
import com.lc.media.components.base.event.RecordSuccessEvent
import com.lc.media.components.base.event.ResolutionChangedEvent
import com.lc.media.components.base.event.SnapPicFailEvent
import com.lc.media.components.base.event.SnapPicSuccessEvent
import com.lc.media.components.base.event.SoundChangedEvent
import com.lc.media.components.base.event.StreamInfoEvent
import com.lc.media.components.base.event.StreamLogInfoEvent
import com.lc.media.components.base.event.StreamSourceSwitch
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCTimerTask
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_PlayListener

import org.json.JSONObject

/**
 * Open so subclasses can extend onDestory. Every SDK callback's index argument is ignored, and
 * each event carries this listener's winId instead, so observers tell windows apart only by winId.
 */
open class BasePlayListener(handler: Handler) : LCObservable(),
    LCSDK_PlayListener {
    /**
     * Starts at 0. It is read when each posted block runs, not when the callback arrives, so it
     * must be set before playback callbacks begin or events will carry 0.
     */
    var winId = 0
    /**
     * Used both for posting every notification and for the timer built in init, so timer work and
     * events go through the same handler.
     */
    protected val handler: Handler
    internal val timerTask: LCTimerTask
    /**
     * Values set in this class are STOPPED (initial), LOADING, PLAYING, PAUSE and PLAY_ERROR.
     * onPlayError is the only path to PLAY_ERROR, and onBadFile, onPrepareSuccess and the data
     * callbacks leave the value unchanged.
     */
    internal var playStatus: String = "STOPPED"

    init {
        this.handler = handler
        timerTask = LCTimerTask(handler)
    }

    /**
     * Arms the timer with delay and func before marking LOADING. onPlayBegan, onPlayStop,
     * onPlayError, both onPlayFailure overloads and onBadFile cancel it, so func is left to the
     * timer only if none of those arrive first.
     */
    fun onPlayLoading(delay: Long, func: () -> Unit) {
        LCLogger.d(TAG, "onPlayLoading-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayLoading-------1111")
            timerTask.startTimer(delay, func)
            playStatus = "LOADING"
            setChanged()
            notifyObservers(PlayLoadingEvent(winId))
        }
    }

    /**
     * Same state change and event as the timed variant, but it neither arms nor cancels the timer,
     * so a timer already running keeps running.
     */
    fun onPlayLoading() {
        LCLogger.d(TAG, "onPlayLoading-------222 winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayLoading-------3333")
            playStatus = "LOADING"
            setChanged()
            notifyObservers(PlayLoadingEvent(winId))
        }
    }

    /**
     * With isCallback false, the timer is still cancelled and the status still becomes STOPPED,
     * but no PlayStopEvent is sent; the default true sends it.
     */
    fun onPlayStop(isCallback: Boolean = true) {
        LCLogger.d(TAG, "onPlayStop-------isCallback:$isCallback winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayStop-------111")
            timerTask.stopTimer()
            playStatus = "STOPPED"
            if (isCallback) {
                setChanged()
                notifyObservers(PlayStopEvent(winId))
            }
        }
    }

    /**
     * Cancels the timer and records PLAY_ERROR but sends no event, so observers learn of this
     * state only by reading playStatus or through a separate failure call.
     */
    fun onPlayError() {
        LCLogger.d(TAG, "onPlayError-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayError-------111")
            timerTask.stopTimer()
            playStatus = "PLAY_ERROR"
        }
    }

    fun onSoundChanged(isAudioOpen: Boolean) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SoundChangedEvent(winId, isAudioOpen))
        }
    }

    fun onSnapPicSuccess(filePath: String) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SnapPicSuccessEvent(winId, filePath))
        }
    }

    fun onRecordSuccess() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(RecordSuccessEvent(winId))
        }
    }

    fun onRecordFinish(coverPath: String, duration: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(RecordFinishEvent(winId, coverPath, duration))
        }
    }

    fun onSnapPicFail() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SnapPicFailEvent(winId))
        }
    }

    fun onRecordFail() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(RecordFailEvent(winId))
        }
    }

    /**
     * Only logs at level 4. Nothing is posted to the handler and no observer is notified.
     */
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        LCMediaLogger.log(4, "BasePlayListener",
            "onPlayerResult index:" + index + " code:" + code + " type:" + type + " info:" + info)
    }

    override fun onAutoTrackInfo(context: String?, enable: Boolean) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(AutoTrackInfoEvent(winId, context, enable))
        }
    }

    override fun onNetStatus(context: String?, status: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(NetStatusEvent(winId, context, status))
        }
    }

    /**
     * Reported through the same PlayFailEvent type as onPlayFailure(Int, String?), with the fixed
     * code 100001 and info "timeout". It sets STOPPED but does not touch the timer.
     */
    fun onPlayerTimeOut() {
        LCLogger.d(TAG, "onPlayerTimeOut-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayerTimeOut-------111")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEvent(winId, 100001, "timeout"))
        }
    }

    fun onPlayPause() {
        LCLogger.d(TAG, "onPlayPause-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayPause-------111")
            playStatus = "PAUSE"
            setChanged()
            notifyObservers(PlayPauseEvent(winId))
        }
    }

    /**
     * This overload sends PlayFailEvent with an Int code. The String-code overload below sends
     * PlayFailEventEx with an extra type. Both cancel the timer and set STOPPED before notifying.
     */
    fun onPlayFailure(code: Int, info: String?) {
        LCLogger.d(TAG,
            "onPlayFailure-------code:" + code + " info:" + info + " winId:" + winId)
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayFailure-------111")
            timerTask.stopTimer()
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEvent(winId, code, info))
        }
    }

    fun onPlayFailure(code: String, type: Int, info: String?) {
        LCLogger.d(TAG,
            "onPlayFailure-------winId:$winId code:$code type:$type info:$info")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayFailure-------111")
            timerTask.stopTimer()
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEventEx(winId, code, type, info))
        }
    }

    fun onStreamSourceSwitch() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(StreamSourceSwitch(winId))
        }
    }

    fun onStreamInfo(code: Int, info: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(StreamInfoEvent(winId, code, info))
        }
    }

    /**
     * Changes neither playStatus nor the timer, so a loading timer armed earlier keeps running
     * until playback begins or fails.
     */
    fun onPrepareSuccess() {
        LCLogger.d(TAG, "onPrepareSuccess-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPrepareSuccess-------111")
            setChanged()
            notifyObservers(PrepareSuccessEvent(winId))
        }
    }

    /**
     * Only width and height reach the event; the index is dropped like everywhere else.
     */
    override fun onResolutionChanged(index: Int, width: Int, height: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(ResolutionChangedEvent(winId, width, height))
        }
    }

    /**
     * The event receives psw before username, matching this parameter order rather than any other.
     */
    override fun onDevPassword(index: Int, psw: String, username: String) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(DevPasRetrievalEvent(winId, psw, username))
        }
    }

    override fun onDevPasswordStart(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(DevPasRetrievalStartEvent(winId))
        }
    }

    override fun onFrameLost(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(FrameLostEvent(winId))
        }
    }

    /**
     * Setting PLAYING and cancelling the timer here is what stops a loading timeout armed by
     * onPlayLoading(delay, func) from firing once playback has started.
     */
    override fun onPlayBegan(index: Int) {
        LCLogger.d(TAG, "onPlayBegan-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayBegan-------111")
            playStatus = "PLAYING"
            timerTask.stopTimer()
            setChanged()
            notifyObservers(PlaySuccessEvent(winId))
        }
    }

    /**
     * Only logs. Recording outcomes reach observers solely through onRecordSuccess, onRecordFinish
     * and onRecordFail.
     */
    override fun onRecordStop(index: Int, error: Int) {
        LCMediaLogger.log(4, "BasePlayListener", "onRecordStop index:$index error:$error")
    }

    /**
     * Posts one event per call carrying len, so observers receive as many events as the SDK sends
     * callbacks.
     */
    override fun onReceiveData(index: Int, len: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(ReceiveDataEvent(winId, len))
        }
    }

    /**
     * Sets STOPPED and notifies but leaves the timer as it is.
     */
    override fun onPlayFinished(index: Int) {
        LCLogger.d(TAG, "onPlayFinished-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayFinished-------111")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFinishedEvent(winId))
        }
    }

    override fun onFileTime(index: Int, begineTime: Long, endTime: Long) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(FileTimeEvent(winId, begineTime, endTime))
        }
    }

    override fun onPlayerTime(index: Int, time: Long) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlayerTimeEvent(winId, time))
        }
    }

    override fun onNetworkDisconnected(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(NetworkDisconnectedEvent(winId))
        }
    }

    /**
     * Reported as PlayFailEvent with code 2002 and info "badFile". It cancels the timer but leaves
     * playStatus unchanged.
     */
    override fun onBadFile(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            setChanged()
            notifyObservers(PlayFailEvent(winId, 2002, "badFile"))
        }
    }

    override fun onIVSInfo(
        index: Int,
        ivsInfo: String?,
        type: Long,
        len: Long,
        realLen: Long
    ) {
        // Only two type values are interpreted: IVSINFOTYPE_PTZ_LOCATION as JSON here, and
        // IVSINFOTYPE_PTZ_LIMIT as bracketed text below. Any other type ends without an event; raw
        // payloads reach observers through onIVSRawInfo instead.
        if (type == IVSINFOTYPE_PTZ_LOCATION) {
            try {
                // The JSON and its three fields are read on the calling thread, so malformed or
                // incomplete text is caught below and nothing is posted.
                val rotationObj = JSONObject(ivsInfo)
                val typeofRotation = rotationObj.getInt("TypeofRotation")
                val horizontalPosition = rotationObj.getDouble("horizontalPosition")
                val verticalPosition = rotationObj.getDouble("verticalPosition")
                HandlerUtils.switchMainThread(handler) {
                    setChanged()
                    notifyObservers(
                        PtzAngleChangedEvent(
                            winId,
                            typeofRotation,
                            horizontalPosition,
                            verticalPosition
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception from parsing, including a missing field or a wrong field type, is
                // printed and swallowed, and no PtzAngleChangedEvent is posted.
                e.printStackTrace()
            }
        } else {
            try {
                // All three conditions must hold, so a limit payload without the PtzLimitStatus
                // marker, or a null one, is ignored silently.
                if (type == IVSINFOTYPE_PTZ_LIMIT && ivsInfo != null && ivsInfo.contains("PtzLimitStatus")) {
                    // The limit status is the last "[leftRight, upDown]" pair in the info string
                    val substr = ivsInfo.substring(
                        ivsInfo.lastIndexOf("[") + 1,
                        ivsInfo.lastIndexOf("]")
                    )
                    // Example: a payload ending in PtzLimitStatus":[1, -1] gives substr "1, -1",
                    // then "1,-1" after removing spaces, then ["1", "-1"]. Any count other than
                    // exactly two parts posts nothing.
                    val result =
                        substr.replace(" ", "").split(",").toTypedArray()
                    if (result.size == 2) {
                        val leftRight: String = result[0]
                        val upDown: String = result[1]
                        // A leftRight of "1" posts IVSInfoEvent code 2 and "-1" posts code 3. Any
                        // other value, such as "0", posts nothing for this axis.
                        if (leftRight == "1" || leftRight == "-1") {
                            if (leftRight == "1") {
                                HandlerUtils.switchMainThread(handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 2))
                                }
                            } else {
                                HandlerUtils.switchMainThread(handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 3))
                                }
                            }
                        }
                        // An upDown of "1" posts code 1 and "-1" posts code 0. Both axes are
                        // checked independently, so one callback can post two IVSInfoEvents,
                        // left-right first. For the example above, that is code 2 followed by code
                        // 0.
                        if (upDown == "1" || upDown == "-1") {
                            if (upDown == "1") {
                                HandlerUtils.switchMainThread(handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 1))
                                }
                            } else {
                                HandlerUtils.switchMainThread(handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 0))
                                }
                            }
                        }
                    }
                }
            } catch (e: NullPointerException) {
                // If there is no "[", lastIndexOf returns -1 and the substring starts at 0. If "]"
                // is missing or comes before the last "[", substring throws, and that
                // IndexOutOfBoundsException is caught below. Exception types other than these two
                // propagate to the SDK caller.
                e.printStackTrace()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    override fun onIVSRawInfo(
        index: Int,
        pBuf: String?,
        lType: Long,
        lLen: Long,
        lReallen: Long
    ) {
        // Forwards the buffer, type and both lengths untouched for every type, including the two
        // that onIVSInfo also parses.
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(IVSRawInfoEvent(winId, pBuf, lType, lLen, lReallen))
        }
    }

    override fun onStreamLogInfo(index: Int, logMessage: String?) {
        // The log text is passed through as-is, including null.
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(StreamLogInfoEvent(winId, logMessage))
        }
    }

    override fun onProgressStatus(index: Int, logMessage: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(ProgressStatusEvent(winId, logMessage))
        }
    }

    override fun onDataAnalysis(index: Int, data: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(DataAnalysisEvent(winId, data))
        }
    }

    override fun onAssistFrameInfo(mIndex: Int, assistFrameInfo: String) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(AssistFrameInfoEvent(winId, assistFrameInfo))
        }
    }

    /**
     * Ends the timer through its own onDestory and removes all observers. Callbacks arriving
     * afterwards still post blocks, but no longer reach the removed observers.
     */
    open fun onDestory() {
        timerTask.onDestory()
        deleteObservers()
    }

    companion object {
        private const val TAG = "BasePlayListener----"
        /**
         * Compared against the type argument of onIVSInfo to choose between the limit and location
         * parsing paths.
         */
        private const val IVSINFOTYPE_PTZ_LIMIT = 5L
        private const val IVSINFOTYPE_PTZ_LOCATION = 24L
    }
}
