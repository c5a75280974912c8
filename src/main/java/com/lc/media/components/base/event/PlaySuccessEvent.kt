package com.lc.media.components.base.event

/**
 * The first picture of window winId is playing.
 */
class PlaySuccessEvent(val winId: Int)
