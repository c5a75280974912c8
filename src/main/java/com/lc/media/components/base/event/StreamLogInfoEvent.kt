package com.lc.media.components.base.event

/**
 * Stream log line of window winId.
 */
class StreamLogInfoEvent(val winId: Int, val logMessage: String?)
