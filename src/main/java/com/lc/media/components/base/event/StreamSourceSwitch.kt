package com.lc.media.components.base.event

/**
 * The stream of window winId switched to another source.
 */
class StreamSourceSwitch(val winId: Int)
