package com.lc.media.components.base.event

/**
 * PTZ limit reached in window winId: 0 down, 1 up, 2 left, 3 right.
 */
class IVSInfoEvent(val winId: Int, val code: Int)
