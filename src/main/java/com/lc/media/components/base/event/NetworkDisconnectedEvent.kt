package com.lc.media.components.base.event

/**
 * The network of window winId was disconnected.
 */
class NetworkDisconnectedEvent(val winId: Int)
