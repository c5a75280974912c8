package com.lc.media.components.base.event.ui_event

/**
 * A drag (pan) began on window winId.
 */
class TranslateBeginEvent(val winId: Int)
