package com.lc.media.components.base.event

/**
 * Password retrieval for the device of window winId started.
 */
class DevPasRetrievalStartEvent(val winId: Int)
