package com.lc.media.components.base.event

/**
 * Stream information of window winId.
 */
class StreamInfoEvent(val winId: Int, val code: Int, val info: String?)
