package com.lc.media.components.ui.gesture

import android.view.MotionEvent

/**
 * Receives the gestures recognised on one play window by [CustomZoomListener] and
 * [CellWindowGestureListener]. Directions (dir, em) are -1 none, 0 up, 1 down, 2 left, 3 right,
 * 4 up-left, 5 down-left, 6 up-right, 7 down-right.
 */
interface OnGestureCallback {
    /** A second finger went down and a pinch begins. */
    fun doZoomBegin()

    /** The pinch moved; dScale is the step ratio since the previous move. */
    fun doDoingZoom(dScale: Float)

    /** The pinch ended: 1 when the fingers ended farther apart than they started, else 0. */
    fun doZoomEnd(zoomType: Int)

    fun onWindowSelected(e: MotionEvent?)

    fun onCellMoveDown(e: MotionEvent?): Boolean

    fun onCellMoving(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, dir: Int): Boolean

    fun onCellMoveEnd(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
        dir: Int,
        bMustTans: Boolean
    ): Boolean

    fun onTranslateBegin(): Boolean

    fun onTranslate(dx: Float, dy: Float): Boolean

    fun onTranslateEnd(direction: Int): Boolean

    fun onDoubleClick()

    fun onLongClick(): Boolean

    fun onLongClickUp()

    /** Whether the picture is electronically zoomed in, so drags pan it instead of paging. */
    fun isEPTZOpened(): Boolean

    fun onFlingBegin(em: Int): Boolean

    fun onFlingEnd(em: Int): Boolean

    fun onFlinging(em: Int): Boolean

    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)

    fun onEZoomChanged(winId: Int, scale: Float)
}
