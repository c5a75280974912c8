package com.lc.media.components.base.event

/**
 * Begin and end time of the file played in window winId.
 */
class FileTimeEvent(val winId: Int, val begineTime: Long, val endTime: Long)
