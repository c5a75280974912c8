/*
 * Live-view gesture callback that gates zoom on the isOpenPTZ flag. It passes zoom to the base
 * LCGestureCallback handling, or at zoom end during playback it publishes a PTZZoomEndEvent to
 * observers instead.
 */
package com.lc.media.components.ui.live

import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.presenter.LCLivePresenter
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCGestureCallback

class LCLiveGestureCallback(winId: Int, presenter: LCLivePresenter, listener: LivePlayListener) :
    LCGestureCallback(winId, presenter, listener) {

    var isOpenPTZ: Boolean = true

    override fun doDoingZoom(dScale: Float) {
        LCMediaLogger.log(4, "LCLiveGestureCallback doDoingZoom", "winId:$winId isOpenPTZ:$isOpenPTZ")
        if (isOpenPTZ) {
            super.doDoingZoom(dScale)
        }
    }

    override fun doZoomEnd(zoomType: Int) {
        LCMediaLogger.log(4, "LCLiveGestureCallback doZoomEnd", "winId:$winId isOpenPTZ:$isOpenPTZ")
        // Base handling runs when PTZ is on or playStatus is not "PLAYING"; otherwise zoomType 0
        // is reported as "small" and any other value as "large".
        if (isOpenPTZ || listener.playStatus != "PLAYING") {
            super.doZoomEnd(zoomType)
        } else {
            setChanged()
            notifyObservers(PTZZoomEndEvent(winId, if (zoomType == 0) "small" else "large"))
        }

    }
}
