package com.lc.media.components.base.event.ui_event

/**
 * A swipe on window winId towards the last (previous) page.
 */
class SlideLastPageEvent(val winId: Int)
