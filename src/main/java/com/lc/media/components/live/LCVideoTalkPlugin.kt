/*
 * Combines a camera, a video encoder and a talk session into one video-talk plugin. Camera preview
 * frames arrive in onPreview and go to the encoder. The encoder's output sink pushes encoded data
 * into talkPlugin together with its media type and soft-encode flag. Camera status strings go
 * through the callback set in init, which forces a key frame on "OPENING" and then passes the
 * status to every registered listener. openCamera sizes and starts the encoder after the camera
 * opens, closeCamera reverses that, and both switch talk video on or off.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.Surface
import com.lc.media.videotalk.listener.Camera2Listener
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.encoder.VideoEncoder
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCVideoTalkPlugin(context: Context,
                        val softEncodeMode: Boolean,
                        val width: Int = 240,
                        val height: Int = 320,
                        val encodingChanged: (Boolean) -> Unit = {})
    : LCLivePlugin(context), ILCVideoTalkPlugin, Camera2Listener {

    companion object {
        private const val TAG = "LCVideoTalkPlugin"
    }

    private val talkPlugin by lazy { LCTalkPlugin() }

    // The encoder gets three lambdas: a check that reads talkPlugin.isTalking, a sink that hands
    // its (type, data, isSoftEncode) on to pushMediaData in that order, and a pass-through of
    // encoding changes to encodingChanged.
    private val videoEncoder by lazy {
        VideoEncoder(softEncodeMode,
            {
                talkPlugin.isTalking()
            },
            { type, data, isSoftEncode -> talkPlugin.pushMediaData(type, data, isSoftEncode) },
            {
                encodingChanged.invoke(it)
            })
    }
    //摄像头
    private val cameraManager by lazy {
        // The camera requests the constructor's width and height, 240 by 320 by default; this
        // plugin is passed as the Camera2Listener that receives preview frames.
        LCCameraManager(context, this, width, height)
    }

    // Listeners added through cameraCallback are never removed, and each one gets every status in
    // the order it was registered.
    private val cameraStatusCallbacks = arrayListOf<((String) -> Unit)>()

    init {
        // Touching cameraManager here forces its lazy creation during construction, so the status
        // callback is in place before any camera call.
        cameraManager.cameraCallback = {
            LCMediaLogger.log(4, TAG, "cameraCallback:$it")
            // A freshly opened camera needs a key frame before the encoder output is usable
            if (it == "OPENING") {
                videoEncoder.isKeyframe = true
            }
            cameraStatusCallbacks.forEach { fn ->
                fn.invoke(it)
            }
        }
    }

    override fun addObserver(observer: LCTalkObserver) {
        talkPlugin.addObserver(observer)
    }

    override fun cameraCallback(cameraCallback: (String) -> Unit) {
        cameraStatusCallbacks.add(cameraCallback)
    }

    // Only an LCLiveSource gets fresh audio and video sample configs; any other source, or null,
    // goes to the base class unchanged.
    override fun playDeviceRTStream(realSource: LCRealSource?) {
        (realSource as? LCLiveSource)?.apply {
            setAudioSampleCfg(AudioSampleCfg())
            setVideoSampleCfg(VideoSampleCfg(cameraManager.mPreviewSize.height, cameraManager.mPreviewSize.width, 2, 2, 15, cameraManager.isOpenCamera))
        }
        super.playDeviceRTStream(realSource)
    }

    override fun startTalk(talkSource: LCTalkSource) {
        // Preview height is passed first and width second, the same swap openCamera applies to the
        // encoder, so the advertised config matches the encoded frame size.
        talkSource.videoSampleCfg = VideoSampleCfg(cameraManager.mPreviewSize.height, cameraManager.mPreviewSize.width, 2, 2, 15, cameraManager.isOpenCamera)
        talkPlugin.startTalk(talkSource)
    }

    override fun isP2PTalk(): Boolean {
        return talkPlugin.isP2PTalk()
    }

    override fun getStreamMode(): Int {
        return talkPlugin.getStreamMode()
    }

    override fun getTalkState(did: String?, cid: Int, pid: String): String? {
        return talkPlugin.getTalkState(did, cid, pid)
    }

    override fun isTalking(): Boolean {
        return talkPlugin.isTalking()
    }

    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    override fun openCamera(surface: Surface?) {
        // The preview size is read only after openCamera, so the encoder is sized to the preview
        // the camera chose, with height used as the encode width.
        cameraManager.openCamera(surface)
        videoEncoder.codeWidth = cameraManager.mPreviewSize.height
        videoEncoder.codeHeight = cameraManager.mPreviewSize.width
        videoEncoder.startEncode()
        talkPlugin.enableTalkVideo(true)
    }

    override fun isOpenCamera(): Boolean {
        return cameraManager.isOpenCamera
    }

    override fun closeCamera() {
        cameraManager.closeCamera()
        videoEncoder.stopEncode()
        talkPlugin.enableTalkVideo(false)
    }
    /**
     * 开始采集语音
     */
    override fun startAudioCapture() {
        talkPlugin.setSampleAudio(true)
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return talkPlugin.setSound(isOpen)
    }
    /**
     * 停止采集语音
     */
    override fun stopAudioCapture() {
        talkPlugin.setSampleAudio(false)
    }

    override fun cameraFliping() {
        cameraManager.cameraFliping()
    }

    override fun setVideoRecordPath(path: String) {
        videoEncoder.setVideoRecordPath(path)
    }

    override fun setAudioRecordPath(path: String?) {
    }

    @Throws(InterruptedException::class)
    override fun onPreview(data: ByteArray) {
        videoEncoder.putYUVData(data)
    }

    // The steps run in order inside one runCatching; an exception from any of them ends the block
    // and is only printed.
    override fun onDestroy() {
        super.onDestroy()
        runCatching {
            videoEncoder.release()
            cameraManager.closeCamera()
            talkPlugin.onDestory()
        }.onFailure {
            it.printStackTrace()
        }
    }

}
