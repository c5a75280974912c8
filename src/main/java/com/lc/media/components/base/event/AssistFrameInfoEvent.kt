package com.lc.media.components.base.event

/**
 * Assist-frame information (JSON) of window winId.
 */
class AssistFrameInfoEvent(val winId: Int, val assistFrameInfo: String)
