package com.lc.media.components.base.event

/**
 * Recording of window winId ended after duration seconds; coverPath is its cover picture.
 */
class RecordFinishEvent(val winId: Int, val coverPath: String, val duration: Int)
