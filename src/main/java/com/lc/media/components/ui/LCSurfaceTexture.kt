package com.lc.media.components.ui

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter

/**
 * Hands the play window's surface to the presenter's player when it appears, and the view size
 * when it changes. When the surface goes away the player stops (it has nothing to draw on), so a
 * running play is reported stopped to the listener.
 */
class LCSurfaceTexture<L : BasePlayListener>(
    private val presenter: BasePlayPresenter<L>,
    private val listener: L
) : TextureView.SurfaceTextureListener {

    /** The window's surface while it exists. */
    var surface: Surface? = null
        private set

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val surface = Surface(surfaceTexture)
        this.surface = surface
        presenter.setSurface(surface)
        presenter.onViewSizeChange(width, height)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        presenter.onViewSizeChange(width, height)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        presenter.setSurface(null)
        val status = listener.playStatus
        if (status == "PLAYING" || status == "LOADING" || status == "PAUSE") {
            listener.onPlayStop()
        }
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
