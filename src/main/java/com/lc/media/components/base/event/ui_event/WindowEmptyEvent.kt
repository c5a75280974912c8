package com.lc.media.components.base.event.ui_event

/**
 * Window winId has no source to show.
 */
class WindowEmptyEvent(val winId: Int)
