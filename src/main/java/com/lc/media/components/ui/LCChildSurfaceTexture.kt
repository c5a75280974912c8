package com.lc.media.components.ui

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter

/**
 * Surface of the child (auto-track) window. The auto-track settings are kept until the surface
 * exists and are then handed to the presenter, together with the surface as the track view when
 * this is the track window.
 */
class LCChildSurfaceTexture<L : BasePlayListener>(
    private val presenter: BasePlayPresenter<L>
) : TextureView.SurfaceTextureListener {

    private var isEnable = false
    private var trackType = 0
    private var senceType = 0
    private var isTrackWindow = false

    /** The child window's surface while it exists. */
    var surface: Surface? = null
        private set

    fun setEnable(isEnable: Boolean) {
        this.isEnable = isEnable
    }

    fun setTrackType(trackType: Int) {
        this.trackType = trackType
    }

    fun setSenceType(senceType: Int) {
        this.senceType = senceType
    }

    /** Whether the track box is drawn on this window rather than on the main one. */
    fun setTrackWindow(isTrackWindow: Boolean) {
        this.isTrackWindow = isTrackWindow
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val surface = Surface(surfaceTexture)
        this.surface = surface
        if (isEnable) {
            presenter.setMutiWindowAutoTrackEnable(isEnable, trackType, surface, senceType)
        }
        if (isTrackWindow) {
            presenter.setAutoTrackUIView(surface)
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        surface?.let {
            presenter.renderChildView(it, false)
            it.release()
        }
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
