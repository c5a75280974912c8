/*
 * Filters gesture callbacks from the play windows before they reach the plugin's registered
 * observers. Each override first runs the base implementation, then drops the event while the
 * pointView of an LCThreeCastView is visible, and for slides also when the window is a small
 * window. Events that pass either drive the plugin's own page slide or go to every observer in
 * plugin.mulPlayWindowObservers, in list order. The zoom events run none of these checks and are
 * always forwarded.
 */
package com.lc.media.components.live

import android.view.View
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * 操作拦截
 */
internal open class PageLiveWindowObserver(private val plugin: LCPageLivePluginEx) :
    LCPlayWindowObserver() {

    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        // Because of the as? cast, a twoCastView that is not an LCThreeCastView never blocks by
        // its point view; a null twoCastView makes both tests false, so the slide goes ahead.
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE || plugin.twoCastView?.isSmallWindow(
                winId
            ) == true
        ) {
            return
        }
        // Left and right slides turn the plugin's own page rather than being forwarded to
        // observers.
        plugin.slideLastPage()
    }

    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        // Long presses are blocked only by the point view; a small window does not stop them.
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) {
            return
        }
        plugin.mulPlayWindowObservers.forEach {
            it.onLongClick(winId)
        }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) {
            return
        }
        plugin.mulPlayWindowObservers.forEach {
            it.onLongUpClick(winId)
        }
    }

    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE || plugin.twoCastView?.isSmallWindow(
                winId
            ) == true
        ) {
            return
        }
        plugin.slideNextPage()
    }

    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        // Up and down slides pass the same two checks as left and right slides, but they are
        // forwarded to observers instead of moving the page.
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE || plugin.twoCastView?.isSmallWindow(
                winId
            ) == true
        ) {
            return
        }
        plugin.mulPlayWindowObservers.forEach {
            it.onSlideDownPage(winId)
        }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE || plugin.twoCastView?.isSmallWindow(
                winId
            ) == true
        ) {
            return
        }
        plugin.mulPlayWindowObservers.forEach {
            it.onSlideUpPage(winId)
        }
    }

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) {
            return
        }
        // Tapping a small window swaps it rather than selecting it, so observers never see that
        // selection.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            // 小窗口切换
            plugin.twoCastView?.swap(winId)
            return
        }
        plugin.mulPlayWindowObservers.forEach {
            it.onWindowSelected(winId)
        }
    }

    override fun onDoubleClick(winId: Int) {
        super.onDoubleClick(winId)
        // A double click uses the same single point-view check as a long press.
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) {
            return
        }
        plugin.mulPlayWindowObservers.forEach {
            it.onDoubleClick(winId)
        }
    }

    /**
     * Touch-level hooks of the page's windows (click, touch, long-press progress, action
     * down/up/move, long click) and of its layout animations (end, failure). Empty here; a page
     * plugin overrides the ones it forwards.
     */
    open fun onWindowClick(winId: Int) {}

    open fun onWindowDoubleClick(winId: Int) {}

    open fun onWindowTouch(winId: Int, x: Float, y: Float) {}

    open fun onWindowLongProgress(winId: Int, x: Float, y: Float) {}

    open fun onWindowActionDown(winId: Int) {}

    open fun onWindowActionUp(winId: Int) {}

    open fun onWindowActionMove(winId: Int, x: Float, y: Float) {}

    open fun onWindowLongClick(winId: Int) {}

    open fun onAnimatorEnd() {}

    open fun onWindowAnimFail() {}

    /**
     * No check guards zoom changes, so observers get them even while the point view is visible or
     * the window is small.
     */
    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        plugin.mulPlayWindowObservers.forEach {
            it.onEZoomChanged(winId, scale)
        }
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        plugin.mulPlayWindowObservers.forEach {
            it.onPTZZoomEndEvent(winId, zoomFocusType)
        }
    }
}
