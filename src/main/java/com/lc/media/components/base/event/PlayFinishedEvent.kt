package com.lc.media.components.base.event

/**
 * The recording played in window winId reached its end.
 */
class PlayFinishedEvent(val winId: Int)
