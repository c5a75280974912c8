package com.lc.media.components.ui.interface_

/**
 * Gestures on the child (auto-track) window that LCChildGestureLayout recognises.
 */
interface LCChildWindowListener {
    /** A swipe to the right. */
    fun onSlideLastPage()

    /** A swipe to the left. */
    fun onSlideNextPage()

    fun onSlideUpPage()

    fun onSlideDownPage()

    fun onDoubleTap()

    /** A single tap that is not the start of a double tap. */
    fun onSingleTapUp()
}
