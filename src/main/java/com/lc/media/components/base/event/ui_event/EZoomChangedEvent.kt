package com.lc.media.components.base.event.ui_event

/**
 * The electronic zoom of window winId changed to scale.
 */
class EZoomChangedEvent(val winId: Int, val scale: Float)
