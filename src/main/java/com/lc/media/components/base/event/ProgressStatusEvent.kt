package com.lc.media.components.base.event

/**
 * Progress status of window winId.
 */
class ProgressStatusEvent(val winId: Int, val logMessage: String?)
