package com.lc.media.components.base.event

/**
 * A snapshot of window winId failed.
 */
class SnapPicFailEvent(val winId: Int)
