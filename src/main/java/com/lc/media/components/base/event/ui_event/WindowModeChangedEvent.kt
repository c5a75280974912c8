package com.lc.media.components.base.event.ui_event

/**
 * The grid changed from mode oMode to nMode (0 split, 1 one window maximized) around window winId.
 */
class WindowModeChangedEvent(val winId: Int, val oMode: Int, val nMode: Int)
