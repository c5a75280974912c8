package com.lc.media.components.base.event.ui_event

/**
 * The drag (pan) on window winId ended.
 */
class TranslateEndEvent(val winId: Int)
