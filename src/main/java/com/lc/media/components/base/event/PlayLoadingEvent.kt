package com.lc.media.components.base.event

/**
 * Playback of window winId started loading.
 */
class PlayLoadingEvent(val winId: Int)
