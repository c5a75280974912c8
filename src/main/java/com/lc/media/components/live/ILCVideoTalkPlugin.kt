package com.lc.media.components.live

import android.view.Surface
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource

/**
 * Live view of a device plus a two-way talk that sends the phone camera's video.
 */
interface ILCVideoTalkPlugin {

    fun addObserver(observer: LCTalkObserver)

    /**
     * Adds a listener for the camera status ("LOADING", "OPENING", "OPEN_ERROR", ...).
     */
    fun cameraCallback(cameraCallback: (String) -> Unit)

    fun startTalk(talkSource: LCTalkSource)

    fun isP2PTalk(): Boolean

    fun getStreamMode(): Int

    fun getTalkState(did: String?, cid: Int, pid: String): String?

    fun isTalking(): Boolean

    fun stopTalk()

    /**
     * Opens the phone camera with its preview on the surface, and starts encoding its frames.
     */
    fun openCamera(surface: Surface?)

    fun isOpenCamera(): Boolean

    fun closeCamera()

    fun startAudioCapture()

    fun setSound(isOpen: Boolean): Boolean

    fun stopAudioCapture()

    fun cameraFliping()

    /**
     * Folder the encoded video is also written to while talking.
     */
    fun setVideoRecordPath(path: String)

    fun setAudioRecordPath(path: String?)
}
