package com.lc.media.components.base.event

/**
 * The play speed of window winId changed from oSpeed to nSpeed.
 */
class PlaySpeedChangEvent(val winId: Int, val oSpeed: Float, val nSpeed: Float)
