package com.lc.media.components.base.event

/**
 * A snapshot of window winId was written to filePath.
 */
class SnapPicSuccessEvent(val winId: Int, val filePath: String)
