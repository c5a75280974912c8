package com.lc.media.components.base.event.ui_event

/**
 * A swipe on window winId towards the next page.
 */
class SlideNextPageEvent(val winId: Int)
