package com.lc.media.components.base.event

/**
 * Playback of window winId stopped.
 */
class PlayStopEvent(val winId: Int)
