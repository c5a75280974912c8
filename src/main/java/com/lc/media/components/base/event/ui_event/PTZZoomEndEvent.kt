package com.lc.media.components.base.event.ui_event

/**
 * A pinch on window winId ended while it asks the device to zoom optically; zoomFocusType is "small" or "large".
 */
class PTZZoomEndEvent(val winId: Int, val zoomFocusType: String)
