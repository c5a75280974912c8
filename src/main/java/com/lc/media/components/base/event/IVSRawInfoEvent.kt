package com.lc.media.components.base.event

/**
 * Raw intelligent-video data of window winId.
 */
class IVSRawInfoEvent(val winId: Int, val pBuf: String?, val lType: Long, val lLen: Long, val lReallen: Long)
