package com.lc.media.components.base.event.ui_event

/**
 * A long press began on window winId.
 */
class LongClickEvent(val winId: Int)
