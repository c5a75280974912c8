package com.lc.media.components.base.event

/**
 * Network status reported by the player of window winId.
 */
class NetStatusEvent(val winId: Int, val context: String?, val status: Int)
