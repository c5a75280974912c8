package com.lc.media.components.base.event

/**
 * Auto-track state reported by the player of window winId.
 */
class AutoTrackInfoEvent(val winId: Int, val context: String?, val enable: Boolean)
