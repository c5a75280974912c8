package com.lc.media.components.base.event

/**
 * A source was bound to window winId without playing it.
 */
class PrepareSuccessEvent(val winId: Int)
