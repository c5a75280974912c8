package com.lc.media.components.base.event

/**
 * Playback of window winId failed with a media error code.
 */
class PlayFailEvent(val winId: Int, val code: Int, val info: String?)
