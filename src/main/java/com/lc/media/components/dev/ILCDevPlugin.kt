package com.lc.media.components.dev

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.source.BaseDevSource

/**
 * Playback of one device (SD card or NVR) recording in one window.
 */
interface ILCDevPlugin : IBasePlayPlugin<LCDevObserver> {

    /**
     * Plays the recording, or the one set before when it is null.
     */
    fun playDeviceRecordStream(devSource: BaseDevSource? = null)

    /**
     * @param devSpeed play speed; a negative value n plays at 1/|n|
     */
    fun setPlaySpeed(devSpeed: Float)

    val playSpeed: Float

    fun seekAsync(playTime: Long)

    fun pauseAsync()

    fun resumeAsync()

    fun continuePlay()
}
