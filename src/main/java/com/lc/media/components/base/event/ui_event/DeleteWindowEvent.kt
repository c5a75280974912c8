package com.lc.media.components.base.event.ui_event

/**
 * Window winId was dropped on the delete bar.
 */
class DeleteWindowEvent(val winId: Int)
