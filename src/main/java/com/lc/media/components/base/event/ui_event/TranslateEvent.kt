package com.lc.media.components.base.event.ui_event

/**
 * Window winId was dragged by dx, dy (fractions of half the window size).
 */
class TranslateEvent(val winId: Int, val dx: Float, val dy: Float)
