package com.lc.media.components.openSDK

import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Video call: the device's live view, a two-way talk and the phone camera sent to the device.
 */
interface ILCOpenVideoTalkPlugin {
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    fun addTalkObserver(observer: LCOpenTalkObserver)

    fun addLiveObserver(observer: LCOpenLiveObserver)

    fun addWindowObserver(observer: LCOpenGestureObserver)

    /** Called with each camera status ("OPENING", "CLOSED", ...). */
    fun cameraCallback(cameraCallback: (String) -> Unit)

    fun playRtspReal(openLiveSource: LCOpenLiveSource?)

    fun stopRtspReal(isKeepLastFrame: Boolean)

    fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    fun startTalk(talkSource: LCOpenTalkSource)

    /** "TALKING" while the talk is connected. */
    fun getTalkState(): String

    fun getPlayState(): String

    fun recoverEZoom()

    fun getEZoomScale(): Float

    fun snapShot(isCallback: Boolean): Boolean

    fun startRecord()

    fun stopRecord()

    fun isRecording(): Boolean

    fun stopTalk()

    fun renderVideo(bEnable: Boolean)

    /** Opens the camera with its preview on surface and sends its frames to the device. */
    fun openCamera(surface: Surface)

    fun isOpenCamera(): Boolean

    fun closeCamera()

    fun startAudioCapture()

    fun stopAudioCapture()

    fun playAudio(): Boolean

    fun stopAudio(): Boolean

    fun toggleCamera()

    fun getCurrentStreamMode(): String

    fun uninitPlayWindow()
}
