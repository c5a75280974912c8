package com.lc.media.components.base.event

/**
 * Sound level of the talk, in dB.
 */
class SoundDbEvent(val soundDb: Int)
