package com.lc.media.components.ui.gesture

/**
 * Receives what happens on the multi-window grid (LCVideoView): drags of a cell towards the
 * delete bar or onto another cell, mode changes and the window events the grid passes on.
 */
interface OnMultiGestureCallback {
    /** While a cell is dragged: canDeleted tells whether it is over the delete bar. */
    fun showDeleteTopBar(winId: Int, canDeleted: Boolean)

    fun showWindowEmpty(winId: Int)

    /** The dragged cell was dropped on the delete bar. */
    fun onDeleteWindow(winId: Int)

    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    /** The cells of srcWinId and desWinId changed places. */
    fun swapCellWindow(srcWinId: Int, desWinId: Int)

    fun onDoubleClick(winId: Int)

    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)

    fun selectedWindow(winId: Int)

    fun onEZoomChanged(winId: Int, scale: Float)

    fun onSlideDownPage(winId: Int)

    fun onSlideUpPage(winId: Int)

    /** A cell drag began. */
    fun onDragStart()

    /** The cell drag ended. */
    fun onDragEnd()

    /** The grid changed mode around winId: 0 split, 1 one window maximized. */
    fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int)
}
