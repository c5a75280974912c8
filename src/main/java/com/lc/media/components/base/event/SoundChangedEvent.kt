package com.lc.media.components.base.event

/**
 * Sound of window winId was switched on or off.
 */
class SoundChangedEvent(val winId: Int, val isAudioOpen: Boolean)
