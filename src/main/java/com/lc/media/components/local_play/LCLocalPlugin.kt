/*
 * Plays a local media source through the plugin's presenter and lets callers seek, pause and
 * resume it when the play state allows. Assigning playSource also applies the source's window
 * config. So playLocalFile stores the source before the surface and parameter checks run. The
 * presenter receives the source only inside both check callbacks.
 */
package com.lc.media.components.local_play

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.local_play.Listener.LocalPlayListener
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.local_play.presenter.LCLocalPresenter
import com.lc.media.components.ui.LCGestureCallback

class LCLocalPlugin(context: Context) :
    BasePlayPlugin<LCLocalObserver, LocalPlayListener, LCLocalPresenter>(context), ILCLocalPlugin {

    companion object {
        private const val PLAY_TIMEOUT = 10000L
    }


    override var debugInfo: String = ""

    /**
     * The setter applies windowConfig when it is present; a null source or a null config leaves
     * the current window config as it is.
     */
    var playSource: LCLocalSource? = null
        set(value) {
            field = value
            value?.windowConfig?.let { setWindowConfig(it) }
        }

    override fun createPresenter(): LCLocalPresenter = LCLocalPresenter()

    override fun createPlayListener(): LocalPlayListener = LocalPlayListener(handler)

    override fun createGestureCallback(): LCGestureCallback =
        LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)


    override fun playLocalFile(localSource: LCLocalSource) {
        // The source is stored before the checks, so its window config is applied whatever the
        // checks decide.
        playSource = localSource
        isSurfaceValid {
            isParamValid({ localSource.isParamValid() }) {
                presenter.playLocalFile(localSource)
            }
        }
    }

    override fun seekAsync(playTime: Long) {
        // Seeking needs a window and a state of PLAYING or PAUSE; in any other state, such as
        // STOPPED, the call returns without reaching the presenter.
        if (!(getPlayState() == "PLAYING"
                    || getPlayState() == "PAUSE")
            || playWindow == null
        ) return
        presenter.seekAsync(playTime)
    }

    override fun pause() {
        // Pause and resume mirror each other: pause needs PLAYING and resume needs PAUSE, and both
        // need a window.
        if (getPlayState() != "PLAYING" || playWindow == null) return
        presenter.pause()
    }

    override fun resume() {
        if (getPlayState() != "PAUSE" || playWindow == null) return
        presenter.resume()
    }


}
