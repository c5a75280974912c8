/*
 * Wraps a presenter into a playback plugin for device recordings: a BaseDevSource is stored in
 * playSource, and playDeviceRecordStream hands it to a presenter call chosen by the source's
 * concrete type. An internal observer, registered at construction, feeds results back. It syncs
 * playback speed into the stored source, reports failures to the presenter and stops playback when
 * it finishes. Control methods check the string playState and the play window before calling the
 * presenter. startPlayTime is shared by the start path and the success callback, and debugInfo
 * reports it.
 */
package com.lc.media.components.dev

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.dev.listener.DevPlayListener
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.presenter.LCDevPresenter
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.ui.LCGestureCallback
import com.lorreno.lcsdk.LCSDK_Login

/**
 * ● 视频播放插件
 *
 */

class LCDevPlugin (context: Context): BasePlayPlugin<LCDevObserver, DevPlayListener, LCDevPresenter>(context),
    ILCDevPlugin {

    var playSource: BaseDevSource? = null
        set(value) {
            // The field is stored first, then the window config is applied. A null source or a
            // null windowConfig leaves the current window config unchanged.
            field = value
            value?.windowConfig?.let {
                setWindowConfig(it)
            }
        }

    companion object {
        /**
         * Loading timeout in milliseconds (35 seconds), passed to onPlayLoading together with a
         * callback that stops playback.
         */
        private const val PLAY_TIMEOUT = 35000L
    }

    private var startPlayTime = 0L

    init {
        internalObserver = object : LCDevObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                playSource?.also {
                    // Reapplies the speed kept in the source once a stream starts, so a restarted
                    // playback keeps the last chosen speed.
                    presenter.setPlaySpeed(it.speed, true)
                }
                // Turns the start timestamp into an elapsed time. For example, a start at 1000 ms
                // and success at 1800 ms store 800, which debugInfo shows.
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

            override fun onPlaySpeedChanged(
                winId: Int,
                oSpeed: Float,
                nSpeed: Float
            ) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                playSource?.also {
                    // Keeps the source's speed in step with the player so the success handler can
                    // restore it later.
                    it.speed = nSpeed
                }
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                presenter.errorPlay()
            }

            override fun onDevPlayFinished(winId: Int) {
                super.onDevPlayFinished(winId)
                presenter.stopPlay(true, false)
            }
        }
        addObserver(internalObserver!!)
    }

    /**
     * 重写创建播放监听器
     *
     * @return [DevPlayListener]  播放监听器
     */
    override fun createPlayListener(): DevPlayListener {
        return object : DevPlayListener(handler){
            override fun getNETSDKError(): String {
                // Gives "-1" when there is no source or no did. Otherwise it gives the SDK error
                // number for that did as a string.
                return playSource?.did?.let {
                    LCSDK_Login.getInstance().getErrNo(it)
                }?.toString() ?: "-1"
            }
        }
    }

    /**
     * 重写创建播放器对象并返回
     *
     * @return [LCDevPresenter]  播放器
     */
    override fun createPresenter(): LCDevPresenter {
        return LCDevPresenter()
    }

    /**
     * 重写创建手势回调并返回
     *
     * @return [LCGestureCallback]  手势回调
     */
    override fun createGestureCallback(): LCGestureCallback {
        // Falls back to window id 0 when no play window exists yet.
        return LCGestureCallback(playWindow?.winId ?: 0,presenter, playListener)
    }

    /**
     * 开始播放
     **/
    override fun playDeviceRecordStream(devSource: BaseDevSource?) {
        // Requires a source from either the argument or an earlier call. A null argument reuses
        // the stored source, which resume and continue rely on.
        if (devSource == null && playSource == null) {
            showExcetion { "play source is null" }
            playListener.onPlayFailure(100005, "source is valid")
            return
        }
        if (devSource != null) playSource = devSource
        isSurfaceValid {
            // An active stream is stopped before the new one is started on the same presenter.
            if (playState == "PLAYING") presenter.stopPlay()
            playListener.onPlayLoading(PLAY_TIMEOUT) { presenter.stopPlay() }
            // Records the start time, which the success callback later converts to elapsed time.
            startPlayTime = System.currentTimeMillis()
            presenter.setSEnhanceMode(playSource!!.noiseLevel)
            presenter.setEnableHWDecode(playSource!!.isSupportHardDecoding())
            val source = playSource
            // Dispatches on the source subtype. Each branch runs its presenter call only when did
            // is non-empty.
            when(source) {
                is LCFileDevSource -> { isParamValid({ !source.did.isNullOrEmpty() }, { presenter.playFileRecord(source) }) }
                is LCTimeDevSource -> { isParamValid({ !source.did.isNullOrEmpty() }, { presenter.playTimeRecord(source) }) }
                is LCNetDevSource -> { isParamValid({ !source.did.isNullOrEmpty() }, { presenter.playNetRecord(source) }) }
                is LCIPDevSource -> { isParamValid({ !source.did.isNullOrEmpty() }, { presenter.playIPRecord(source) }) }
                else -> playListener.onPlayFailure(100004, "timeout")
            }
        }
    }

    /**
     * 设置播放速度
     */
    override fun setPlaySpeed(devSpeed: Float) {
        // The call is ignored silently when there is no source or no window.
        if (playSource == null || playWindow == null) {
            return
        }
        this.playSource?.speed = devSpeed
        this.presenter.setPlaySpeed(devSpeed)
    }

    /**
     * 获取倍速播放倍速
     *  */
    override val playSpeed: Float
        get() {
            // Returns 1f whenever there is no source or no window.
            if (!(playSource == null || playWindow == null)) {
                return presenter.getPlaySpeed()
            }
            return 1f
        }

    /**
     * 录像跳转到指定时间
     */
    override fun seekAsync(playTime: Long) {
        // Seeking is only allowed while playing with a window; otherwise it reports an exception
        // and returns.
        if (playState != "PLAYING" || playWindow == null) {
            showExcetion { "seek failed" }
            return
        }
        presenter.seekAsync(playTime)
    }

    /**
     * 暂停
     **/
    override fun pauseAsync() {
        if (playState != "PLAYING" || playWindow == null) {
            showExcetion { "pause failed" }
            return
        }
        presenter.pauseAsync()
    }

    /**
     * 恢复
     **/
    override fun resumeAsync() {
        // From PAUSE with a window, it resumes. From any state other than PLAYING or LOADING, it
        // restarts from the stored source. So "PAUSE" without a window also restarts.
        if (playState == "PAUSE" && playWindow != null) {
            presenter.resumeAsync()
        } else if (playState != "PLAYING" && playState != "LOADING") {
            playDeviceRecordStream()
        }
    }

    /**
     * 继续播放
     **/
    override fun continuePlay() {
        // Unlike resumeAsync, PAUSE goes to the presenter with no window check, and PLAYING also
        // continues.
        if (playState == "PLAYING" || playState == "PAUSE") {
            presenter.continuePlayAsync()
        } else if (playState != "LOADING") {
            playDeviceRecordStream()
        }
    }

    /**
     * Rebuilt on every read from the current source. It is empty for sources other than time and
     * file sources.
     */
    override var debugInfo: String = ""
        get() {
            val info = StringBuffer()
            // With hard decoding, stream mode 4, isOpt 1 and encryptMode 0, the result is
            // "IOTH-AH-" + link type + "HTTPS:NO-ENCRYPT-play耗时:" + elapsed time.
            if (playSource is LCTimeDevSource) {
                info.append("IOT").append(
                    if (playSource!!.isSupportHardDecoding()) "H-" else "S-"
                ).append(
                    if (presenter.curStreamMode == 4) "AH-" else "No-AH-"
                ).append(
                    playSource!!.did?.let {
                        presenter.getPlayLinkType(
                            it,
                            playSource!!.pid
                        )
                    } ?: ""
                ).append(
                    if ((playSource as LCTimeDevSource).isOpt == 1) "HTTPS:" else "RTSP:"
                ).append(
                    if ((playSource as LCTimeDevSource).encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play"
                ).append("耗时:${startPlayTime}")
            } else if (playSource is LCFileDevSource) {
                // Same format as the time-source branch, read from the file source's fields.
                info.append("IOT").append(
                    if (playSource!!.isSupportHardDecoding()) "H-" else "S-"
                ).append(
                    if (presenter.curStreamMode == 4) "AH-" else "No-AH-"
                ).append(
                    playSource!!.did?.let {
                        presenter.getPlayLinkType(
                            it,
                            playSource!!.pid
                        )
                    } ?: ""
                ).append(
                    if ((playSource as LCFileDevSource).isOpt == 1) "HTTPS:" else "RTSP:"
                ).append(
                    if ((playSource as LCFileDevSource).encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play"
                ).append("耗时:${startPlayTime}")
            }
            return info.toString()
        }
}
