package com.lc.media.components.base.event

/**
 * The picture size of window winId changed.
 */
class ResolutionChangedEvent(val winId: Int, val width: Int, val height: Int)
