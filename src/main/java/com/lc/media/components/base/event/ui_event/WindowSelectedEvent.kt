package com.lc.media.components.base.event.ui_event

/**
 * Window winId was selected (tapped).
 */
class WindowSelectedEvent(val winId: Int)
