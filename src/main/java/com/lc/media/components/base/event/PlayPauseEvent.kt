package com.lc.media.components.base.event

/**
 * Playback of window winId paused.
 */
class PlayPauseEvent(val winId: Int)
