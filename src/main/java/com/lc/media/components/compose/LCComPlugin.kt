/*
 * Drives playback of recorded video (cloud recordings, device recordings and "open" record
 * sources) on top of a shared base plugin, keeping the current source in playSource or
 * openRecordSource. Each play method stores its argument if one is given, then inside
 * isSurfaceValid stops any running stream, sets noise and hardware-decode options on the
 * presenter, opens the loading state and starts the stream for the source's concrete type. An
 * internal observer registered in init feeds presenter events back into this state: it clears
 * cloud handles, re-applies speed and stops or marks errors. continuePlay, seekAsync and
 * resumeAsync reuse the stored source to restart playback when nothing is playing.
 */
package com.lc.media.components.compose

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.presenter.LCComPresenter
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.LCGestureCallback
import com.lorreno.lcsdk.LCSDK_Login

class LCComPlugin constructor(context: Context) :
    BasePlayPlugin<LCComObserver, ComPlayListener, LCComPresenter>(context), ILCComPlugin {

    companion object {
        /**
         * Timeout value handed to onPlayLoading by every play path.
         */
        private const val PLAY_TIMEOUT = 35000L
    }

    /**
     * Holds the start timestamp while loading; onPlaySuccess turns it into an elapsed value, e.g.
     * started at 1000 and succeeded at 3500 gives 2500.
     */
    private var startPlayTime: Long = 0

    /**
     * Only a non-null source with a windowConfig pushes that config to the window; assigning null
     * keeps the current config.
     */
    var playSource: RecordRemoteSource? = null
        set(value) {
            field = value
            value?.windowConfig?.let { setWindowConfig(it) }
        }

    init {
        // The observer is built and registered here so that every plugin instance reacts to its
        // own presenter's events from the start.
        internalObserver = object : LCComObserver() {

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                (playSource as? LCCloudSource)?.apply {
                    handle = 0L
                    port = 0L
                }
                // The speed stored on the source is re-applied once the stream is up, so a speed
                // set before or during loading takes effect.
                playSource?.apply {
                    presenter.setPlaySpeed(speed, true)
                }
                openRecordSource?.apply {
                    presenter.setPlaySpeed(speed, true)
                }
                // from here on startPlayTime holds the time it took to start playing
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Both sources get the new speed so that a later restart through a play method
                // starts at the speed the presenter reported.
                playSource?.speed = nSpeed
                openRecordSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                // After the base observer has handled the failure, the presenter is moved into its
                // error state.
                presenter.errorPlay()
            }

            override fun onComPlayFinished(winId: Int) {
                super.onComPlayFinished(winId)
                // When the recording finishes, the presenter stops playback with the flags true
                // and false.
                presenter.stopPlay(true, false)
            }
        }
        addObserver(internalObserver!!)
    }

    /**
     * The getter rebuilds the string on every read from the current source and presenter; the
     * stored initial value is not used by the getter, and source types other than those listed
     * give an empty string.
     */
    override var debugInfo: String = ""
        get() {
            val stringBuilder = StringBuffer()
            when (val source = playSource) {
                is LCCloudSource -> {
                    stringBuilder.append("IOT")
                    stringBuilder.append(if (source.isSupportHardDecoding()) "H-" else "S-")
                    // A curStreamMode of exactly 4 yields "AH-"; any other mode yields "No-AH-".
                    stringBuilder.append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    stringBuilder.append("MTS:")
                    stringBuilder.append("HTTPS:")
                    stringBuilder.append("ENCRYPT-play")
                    stringBuilder.append("耗时:$startPlayTime")
                }
                is BaseDevSource -> {
                    when (source) {
                        is LCTimeDevSource -> {
                            stringBuilder.append("IOT")
                            stringBuilder.append(if (source.isSupportHardDecoding()) "H-" else "S-")
                            stringBuilder.append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                            stringBuilder.append(
                                source.did?.let { presenter.getPlayLinkType(it, source.pid) } ?: ""
                            )
                            // isOpt equal to 1 selects "HTTPS:", every other value selects
                            // "RTSP:"; an encryptMode of 0 likewise is the only value reported as
                            // not encrypted.
                            stringBuilder.append(if (source.isOpt == 1) "HTTPS:" else "RTSP:")
                            stringBuilder.append( if (source.encryptMode == 0)
                                "NO-ENCRYPT-play" else "ENCRYPT-play")
                            stringBuilder.append("耗时:$startPlayTime")
                        }
                        is LCFileDevSource -> {
                            stringBuilder.append("IOT")
                            stringBuilder.append(if (source.isSupportHardDecoding()) "H-" else "S-")
                            stringBuilder.append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                            stringBuilder.append(
                                source.did?.let { presenter.getPlayLinkType(it, source.pid) } ?: ""
                            )
                            stringBuilder.append(if (source.isOpt == 1) "HTTPS:" else "RTSP:")
                            stringBuilder.append(
                                if (source.encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play"
                            )
                            stringBuilder.append("耗时:$startPlayTime")
                        }
                    }
                }
            }
            return stringBuilder.toString()
        }

    /**
     * 创建播放器
     */
    override fun createPresenter(): LCComPresenter {
        return LCComPresenter()
    }

    /**
     * 创建播放监听回调
     */
    override fun createPlayListener(): ComPlayListener {
        // The listener posts through the plugin's handler; its SDK error text comes from the login
        // SDK's error number for the current device id.
        return object : ComPlayListener(handler) {
            override fun getNETSDKError(): String {
                return playSource?.did?.let {
                    LCSDK_Login.getInstance().getErrNo(it).toString()
                } ?: "-1"
            }

        }
    }

    /**
     * 创建手势回调
     */
    override fun createGestureCallback(): LCGestureCallback {
        // Without a play window the gesture callback is bound to window id 0.
        return LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    /**
     * Same setter behaviour as playSource: a non-null windowConfig is applied, null leaves the
     * window unchanged.
     */
    var openRecordSource: LCOpenRecordSource? = null
        set(value) {
            field = value
            value?.windowConfig?.let { setWindowConfig(it) }
        }

    /**
     * 播放 LCOpenRecordSource 录像
     */
    override fun playOpenRecordStream(cloudSource: LCOpenRecordSource?) {
        // A null argument is accepted only when a source is already stored, which is how
        // continuePlay, seekAsync and resumeAsync restart playback.
        if (null == cloudSource && null == openRecordSource) {
            showExcetion(openRecordStreamInvalid())
            playListener.onPlayFailure(100005, "source is valid")
            return
        }
        if (null != cloudSource) {
            openRecordSource = cloudSource
        }
        isSurfaceValid {
            // A stream that is already playing is stopped first so the new one starts in a fresh
            // session.
            if ("PLAYING" == playState) {
                presenter.stopPlay()
            }
            // Unlike the cloud path, the timer here starts before the parameters are checked.
            startPlayTime = System.currentTimeMillis()
            presenter.apply {
                // openRecordSource is non-null at this point because of the early return above, so
                // the assertions cannot fail on a valid entry.
                setSEnhanceMode(openRecordSource!!.noiseLevel)
                setEnableHWDecode(openRecordSource!!.isSupportHardDecoding())
            }
            (playListener as ComPlayListener).onPlayLoading(
                PLAY_TIMEOUT,
                openRecordLoadingTimeout(this@LCComPlugin)
            )
            // The concrete source type picks both the parameter check and the block that is handed
            // to isParamValid together with that check's result.
            when (val source = openRecordSource) {
                is LCOpenCloudSource -> {
                    isParamValid(openRecordCloudCheck(source)) {
                        openRecordCloudFail(presenter, source)
                    }
                }
                is LCOpenDevFileSource -> {
                    isParamValid(openRecordFileCheck(source)) {
                        openRecordFileFail(presenter, source)
                    }
                }
                is LCOpenDevTimeSource -> {
                    isParamValid(openRecordTimeCheck(source)) {
                        openRecordTimeFail(presenter, source)
                    }
                }
                else -> showExcetion(openRecordUnsupported())
            }
        }
    }

    /**
     * 播放云录像片段
     */
    override fun playCloudRecordStream(cloudSource: LCCloudSource?) {
        // As with the other play methods, a null argument reuses the stored playSource, and with
        // neither present the call reports failure and stops.
        if (null == cloudSource && null == playSource) {
            showExcetion(cloudRecordStreamInvalid())
            playListener.onPlayFailure(100005, "source is valid")
            return
        }
        if (null != cloudSource) {
            playSource = cloudSource
        }
        isSurfaceValid {
            if ("PLAYING" == playState) {
                presenter.stopPlay()
            }
            // The stored source is cast to LCCloudSource, so this path expects playSource to be a
            // cloud source when called without an argument.
            val source = playSource as LCCloudSource
            isParamValid(cloudRecordCheck(source)) {
                startPlayTime = System.currentTimeMillis()
                presenter.apply {
                    setSEnhanceMode(source.noiseLevel)
                    setEnableHWDecode(source.isSupportHardDecoding())
                    // A non-zero handle means an existing stream can be attached to directly;
                    // onPlaySuccess sets it back to 0, so this branch is taken only until the
                    // first successful start.
                    if (source.handle != 0L) {
                        (playListener as ComPlayListener).onPlayLoading(
                            PLAY_TIMEOUT,
                            cloudPlayLoadingStart(this@LCComPlugin)
                        )
                        playStreamByHandle(
                            source.handle, source.port, source.did, source.cid, source.pid
                        )
                    } else {
                        (playListener as ComPlayListener).onPlayLoading(
                            PLAY_TIMEOUT,
                            cloudPlayLoadingRetry(this@LCComPlugin)
                        )
                        // Cloud-disk recordings go through a separate presenter call that also
                        // takes bindDid; region, recordPath and psk must be non-null on both
                        // branches or the assertions throw.
                        if (source.isCloudDiskRecord()) {
                            playCloudDiskRecordStream(
                                source.pid,
                                source.did,
                                source.bindDid,
                                source.cid,
                                source.recordId,
                                source.cloudRecordType,
                                source.region!!,
                                source.recordPath!!,
                                source.hlsType,
                                source.offsetTime,
                                source.encryptMode,
                                source.timeout,
                                source.speed,
                                source.psk!!
                            )
                        } else {
                            // The regular cloud call passes a literal 0 where the disk call passes
                            // encryptMode, and adds frame rate, m3u path, uid, ak, file token,
                            // expiry and stream address.
                            playCloudRecordStream(
                                source.pid,
                                source.did,
                                source.cid,
                                source.recordId,
                                source.cloudRecordType,
                                source.region!!,
                                source.recordPath!!,
                                source.hlsType,
                                source.offsetTime,
                                0,
                                source.timeout,
                                source.speed,
                                source.psk!!,
                                source.playframeRate,
                                source.m3uPath,
                                source.uid,
                                source.ak,
                                source.fileToken,
                                source.expireTime,
                                source.streamAddr
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放设备录像片段
     */
    override fun playDeviceRecordStream(devSource: BaseDevSource?) {
        if (null == devSource && null == playSource) {
            showExcetion(deviceRecordStreamInvalid())
            playListener.onPlayFailure(100005, "source is valid")
            return
        }
        if (null != devSource) {
            playSource = devSource
        }
        isSurfaceValid {
            if ("PLAYING" == playState) {
                presenter.stopPlay()
            }
            (playListener as ComPlayListener).onPlayLoading(
                PLAY_TIMEOUT,
                deviceRecordLoadingTimeout(this@LCComPlugin)
            )
            startPlayTime = System.currentTimeMillis()
            presenter.apply {
                // playSource was set or checked non-null above, so this assertion holds for every
                // call that gets past the early return.
                val devSource = playSource!!
                setSEnhanceMode(devSource.noiseLevel)
                setEnableHWDecode(devSource.isSupportHardDecoding())
                // Each supported device source type gets its own check and start block; network
                // and IP sources receive the plugin itself rather than the presenter.
                when (devSource) {
                    is LCFileDevSource -> {
                        isParamValid(deviceFileCheck(devSource)) {
                            deviceFileFail(devSource, presenter)
                        }
                    }
                    is LCTimeDevSource -> {
                        isParamValid(deviceTimeCheck(devSource)) {
                            deviceTimeFail(devSource, presenter)
                        }
                    }
                    is LCNetDevSource -> {
                        isParamValid(deviceNetCheck(devSource)) {
                            deviceNetFail(this@LCComPlugin, devSource)
                        }
                    }
                    is LCIPDevSource -> {
                        isParamValid(deviceIpCheck(devSource)) {
                            deviceIpFail(this@LCComPlugin, devSource)
                        }
                    }
                    else -> {
                        // Any other BaseDevSource subtype is reported to the listener as a failure
                        // with code 100004.
                        playListener.onPlayFailure(100004, "timeout")
                    }
                }
            }
        }
    }

    /**
     * 获取流句柄
     */
    override fun getStreamHandle(): LongArray {
        // Only a cloud source that is playing in a window gives a real handle; every other case
        // returns two zeros.
        return when (playSource) {
            is LCCloudSource -> {
                if (("PLAYING" == playState) && (null != playWindow)) {
                    // The port is passed as a one-element array starting at 1, and whatever
                    // port[0] holds after the call is returned first, with the handle second.
                    val port = longArrayOf(1L)
                    val handle = presenter.getStreamHandle(port)
                    longArrayOf(port[0], handle)
                } else {
                    LongArray(2)
                }
            }
            else -> LongArray(2)
        }
    }

    /**
     * 设置播放倍速
     */
    override fun setPlaySpeed(cloudSpeed: Float) {
        // Nothing changes without a source or a play window, so the stored speed is only updated
        // when the presenter can apply it too.
        if ((null == playSource && null == openRecordSource) || null == playWindow) {
            return
        }
        playSource?.speed = cloudSpeed
        openRecordSource?.speed = cloudSpeed
        presenter.setPlaySpeed(cloudSpeed)
    }

    /**
     * 继续播放
     */
    override fun continuePlay() {
        // An active or paused stream is continued in place; while loading nothing happens;
        // otherwise playback restarts from the stored source.
        if ("PLAYING" == playState || "PAUSE" == playState) {
            presenter.continuePlayAsync()
        } else if ("LOADING" != playState) {
            // playSource takes priority: openRecordSource is used only when playSource is neither
            // a cloud nor a device source.
            when (playSource) {
                is LCCloudSource -> {
                    playCloudRecordStream()
                }
                is BaseDevSource -> {
                    playDeviceRecordStream()
                }
                else -> if (openRecordSource != null) {
                    playOpenRecordStream()
                }
            }
        }
    }

    /**
     * 获取播放倍速
     */
    override fun getPlaySpeed(): Float {
        // Without a source or window the method reports normal speed 1 rather than asking the
        // presenter.
        if ((null == playSource && null == openRecordSource) || null == playWindow) {
            return 1f
        }
        return presenter.playSpeed
    }

    /**
     * 快进快退回滚
     */
    override fun seekAsync(playTime: Long) {
        // Seeking needs a live or paused stream in a window; otherwise the stored source is
        // replayed from the start of its own parameters, and a loading stream is left alone.
        if (("PLAYING" == playState || "PAUSE" == playState) && null != playWindow) {
            presenter.seekAsync(playTime)
        } else if ("LOADING" != playState) {
            when (playSource) {
                is LCCloudSource -> {
                    playCloudRecordStream()
                }
                is BaseDevSource -> {
                    playDeviceRecordStream()
                }
                else -> if (openRecordSource != null) {
                    playOpenRecordStream()
                }
            }
        }
    }


    /**
     * 播放暂停
     */
    override fun pauseAsync() {
        // Pausing is only allowed while playing in a window; any other state is reported through
        // showExcetion.
        if ("PLAYING" == playState && null != playWindow) {
            presenter.pauseAsync()
        } else {
            showExcetion(pauseAsyncError())
        }
    }

    /**
     * 播放恢复
     */
    override fun resumeAsync() {
        // Only a paused stream is resumed in place; a stream that is already playing or loading is
        // left untouched.
        if ("PAUSE" == playState && null != playWindow) {
            presenter.resumeAsync()
        } else if ("LOADING" != playState && "PLAYING" != playState) {
            // The restart order matches continuePlay: cloud source, then device source, then the
            // open record source.
            when (playSource) {
                is LCCloudSource -> {
                    playCloudRecordStream()
                }
                is BaseDevSource -> {
                    playDeviceRecordStream()
                }
                else -> if (openRecordSource != null) {
                    playOpenRecordStream()
                }
            }
        }
    }
}
