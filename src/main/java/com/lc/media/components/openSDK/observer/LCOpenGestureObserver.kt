package com.lc.media.components.openSDK.observer

/**
 * Gestures on the windows of the open-platform plugins. Every hook does nothing by default, so app
 * code overrides only the ones it needs. A swipe to the left reaches onLeftSwipe, and so on.
 */
open class LCOpenGestureObserver {
    open fun onSingleClick(winId: Int) {}

    open fun onDoubleClick(winId: Int) {}

    open fun onLongClick(winId: Int) {}

    /** The finger of a long press was lifted. */
    open fun onLongUpClick(winId: Int) {}

    open fun onUpSwipe(winId: Int) {}

    open fun onDownSwipe(winId: Int) {}

    open fun onLeftSwipe(winId: Int) {}

    open fun onRightSwipe(winId: Int) {}

    open fun onEZoomChanged(winId: Int, scale: Float) {}

    /** A pinch ended that asks the device to zoom optically ("small" or "large"). */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {}

    open fun processPanBegin(winId: Int) {}

    /** The window was dragged by dx, dy (fractions of half its size). */
    open fun processPan(winId: Int, dx: Float, dy: Float) {}

    open fun processPanEnd(winId: Int) {}
}
