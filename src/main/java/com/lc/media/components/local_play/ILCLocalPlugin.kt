package com.lc.media.components.local_play

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.local_play.observer.LCLocalObserver

/**
 * Playback of one local file in one window.
 */
interface ILCLocalPlugin : IBasePlayPlugin<LCLocalObserver> {

    fun playLocalFile(localSource: LCLocalSource)

    /**
     * @param playTime position to jump to; only while playing or paused
     */
    fun seekAsync(playTime: Long)

    fun pause()

    fun resume()
}
