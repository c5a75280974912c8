/*
 * Joins a live player, a talk session and the local camera into one video-call plugin. Camera
 * frames go from the camera manager into the video encoder, and the encoder hands each encoded
 * frame to the talk plugin. Player and window events are passed on to the caller's open observers.
 * A key frame is forced each time the camera reports opening and each time a talk succeeds. The
 * init block touches the camera manager, the talk plugin and the live plugin, so those lazy
 * members and the encoder are all built during construction, not on first use.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.encoder.VideoEncoder
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lc.media.videotalk.listener.Camera2Listener
import com.lorreno.lc_common.talk.VideoSampleCfg

/**
 * 音视频通话插件功能集合
 *
 * */
class LCOpenVideoTalkPlugin(
    context: Context,
    private val softEncodeMode: Boolean,
    private val width: Int = 240,
    private val height: Int = 320,
    private val encodingChanged: (Boolean) -> Unit = {},
    private val configFilePath: (String, Int) -> String = { _, _ -> "" },
    private val configVideoPath: (String, Int) -> Array<String> = { _, _ -> arrayOf("", "") }
) : ILCOpenVideoTalkPlugin, Camera2Listener {

    // Talk session wrapper. The encoder reads its state and sends it frames, and init registers an
    // observer on it.
    private val talkPlugin: LCOpenTalkPlugin by lazy { LCOpenTalkPlugin() }

    // Player built with the constructor's context. It supplies the view, playback, snapshots and
    // recording, and init registers its event and window observers.
    private val livePlugin: LCLivePlugin by lazy { LCLivePlugin(context) }

    // The encoder is given three lambdas. One tells whether talkPlugin is talking. One sends each
    // encoded frame to talkPlugin with its media type and soft-encode flag. One forwards encoding
    // changes to the caller's encodingChanged.
    private val videoEncoder: VideoEncoder by lazy {
        VideoEncoder(softEncodeMode, {
            talkPlugin.getTalkState() == "TALKING"
        }, { data, length, isKeyFrame ->
            talkPlugin.sendVideoData(data, length, isKeyFrame)
        }) {
            encodingChanged(it)
        }
    }

    // The camera is sized from the constructor's width and height, which default to 240 by 320.
    // This plugin is its Camera2Listener: onPreview hands each frame to the encoder.
    private val cameraManager: LCCameraManager by lazy { LCCameraManager(context, this, width, height) }

    // Caller callbacks for camera status strings. cameraCallback appends to this list, nothing
    // here removes entries, and they are called in the order they were added.
    private val cameraStatusCallbacks = ArrayList<(String) -> Unit>()

    // Caller observers for play events, added by addLiveObserver. Adding the same observer twice
    // gets it notified twice.
    private val openLiveSources: ArrayList<LCOpenLiveObserver> by lazy { ArrayList<LCOpenLiveObserver>() }

    // Caller observers for gestures on the play window, added by addWindowObserver. Duplicates are
    // notified once per entry.
    private val playWindowObservers: ArrayList<LCOpenGestureObserver> by lazy { ArrayList<LCOpenGestureObserver>() }

    init {
        // The callback is registered at construction, so every status string reaches the key-frame
        // logic and any callbacks added later. The key frame is requested before the callbacks
        // run.
        cameraManager.cameraCallback = {
            LCMediaLogger.log(4, TAG, "cameraCallback:${it}")
            //打开事件
            if (it == "OPENING") {
                //打开时，强制第一次不走B帧编码
                videoEncoder.isKeyframe = true
            }

            cameraStatusCallbacks.onEach { cb ->
                cb.invoke(it)
            }
        }

        // Internal talk observer. It makes the first frame after the talk connects a key frame, so
        // the far end can start decoding.
        talkPlugin.addTalkObserver(object : LCOpenTalkObserver() {
            //通话成功，强制第一次不走B帧编码
            override fun onTalkSuccess() {
                super.onTalkSuccess()
                videoEncoder.isKeyframe = true
            }
        })

        // Adapts LCLiveObserver events to LCOpenLiveObserver. Each override calls super first and
        // then forwards the same winId and arguments to every registered live observer.
        livePlugin.addObserver(object : LCLiveObserver() {


            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                openLiveSources.forEach {
                    it.onPlayLoading(winId)
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                openLiveSources.forEach {
                    it.onPlaySuccess(winId)
                }
            }

            // The info text is dropped. Open observers receive only winId, code and action.
            override fun onPlayFailure(winId: Int, code: String, action: Int, info: String?) {
                super.onPlayFailure(winId, code, action, info)
                openLiveSources.forEach {
                    it.onPlayFailure(winId, code, action)
                }
            }

            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                openLiveSources.forEach {
                    it.onPlayStop(winId)
                }
            }

            override fun onPtzAngleChanged(
                winId: Int,
                rotation: Int,
                horizontalAngle: Double,
                verticalAngle: Double
            ) {
                super.onPtzAngleChanged(winId, rotation, horizontalAngle, verticalAngle)
                openLiveSources.forEach {
                    it.onPtzAngleChanged(winId, rotation, horizontalAngle, verticalAngle)
                }
            }

            override fun onReceiveData(winId: Int, dataLen: Int) {
                super.onReceiveData(winId, dataLen)
                openLiveSources.forEach {
                    it.onReceiveData(winId, dataLen)
                }
            }

            override fun onSoundChanged(winId: Int, isOpen: Boolean) {
                super.onSoundChanged(winId, isOpen)
                openLiveSources.forEach {
                    it.onSoundChanged(winId, isOpen)
                }
            }


            override fun onStreamInfo(winId: Int, step: Int, msg: String?) {
                super.onStreamInfo(winId, step, msg)
                openLiveSources.forEach {
                    it.onStreamInfo(winId, step, msg)
                }
            }

            override fun onNetStatus(winId: Int, url: String?, netType: Int) {
                super.onNetStatus(winId, url, netType)
                openLiveSources.forEach {
                    it.onNetStatus(winId, url, netType)
                }
            }

            override fun onRecordFail(winId: Int) {
                super.onRecordFail(winId)
                openLiveSources.forEach {
                    it.onRecordFail(winId)
                }
            }

            override fun onRecordFinish(winId: Int, path: String, millus: Int) {
                super.onRecordFinish(winId, path, millus)
                openLiveSources.forEach {
                    it.onRecordFinish(winId, path, millus)
                }
            }

            // Recording success is reported to open observers as onRecordStart.
            override fun onRecordSuccess(winId: Int) {
                super.onRecordSuccess(winId)
                openLiveSources.forEach {
                    it.onRecordStart(winId)
                }
            }

            override fun onSnapPicFail(winId: Int) {
                super.onSnapPicFail(winId)
                openLiveSources.forEach {
                    it.onSnapPicFail(winId)
                }
            }

            override fun onSnapPicSuccess(winId: Int, path: String) {
                super.onSnapPicSuccess(winId, path)
                openLiveSources.forEach {
                    it.onSnapPicSuccess(winId, path)
                }
            }

            override fun onIVSInfo(winId: Int, ivsDescriptor: Int) {
                super.onIVSInfo(winId, ivsDescriptor)
                openLiveSources.forEach {
                    it.onIVSInfo(winId, ivsDescriptor)
                }
            }

            override fun onAssistFrameInfo(winId: Int, baseFrame: BaseFrame?) {
                super.onAssistFrameInfo(winId, baseFrame)
                openLiveSources.forEach {
                    it.onAssistFrameInfo(winId, baseFrame)
                }
            }

            override fun onStreamSourceSwitch(winId: Int) {
                super.onStreamSourceSwitch(winId)
                openLiveSources.forEach {
                    it.onStreamSourceSwitch(winId)
                }
            }

            override fun onProgressStatus(winId: Int, msg: String?) {
                super.onProgressStatus(winId, msg)
                openLiveSources.forEach {
                    it.onProgressStatus(winId, msg)
                }
            }

        })

        // Maps window events to gesture callbacks. Last page becomes a left swipe, next page a
        // right swipe, window selection a single click, and translate events become processPan,
        // processPanBegin and processPanEnd.
        livePlugin.addWindowObserver(object : LCPlayWindowObserver() {
            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                playWindowObservers.forEach {
                    it.onDownSwipe(winId)
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                playWindowObservers.forEach {
                    it.onLeftSwipe(winId)
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                playWindowObservers.forEach {
                    it.onRightSwipe(winId)
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                playWindowObservers.forEach {
                    it.onUpSwipe(winId)
                }
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                playWindowObservers.forEach {
                    it.onSingleClick(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                playWindowObservers.forEach {
                    it.onLongUpClick(winId)
                }
            }

            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                playWindowObservers.forEach {
                    it.onDoubleClick(winId)
                }
            }

            override fun onEZoomChanged(winId: Int, scaleFactor: Float) {
                super.onEZoomChanged(winId, scaleFactor)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, scaleFactor)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, type: String) {
                super.onPTZZoomEndEvent(winId, type)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId, type)
                }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach {
                    it.processPan(winId, dx, dy)
                }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.processPanBegin(winId)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.processPanEnd(winId)
                }
            }
        })
    }

    // The returned view comes from the live plugin, with 0 passed as its third argument.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return livePlugin.onCreateView(inflater, container, 0)
    }

    // Goes straight to the talk plugin, so it is notified alongside the internal key-frame
    // observer registered in init.
    override fun addTalkObserver(observer: LCOpenTalkObserver) {
        talkPlugin.addTalkObserver(observer)
    }

    override fun addLiveObserver(observer: LCOpenLiveObserver) {
        openLiveSources.add(observer)
    }

    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.add(observer)
    }

    override fun cameraCallback(cameraCallback: (String) -> Unit) {
        cameraStatusCallbacks.add(cameraCallback)
    }


    // When the source is non-null, any audio or video config it already had is replaced. The video
    // config passes the preview height first and the width second, so a 640x480 preview gives 480,
    // 640. The camera-open flag is read at call time. A null source is still passed to
    // playDeviceRTStream unchanged.
    override fun playRtspReal(openLiveSource: LCOpenLiveSource?) {
        //默认音频参数
        openLiveSource?.let {
            it.audioSampleCfg = AudioSampleCfg()

            //视频默认使用预览宽高
            it.videoSampleCfg = VideoSampleCfg(
                cameraManager.mPreviewSize.height,
                cameraManager.mPreviewSize.width,
                2,
                2,
                15, cameraManager.isOpenCamera
            )
        }
        livePlugin.playDeviceRTStream(openLiveSource)
    }

    // isKeepLastFrame is passed through to the player's playStop.
    override fun stopRtspReal(isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)

    }

    override fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        livePlugin.setAdapter(coverViewAdapter)
    }


    // The source gets the same video config as playRtspReal, replacing any preset one. Preview
    // height comes first, and whether the camera is open is read now, so opening the camera later
    // does not update this config. The audio config is left as the caller set it.
    override fun startTalk(talkSource: LCOpenTalkSource) {
        talkSource.videoSampleCfg = VideoSampleCfg(
            cameraManager.mPreviewSize.height,
            cameraManager.mPreviewSize.width,
            2,
            2,
            15, cameraManager.isOpenCamera
        )
        talkPlugin.startTalk(talkSource)
    }

    override fun getTalkState(): String {
        return talkPlugin.getTalkState()
    }

    override fun getPlayState(): String {
        return livePlugin.getPlayState() ?: "STOPPED"
    }

    override fun recoverEZoom() {
        livePlugin.recoverEZoom()
    }

    override fun getEZoomScale(): Float {
        return livePlugin.getEZoomScale()
    }

    // The file path comes from configFilePath, using the did and cid of the current play source.
    // With nothing playing it returns false without calling snapPic. The default lambda yields an
    // empty path.
    override fun snapShot(isCallback: Boolean): Boolean {
        (livePlugin.playSource)?.let {
            return livePlugin.snapPic(configFilePath.invoke(it.did, it.cid), isCallback)
        }
        return false
    }

    // configVideoPath must return at least two entries, because entries 0 and 1 go to startRecord.
    // With nothing playing this does nothing.
    override fun startRecord() {
        (livePlugin.playSource)?.let {
            val arr = configVideoPath.invoke(it.did, it.cid)
            livePlugin.startRecord(arr[0], arr[1])
        }
    }

    override fun stopRecord() {
        livePlugin.stopRecord()
    }

    override fun isRecording(): Boolean {
        return livePlugin.isRecording()
    }


    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    override fun renderVideo(bEnable: Boolean) {
        livePlugin.renderVideo(bEnable)
    }

    // Order matters. The camera opens first, so the encoder size is read from the preview size as
    // it stands after opening. Height goes to the code width and width to the code height,
    // matching the swap in the sample configs. Encoding starts before talk video is enabled.
    override fun openCamera(surface: Surface) {
        //打开
        cameraManager.openCamera(surface)

        videoEncoder.codeWidth = cameraManager.mPreviewSize.height
        videoEncoder.codeHeight = cameraManager.mPreviewSize.width

        videoEncoder.startEncode()

        talkPlugin.enableTalkVideo(true)
    }

    override fun isOpenCamera(): Boolean {
        return cameraManager.isOpenCamera
    }

    // Steps run in reverse of openCamera: the camera closes, then the encoder stops, then talk
    // video is turned off.
    override fun closeCamera() {
        //关闭
        cameraManager.closeCamera()

        videoEncoder.stopEncode()

        talkPlugin.enableTalkVideo(false)
    }

    override fun startAudioCapture() {
        talkPlugin.startSampleAudio()
    }

    override fun playAudio(): Boolean {
        return talkPlugin.playAudio()
    }

    override fun stopAudio(): Boolean {
        return talkPlugin.stopAudio()
    }

    override fun stopAudioCapture() {
        talkPlugin.stopSampleAudio()
    }

    // Each camera preview frame goes to the encoder, which sends it on once encoded.
    @Throws(InterruptedException::class)
    override fun onPreview(data: ByteArray) {
        videoEncoder.putYUVData(data)
    }

    // Switches the camera through the camera manager. The encoder and its size are left untouched.
    override fun toggleCamera() {
        cameraManager.cameraFliping()
    }

    // The link type is looked up by the play source's did and pid, not cid. It returns an empty
    // string when nothing is playing or the presenter gives null.
    override fun getCurrentStreamMode(): String {
        livePlugin.playSource?.let {
            livePlugin.presenter.getPlayLinkType(it.did, it.pid)?.apply {
                return this
            }
        }

        return String()
    }

    // livePlugin.onDestroy runs outside the try. Inside it, any Throwable is caught and printed,
    // and the steps after the one that failed are skipped. For example, a failing encoder release
    // leaves the talk session and the camera as they were.
    override fun uninitPlayWindow() {
        livePlugin.onDestroy()
        try{
            videoEncoder.release()
            stopTalk()

            cameraManager.closeCamera()
            talkPlugin.onDestory()
        }catch (e : Throwable){
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Log tag used for camera status messages in init.
         */
        private const val TAG = "ILCOpenVideoTalkPlugin------------"
    }

}
