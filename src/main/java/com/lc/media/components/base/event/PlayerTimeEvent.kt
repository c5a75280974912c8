package com.lc.media.components.base.event

/**
 * Current play time of window winId.
 */
class PlayerTimeEvent(val winId: Int, val time: Long)
