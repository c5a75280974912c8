/*
 * Forwards gesture callbacks from a play window to every observer in the plugin's
 * mulPlayWindowObservers, after the base handler runs. Most gestures are ignored while twoCastView
 * is an LCThreeCastView whose pointView is visible; the two zoom events skip this check. The four
 * slide callbacks are also dropped for a window the cast view reports as small. They are renamed
 * as they are forwarded: last page becomes onLeftSwipe, next page onRightSwipe, down onDownSwipe
 * and up onUpSwipe. A tap on a small window swaps it in the cast view instead of being forwarded
 * as onSingleClick.
 */
package com.lc.media.components.openSDK

import android.view.View
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * twoCastView and mulPlayWindowObservers are read from the plugin on every callback, so changes to
 * either apply to the next gesture.
 */
class LCOpenMediaLivePluginPageLiveWindowObserver(private val plugin: LCOpenMediaLivePlugin) :
    LCPlayWindowObserver() {

    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        // If twoCastView is null or not an LCThreeCastView, the safe cast gives null, the
        // comparison is false and the event goes on.
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        // With == true, a null twoCastView counts as not small, so the swipe is forwarded.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return // 小窗口不翻页
        // With an empty observer list, the gesture gets only the base handling.
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onLeftSwipe(winId) }
    }

    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        // Long presses have no small-window check, so a long press on a small window still reaches
        // the observers.
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onLongClick(winId) }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onLongUpClick(winId) }
    }

    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return // 小窗口不翻页
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onRightSwipe(winId) }
    }

    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return // 小窗口不翻页
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onDownSwipe(winId) }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return // 小窗口不翻页
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onUpSwipe(winId) }
    }

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        // 点击小窗口，需要交换大窗口
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            plugin.twoCastView?.swap(winId)
        } else {
            plugin.mulPlayWindowObservers.forEach { observer -> observer.onSingleClick(winId) }
        }
    }

    override fun onDoubleClick(winId: Int) {
        super.onDoubleClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.visibility == View.VISIBLE) return // 点位视图可见时不处理
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onDoubleClick(winId) }
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        // Zoom changes skip the point-view check, so they are forwarded even while the point view
        // is visible.
        plugin.mulPlayWindowObservers.forEach { observer -> observer.onEZoomChanged(winId, scale) }
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        plugin.mulPlayWindowObservers.forEach { observer ->
            observer.onPTZZoomEndEvent(
                winId,
                zoomFocusType
            )
        }
    }
}
