package com.lc.media.components.base.event

/**
 * Analysis data of window winId (0 for talk).
 */
class DataAnalysisEvent(val winId: Int, val data: String?)
