package com.lc.media.components.base.event

/**
 * Window winId lost frames.
 */
class FrameLostEvent(val winId: Int)
