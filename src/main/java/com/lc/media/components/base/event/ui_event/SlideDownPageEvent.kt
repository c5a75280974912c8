package com.lc.media.components.base.event.ui_event

/**
 * A downward swipe on window winId.
 */
class SlideDownPageEvent(val winId: Int)
