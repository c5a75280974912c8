package com.lc.media.components.base.event.ui_event

/**
 * Window winId was double-clicked.
 */
class DoubleClickEvent(val winId: Int)
