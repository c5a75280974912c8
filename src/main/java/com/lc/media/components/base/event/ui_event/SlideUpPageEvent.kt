package com.lc.media.components.base.event.ui_event

/**
 * An upward swipe on window winId.
 */
class SlideUpPageEvent(val winId: Int)
