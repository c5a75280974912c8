package com.lc.media.components.base.event

/**
 * PTZ position reported in window winId.
 */
class PtzAngleChangedEvent(val winId: Int, val typeofRotation: Int, val horizontal: Double, val vertical: Double)
