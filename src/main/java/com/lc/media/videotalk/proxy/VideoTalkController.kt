/*
 * Wires a camera, a video encoder and the talk SDK proxy into one video intercom controller. The
 * controller passes itself to LCCameraManager as the preview listener, so camera frames come back
 * through onPreview and go to VideoEncoder. VideoEncoder was built around the same proxy that
 * carries the talk session. Camera status strings fan out to every registered callback, and an
 * "OPENING" status first requests a key frame from the encoder. openCamera must run before
 * encoding is useful, because it sets the encoder size from the camera's preview size and starts
 * encoding.
 */
package com.lc.media.videotalk.proxy

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.lc.media.utils.switchMainThread
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.videotalk.encoder.VideoEncoder
import com.lc.media.videotalk.listener.Camera2Listener
import com.lc.media.videotalk.listener.IVideoTalk
import com.lorreno.common.log.LCLogger
import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk
import com.lorreno.lc_common.talk.VideoSampleCfg

/**
 * width and height go only to LCCameraManager, softEncodeMode only to VideoEncoder, and
 * encodingChanged is called with the flag VideoEncoder reports.
 */
class VideoTalkController constructor(
    context: Context,
    val softEncodeMode: Boolean,
    val width: Int = 240,
    val height: Int = 320,
    val encodingChanged: (Boolean) -> Unit = {}
) : IVideoTalk, Camera2Listener {

    // Bound to the main looper, so work routed through it runs on the UI thread.
    internal val handler: Handler = Handler(Looper.getMainLooper())

    private val talkPlugin by lazy { VideoTalkProxy() }

    private val videoEncoder by lazy {
        // The encoder's flag is passed through switchMainThread on the main-looper handler, so
        // encodingChanged is reached from the UI thread rather than the encoder's calling thread.
        VideoEncoder(talkPlugin, softEncodeMode) {
            handler.switchMainThread {
                LCLogger.i(TAG, "hardToSoft")
                encodingChanged(it)
            }
        }
    }

    private val cameraManager by lazy {
        LCCameraManager(context, this, width, height)
    }

    private val cameraStatusCallbacks = ArrayList<(String) -> Unit>()

    // Setting the callback here creates the camera manager during construction, while the encoder
    // is still created only on first use.
    init {
        cameraManager.cameraCallback = {
            LCLogger.i(TAG, "cameraCallback:$it")
            if (it == "OPENING") {
                // Asking for a key frame when the camera reports "OPENING" lets the new video
                // stream start from a full frame.
                videoEncoder.setKeyFrame(true)
            }
            cameraStatusCallbacks.forEach { back ->
                back(it)
            }
        }
    }

    override fun cameraCallback(cameraCallback: (String) -> Unit) {
        // Callbacks are only ever added, never removed or deduplicated, so registering the same
        // lambda twice makes it run twice for each status.
        cameraStatusCallbacks.add(cameraCallback)
    }

    @Throws(InterruptedException::class)
    override fun onPreview(data: ByteArray) {
        videoEncoder.putYUVData(data)
    }

    override fun startTalk(paramTalk: LCOpenSDK_ParamTalk) {
        // The preview height is passed before the width, the same swap openCamera applies to the
        // encoder size, and the current camera-open state is recorded in the sample config.
        paramTalk.videoSampleCfg = VideoSampleCfg(
            cameraManager.mPreviewSize.height,
            cameraManager.mPreviewSize.width,
            2,
            2,
            15,
            cameraManager.isOpenCamera
        )
        // Video sampling is always enabled here, even if the camera is not open yet.
        paramTalk.videoSampleEnable = true
        talkPlugin.startTalk(paramTalk)
    }

    override fun getTalkState(): String {
        return talkPlugin.getTalkState()
    }

    override fun isTalking(): Boolean {
        return talkPlugin.isTalking()
    }

    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    override fun openCamera(surface: Surface?) {
        // The camera is opened first so that mPreviewSize reflects the opened camera before it
        // sizes the encoder.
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
        // Undoes openCamera: the camera stops, then the encoder, then video in the talk session is
        // switched off.
        cameraManager.closeCamera()
        videoEncoder.stopEncode()
        talkPlugin.enableTalkVideo(false)
    }

    override fun startAudioCapture() {
        talkPlugin.setSampleAudio(true)
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return talkPlugin.setSound(isOpen)

    }

    override fun stopAudioCapture() {
        talkPlugin.setSampleAudio(false)
    }

    override fun cameraFliping() {
        cameraManager.cameraFliping()
    }

    fun setKeyFrame(isKeyframe: Boolean) {
        videoEncoder.setKeyFrame(isKeyframe)
    }

    fun onDestory() {
        // Every Throwable is caught and printed, so if an earlier step throws, the later release
        // steps in this block do not run.
        try {
            videoEncoder.release()
            cameraManager.closeCamera()
            talkPlugin.onDestory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "LCVideoTalkPlugin"
    }
}
