package com.lc.media.components.base.event

/**
 * Playback of window winId failed; code and type are the player's own.
 */
class PlayFailEventEx(val winId: Int, val code: String, val type: Int, val info: String?)
