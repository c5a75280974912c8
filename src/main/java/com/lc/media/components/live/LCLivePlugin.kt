/*
 * Drives real-time stream playback. Assigning playSource stores the source and copies its window
 * config. playDeviceRTStream stops any current stream, starts the loading timeout, applies decoder
 * settings and then calls the presenter method that matches the source's subtype. The observer
 * registered in init reacts to success and failure by clearing the LCLiveSource P2P handle and
 * port and by setting private-data rendering. startPlayTime is shared state: it is set when
 * playback starts, turned into elapsed milliseconds on success and shown by debugInfo.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.presenter.LCLivePresenter
import com.lc.media.components.live.source.LCDHLiveSource
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.live.LCLiveGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.LCMediaLog
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_Login

/**
 * @description:实时播放主逻辑类
 */
open class LCLivePlugin(context: Context) :
    BasePlayPlugin<LCLiveObserver, LivePlayListener, LCLivePresenter>(context), ILCLivePlugin {
    companion object {
        private const val TAG = "LCLivePlugin"
        /**
         * 35 000 ms, passed to onPlayLoading; when that timeout fires, its callback stops
         * playback.
         */
        private const val PLAY_TIMEOUT = (30 + 5) * 1000L

    }


    /**
     * 播放源信息
     */
    var playSource: LCRealSource? = null
        set(value) {
            field = value
            // Assigning null keeps the plugin's previous window config, because only a non-null
            // windowConfig is applied.
            value?.windowConfig?.let {
                this.setWindowConfig(it)//将每个控件的参数按照插件复制
            }
        }


    init {
        // The observer is kept as internalObserver and also registered through addObserver.
        internalObserver = object : LCLiveObserver() {
            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                presenter.errorPlay()
                (playSource as? LCLiveSource)?.apply {
                    // Resetting the handle to 0 makes the next playDeviceRTStream take the
                    // playRealTimeStream branch instead of playStreamByHandle.
                    setStreamHandler(0L)
                    setPlayport(0L)
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                (playSource as? LCLiveSource)?.apply {
                    // A stored P2P handle is used for one start only; it is cleared after a
                    // successful start too.
                    setStreamHandler(0L)
                    setPlayport(0L)
                    // LCLiveSource enables private-data rendering only when it supports bounding
                    // boxes, while LCOpenLiveSource uses its targetDetectFrame flag.
                    presenter.setRenderPrivateData(isSupportBoundingBox())
                }
                (playSource as? LCOpenLiveSource)?.apply {
                    presenter.setRenderPrivateData(targetDetectFrame)
                }

                // Turns the start timestamp into elapsed time, e.g. a start at 1000 ms and success
                // at 3500 ms leaves 2500.
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }


        }.also { addObserver(it) }

    }

    /**
     * Holds a timestamp while loading and a duration after success; debugInfo prints whichever
     * value is current.
     */
    private var startPlayTime = 0L;

    override fun createPlayListener(): LivePlayListener {
        return object : LivePlayListener(handler) {
            override fun getNETSDKError(): String? {
                // Asks LCSDK_Login for the error number of the source's device id; "-1" is
                // returned when there is no source, no did or no number.
                val err = playSource?.let {
                    it.did?.let {
                        LCSDK_Login.getInstance().getErrNo(it)
                    }
                }?.toString()
                return err ?: "-1"
            }


        }
    }

    override fun createPresenter(): LCLivePresenter {
        return LCLivePresenter()
    }

    override fun createGestureCallback(): LCLiveGestureCallback {
        // Window id 0 is used when no play window is attached.
        return LCLiveGestureCallback(playWindow?.getWinId() ?: 0, presenter, playListener)
    }

    /**
     * 控件直接赋值播放，不需要走相关播放流程
     */
    override fun prepareLiveSource(realSource: LCRealSource) {
        // Only stores the source and reports success at once; no stream is opened.
        playSource = realSource
        playListener.onPrepareSuccess()
    }

    /**
     * 展示OSD
     */
    override fun setRenderPrivateData(bEnable: Boolean) {
        presenter.setRenderPrivateData(bEnable)
    }

    override fun playDeviceRTStream(realSource: LCRealSource?) {
        // Fails with 100005 only when both the argument and the stored source are null; a null
        // argument replays the stored source.
        if (realSource == null && playSource == null) {
            showExcetion { "playDeviceRTStream: play source is null" }
            playListener.onPlayFailure(100005, "source is valid")
            return
        }
        realSource?.let {
            // A new source replaces the stored one, so its window config is applied through the
            // setter.
            playSource = realSource
        }
        // The play steps are handed as a block to isSurfaceValid.
        isSurfaceValid {
            // A stream that is already playing is stopped before the new one starts.
            if (playState == "PLAYING") {
                presenter.stopPlay()
            }
            // 超时后停止播放
            playListener.onPlayLoading(PLAY_TIMEOUT) {
                presenter.stopPlay()
            }
            //设置算法增强
            startPlayTime = System.currentTimeMillis()
            presenter.setSEnhanceMode(playSource!!.noiseLevel)
            //设置硬解状态
            presenter.setEnableHWDecode(playSource!!.isSupportHardDecoding)
            playSource?.apply {

                // Every branch calls the presenter only when did is non-empty; a source of any
                // other type starts nothing, although the timeout and decoder settings are already
                // applied.
                if (this is LCIPLiveSource) {
                    isParamValid({
                        !did.isNullOrEmpty()
                    }, {
                        presenter.playIPLiveStream(this)
                    })

                } else if (this is LCDHLiveSource) {
                    isParamValid({
                        !did.isNullOrEmpty()
                    }, {
                        presenter.playDHLiveStream(this)
                    })
                } else if (this is LCLiveSource) {
                    LCMediaLog.showLog { "LCLiveSource: $this" }
                    isParamValid({
                        !did.isNullOrEmpty()
                    }, {
                        //开始播放实时视频
                        val iVtdu = LCSDKPlayHelper.getEncryptMode(getEncryptMode())
                        //已有P2P码流句柄时直接按句柄播放
                        if (getStreamHandler() != 0L) {
                            // Builds a P2P URI for the existing handle: stream index 0 for the
                            // main stream and 1 otherwise.
                            val pPlayUri = com.lorreno.lcsdk.utils.Utils.buildOptionalP2PUri(
                                cid,
                                if (isMainStream()) 0 else 1,
                                iVtdu,
                                isSharedLinkMode(),
                                0,
                                getImageSize(),
                                1
                            )
                            presenter.playStreamByHandle(
                                getStreamHandler(),
                                getPlayport(),
                                pPlayUri,
                                did,
                                cid,
                                pid,
                                getForceMts()
                            )
                        } else {
                            //计算psk
                            var keyMD5 = if (!LCMediaConfig.isEasy4ip)
                                LCSDKPlayHelper.getMd5Psk(did, psk, getEncryptMode())
                            else
                                MD5Helper.encryptPsk(psk)

                            presenter.playRealTimeStream(
                                this,//自定义的类型播放表示
                                if (isAnHeng) 4 else iVtdu,//安恒模式为4，否则为加密方式
                                iVtdu,//加密方式
                                pid,
                                did,
                                cid,
                                getImageSize(),
                                getAuthName()!!,
                                getAuthPassword()!!,
                                isMainStream(),
                                keyMD5,
                                getProtocolMode(),
                                getForceMts(),
                                isSharedLinkMode(),
                                isSkipAuth(),
                                isTls(),
                                isThrowP2pAuthErr(),
                                getStreamEntryAddr(),
                                getStreamUrlV4(),
                                getSalt(),
                                if (isQuic()) "1" else "0"
                            )
                        }
                    })
                } else if (this is LCOpenLiveSource) {
                    isParamValid({
                        !did.isNullOrEmpty()
                    }, {
                        presenter.playOpenLiveStream(this)
                    })
                }
            }

        }
    }

    override fun getStreamHandle(): LongArray {
        // Returns [0, 0] when nothing is playing or no window is attached.
        if (playState != "PLAYING" || playWindow == null) {
            showExcetion { "getStreamHandle: not playing" }
            return LongArray(2)
        }
        // Private-data rendering is turned off before the handle is taken.
        presenter.setRenderPrivateData(false)
        // The one-element array is seeded with 1 and handed to the presenter; whatever it holds
        // afterwards is returned as the port.
        val pPort = LongArray(1)
        pPort[0] = 1L
        val streamHandle: Long = presenter.getStreamHandle(pPort)
        // The result layout is [port, stream handle].
        val result = LongArray(2)
        result[0] = pPort[0]
        result[1] = streamHandle
        return result
    }

    override fun setOpenPTZ(isOpenPTZ: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "setOpenPTZ:$isOpenPTZ  winId:$winId")
        (gestureCallback as? LCLiveGestureCallback)?.isOpenPTZ = isOpenPTZ
    }

    /**
     *获取底层拉流信息
     */
    override var debugInfo: String = ""
        get() {

            // Rebuilt on every read, so the "" backing value is never returned. An IP source with
            // software decoding, no AH mode and the main stream gives "IOTS-No-AH-" + link type +
            // "-0耗时:" + startPlayTime; any other source type gives "".
            val buffer = StringBuffer()
            if (playSource is LCIPLiveSource) {
                buffer.append("IOT")
                    .append(if (!playSource!!.isSupportHardDecoding) "S-" else "H-")
                    .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    .append(playSource!!.did?.let { presenter.getPlayLinkType(it, playSource!!.pid) } ?: "")
                    .append(if ((playSource as LCIPLiveSource).isMainStream()) "-0" else "-1")
                    .append("耗时:${startPlayTime}")
            } else if (playSource is LCDHLiveSource) {
                buffer.append("IOT")
                    .append(if (!playSource!!.isSupportHardDecoding) "S-" else "H-")
                    .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    .append(playSource!!.did?.let { presenter.getPlayLinkType(it, playSource!!.pid) } ?: "")
                    .append(if ((playSource as LCDHLiveSource).isMainStream()) "-0" else "-1")
                    .append("耗时:${startPlayTime}")
            } else if (playSource is LCLiveSource) {
                // LCLiveSource also reports HTTPS when the protocol mode is 1 and NO-ENCRYPT when
                // the encrypt mode is 0.
                buffer.append("IOT")
                    .append(if (!playSource!!.isSupportHardDecoding) "S-" else "H-")
                    .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    .append(playSource!!.did?.let { presenter.getPlayLinkType(it, playSource!!.pid) } ?: "")
                    .append(if ((playSource as LCLiveSource).getProtocolMode() == 1) "HTTPS:" else "RTSP:")
                    .append(if ((playSource as LCLiveSource).getEncryptMode() == 0) "NO-ENCRYPT-play" else "ENCRYPT-play")
                    .append(if ((playSource as LCLiveSource).isMainStream()) "-0" else "-1")
                    .append("耗时:${startPlayTime}")
            }
            return buffer.toString()
        }

    override fun continuePlay() {
        // When not playing, the stored source is replayed unless a load is already under way;
        // while PLAYING, the presenter resumes asynchronously.
        if (playState != "PLAYING") {
            if (playState != "LOADING") {
                playDeviceRTStream()
            }
        } else {
            presenter.continuePlayAsync()
        }
    }

}
