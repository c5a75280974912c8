package com.lc.media.components.local_play.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.local_play.LCLocalSource
import com.lc.media.components.local_play.Listener.LocalPlayListener

/**
 * Plays a local file in one window and controls it. Like the record presenters, it tells the
 * listener about loading and pausing itself; the player reports the rest.
 */
class LCLocalPresenter : BasePlayPresenter<LocalPlayListener>() {

    fun playLocalFile(localSource: LCLocalSource) {
        listener?.onPlayLoading()
        playManager.playLocalFile(localSource.filePath)
    }

    fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }

    fun pause() {
        // The listener is told about the pause before the player is asked to pause.
        listener?.onPlayPause()
        playManager.pause()
    }

    fun resume() {
        listener?.onPlayLoading()
        playManager.resume()
    }
}
