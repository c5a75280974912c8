package com.lc.media.components.base.event

/**
 * Window winId received len bytes of stream data.
 */
class ReceiveDataEvent(val winId: Int, val len: Int)
