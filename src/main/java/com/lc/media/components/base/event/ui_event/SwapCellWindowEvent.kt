package com.lc.media.components.base.event.ui_event

/**
 * The cells of windows srcWinId and desWinId changed places.
 */
class SwapCellWindowEvent(val srcWinId: Int, val desWinId: Int)
