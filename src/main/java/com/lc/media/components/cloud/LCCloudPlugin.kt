/*
 * Runs cloud-recording playback for one play window. playCloudRecordStream checks the source,
 * stores it in playSource, and passes its fields to the presenter. It picks one of three paths: an
 * existing handle, a cloud-disk record, or a regular record. An internal observer, registered at
 * construction, handles success, failure, speed-change and finish callbacks. Seek, pause, resume,
 * speed and stream-handle calls check the string playState and playWindow before forwarding to the
 * presenter. playSource and startPlayTime are shared between the start path and the observer
 * callbacks.
 */
package com.lc.media.components.cloud

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.cloud.listener.CloudPlayListener
import com.lc.media.components.cloud.observer.LCCloudObserver
import com.lc.media.components.cloud.presenter.LCCloudPresenter
import com.lc.media.components.ui.LCGestureCallback

class LCCloudPlugin(context: Context) :
    BasePlayPlugin<LCCloudObserver, CloudPlayListener, LCCloudPresenter>(context), ILCCloudPlugin {

    companion object {
        /**
         * Timeout handed to onPlayLoading on both non-handle and handle start paths.
         */
        private const val PLAY_TIMEOUT = 25000L
    }

    /**
     * Assigning a source also pushes its windowConfig, when present, to setWindowConfig. Assigning
     * null leaves the previous window config applied.
     */
    var playSource: LCCloudSource? = null
        set(value) {
            field = value
            value?.run {
                windowConfig?.let {
                    setWindowConfig(it)
                }
            }
        }
    /**
     * Holds the start timestamp while loading. onPlaySuccess replaces it with the elapsed time: a
     * start at 1000 and success at 3500 leaves 2500, which debugInfo reports.
     */
    private var startPlayTime = 0L

    override var debugInfo: String
        get() {
            // Stays empty when no source is set. Otherwise the tag shows the hardware or software
            // decoding flag and whether curStreamMode equals 4.
            val sb = StringBuffer()
            if (playSource != null) {
                sb.append("IOT")
                sb.append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                sb.append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                sb.append("MTS:")
                sb.append("HTTPS:")
                sb.append("ENCRYPT-play")
                sb.append("耗时:$startPlayTime")
            }
            return sb.toString()
        }

    init {
        // Observer that keeps playSource and the presenter consistent with playback events coming
        // from the player.
        internalObserver = object : LCCloudObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // Clearing handle and port after success means a later restart with the same
                // source takes the record branch instead of reusing the handle, since the branch
                // tests handle != 0L.
                playSource?.run {
                    handle = 0
                }
                playSource?.run {
                    port = 0
                }

                playSource?.run {
                    // Reapplies the stored speed so a speed chosen earlier carries into the newly
                    // started stream.
                    presenter.setPlaySpeed(speed, true)
                }
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                playSource?.run {
                    // Keeps the source speed in step so the next restart or success reapplies it.
                    speed = nSpeed
                }
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                presenter.errorPlay()
                // Same reset as on success, so a retry does not reuse a failed handle.
                playSource?.handle = 0
                playSource?.port = 0
            }

            override fun onCloudPlayFinished(winId: Int) {
                super.onCloudPlayFinished(winId)
                presenter.stopPlay(true, false)
            }
        }
        // Registered in the constructor, before any playback call, so no callback is missed.
        addObserver(internalObserver!!)

        debugInfo = ""
    }

    override fun createPresenter(): LCCloudPresenter = LCCloudPresenter()

    override fun createPlayListener(): CloudPlayListener = CloudPlayListener(handler)

    override fun createGestureCallback(): LCGestureCallback {
        // Uses window id 0 when no play window is attached.
        return LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    override fun playCloudRecordStream(cloudSource: LCCloudSource?) {
        // Fails only when neither the argument nor a stored source exists. A null argument with a
        // stored source replays the stored one, which resumeAsync relies on.
        if (cloudSource == null && playSource == null) {
            showExcetion {
                "cloudSource is valid, please invoke method setCloudSource first"
            }
            playListener.onPlayFailure(
                100005,
                "source is valid"
            )
            return
        }
        // A non-null argument replaces the stored source, which also runs the setter's
        // window-config step.
        cloudSource?.run {
            playSource = this
        }
        isSurfaceValid {
            // Stops the running stream before a new one is started on the same window.
            if (playState == "PLAYING") {
                presenter.stopPlay()
            }
            // Snapshot so the lambdas below work on one source even if playSource is reassigned
            // meanwhile.
            val sourceTemp = playSource

            isParamValid({
                    // A non-empty did implies sourceTemp is non-null, which the !! on the next
                    // lines depends on.
                    !sourceTemp?.did.isNullOrEmpty()
                }
            ) {
                startPlayTime = System.currentTimeMillis()
                presenter.run {
                    setSEnhanceMode(sourceTemp!!.noiseLevel)
                    setEnableHWDecode(sourceTemp.isSupportHardDecoding)
                    // A nonzero handle reuses an existing stream. The observer zeroes the handle
                    // after success or failure.
                    if (sourceTemp.handle != 0L) {
                        playListener.onPlayLoading(PLAY_TIMEOUT) {
                            showExcetion {
                                "Cloud play failure by param handle, info: see return method onPlayFailure"
                            }
                        }
                        playStreamByHandle(
                            sourceTemp.handle, sourceTemp.port, sourceTemp.did, sourceTemp.cid,
                            sourceTemp.pid
                        )
                    } else {
                        playListener.onPlayLoading(PLAY_TIMEOUT) {
                            showExcetion {
                                "Cloud play failure by stream m3u, info: see return method onPlayFailure"
                            }
                        }
                        // For both record paths, region, recordPath and psk must be non-null or
                        // the !! throws NullPointerException.
                        if (sourceTemp.isCloudDiskRecord) {
                            playCloudDiskRecordStream(
                                sourceTemp.pid, sourceTemp.did, sourceTemp.bindDid, sourceTemp.cid,
                                sourceTemp.recordId, sourceTemp.cloudRecordType,
                                sourceTemp.region!!, sourceTemp.recordPath!!, sourceTemp.hlsType,
                                sourceTemp.offsetTime, sourceTemp.encryptMode, sourceTemp.timeout,
                                sourceTemp.speed, sourceTemp.psk!!
                            )
                        } else {
                            playCloudRecordStream(
                                sourceTemp.pid, sourceTemp.did, sourceTemp.cid, sourceTemp.recordId,
                                sourceTemp.cloudRecordType,
                                sourceTemp.region!!, sourceTemp.recordPath!!, sourceTemp.hlsType,
                                sourceTemp.offsetTime, 0, sourceTemp.timeout,
                                sourceTemp.speed, sourceTemp.psk!!, sourceTemp.m3uPath, sourceTemp.uid,
                                sourceTemp.ak, sourceTemp.fileToken, sourceTemp.expireTime,
                                sourceTemp.streamAddr
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getStreamHandle(): LongArray {
        // On the playing path, error[0] starts at 1 and the presenter may overwrite it, giving
        // [code, handle]. Otherwise the result is the single element [2], so callers can tell the
        // cases apart by length.
        val error = LongArray(1)
        return if (playState == "PLAYING" && playWindow != null) {
            error[0] = 1
            val streamHandle = presenter.getStreamHandle(error)
            longArrayOf(error[0], streamHandle)
        } else {
            showExcetion {
                "GetStreamHandle failure, info:be sure playState equals PlayState.PLAYING and playWindow is not null"
            }
            error[0] = 2
            longArrayOf(error[0])
        }
    }

    override fun setPlaySpeed(cloudSpeed: Float) {
        // Does nothing without a source or window, so the speed is neither stored nor applied.
        playSource?.run {
            if (playWindow != null) {
                this.speed = cloudSpeed
                presenter.setPlaySpeed(cloudSpeed)
            }
        }
    }

    override fun getPlaySpeed(): Float {
        // Reports 1.0 whenever there is no source or no window.
        return playSource?.run {
            if (playWindow != null) {
                presenter.playSpeed
            } else {
                1.0F
            }
        } ?: 1.0F
    }

    override fun seekAsync(playTime: Long) {
        // Seeking is forwarded only while PLAYING with a window; otherwise it only reports through
        // showExcetion.
        if (playState == "PLAYING" && playWindow != null) {
            presenter.seekAsync(playTime)
        } else {
            showExcetion {
                "SeekAsync failure, info:be sure playState equals PlayState.PLAYING and playWindow is not null"
            }
        }
    }

    override fun pauseAsync() {
        if (playState == "PLAYING" && playWindow != null) {
            presenter.pauseAsync()
        } else {
            showExcetion {
                "PauseAsync failure, info:be sure playState equals PlayState.PLAYING and playWindow is not null"
            }
        }
    }

    override fun resumeAsync() {
        // PAUSE with a window resumes. LOADING and PLAYING are ignored. Any other state, including
        // PAUSE without a window, restarts from the stored playSource, or fails if none is set.
        when {
            (playState == "PAUSE" && playWindow != null) -> {
                presenter.resumeAsync()
            }
            (playState == "LOADING" || playState == "PLAYING") -> {
                //播放中不处理
            }
            else -> {
                //状态未知，使用初始化加载流程
                playCloudRecordStream()
            }
        }
    }
}
