package com.lc.media.components.base.event

/**
 * Recording of window winId started.
 */
class RecordSuccessEvent(val winId: Int)
