package com.lc.media.components.base.event

/**
 * Recording of window winId failed.
 */
class RecordFailEvent(val winId: Int)
