package com.lc.media.components.base.event.ui_event

/**
 * The current page is curPageIndex of pageSizes pages.
 */
class PageChangedEvent(val curPageIndex: Int, val pageSizes: Int)
