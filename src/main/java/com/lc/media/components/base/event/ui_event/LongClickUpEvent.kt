package com.lc.media.components.base.event.ui_event

/**
 * The finger of a long press on window winId was lifted.
 */
class LongClickUpEvent(val winId: Int)
