/*
 * Turns multi-window gesture callbacks into observer events and drives the drag-to-delete bar.
 * Each event method calls setChanged and then notifyObservers with one event object built from the
 * ids or values it was given, so every observer added to this instance receives it. onDragStart
 * shows deleteLayout and onDragEnd hides it. Between those two calls, showDeleteTopBar switches
 * the bar's text and background as a dragged window enters or leaves the delete zone.
 */
package com.lc.media.components.ui.live

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lc.media.components.R
import com.lc.media.components.base.event.ui_event.DeleteWindowEvent
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.SwapCellWindowEvent
import com.lc.media.components.base.event.ui_event.WindowEmptyEvent
import com.lc.media.components.base.event.ui_event.WindowModeChangedEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.ui.gesture.OnMultiGestureCallback
import com.lc.media.components.utils.LCObservable

/**
 * deleteLayout must contain delete_view_tv and delete_view_layout, since every bar update looks
 * them up by id.
 */
class LCMultiGestureCallback(
    private val deleteLayout : ViewGroup
) : LCObservable(), OnMultiGestureCallback {
    override fun showDeleteTopBar(winId : Int, canDeleted: Boolean) {
        // canDeleted true takes this branch; false falls through to the run block below, which
        // resets the bar.
        canDeleted.takeIf { it }?.let {
            // The text view's isSelected acts as a latch: text and colour are rewritten only on a
            // transition, so repeated calls with the same canDeleted during one drag leave the
            // views untouched.
            if (!deleteLayout.findViewById<TextView>(R.id.delete_view_tv)!!.isSelected) {
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv)!!.setText(R.string.play_module_media_play_delete_bar_loosen)
                deleteLayout.findViewById<LinearLayout>(R.id.delete_view_layout)!!.setBackgroundColor(deleteLayout.context.resources.getColor(R.color.c30))
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv)!!.isSelected = true
            }
        } ?: run {
            if (deleteLayout.findViewById<TextView>(R.id.delete_view_tv)!!.isSelected) {
                deleteLayout.findViewById<LinearLayout>(R.id.delete_view_layout)!!.setBackgroundColor(deleteLayout.context.resources.getColor(R.color.c10))
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv)!!.isSelected = false
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv)!!.setText(R.string.play_module_media_play_delete_bar_pull)
            }
        }
    }

    override fun showWindowEmpty(winId: Int) {
        setChanged()
        notifyObservers(WindowEmptyEvent(winId))
    }

    override fun onDeleteWindow(winId: Int) {
        setChanged()
        notifyObservers(DeleteWindowEvent(winId = winId))
    }

    /**
     * Page index and page count are passed through unchanged, with no range check here.
     */
    override fun onPageChanged(curPageIndex : Int, pageSizes : Int) {

        setChanged()
        notifyObservers(PageChangedEvent(curPageIndex,pageSizes))
    }

    override fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        setChanged()
        notifyObservers(SwapCellWindowEvent(srcWinId, desWinId))
    }

    override fun onDoubleClick(winId: Int) {
        setChanged()
        notifyObservers(DoubleClickEvent(winId))
    }

    /**
     * zoomFocusType is forwarded as given, whereas LCLiveGestureCallback builds it from a numeric
     * zoom type.
     */
    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        setChanged()
        notifyObservers(PTZZoomEndEvent(winId, zoomFocusType))
    }

    override fun selectedWindow(winId: Int) {
        setChanged()
        notifyObservers(WindowSelectedEvent(winId))
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        setChanged()
        notifyObservers(EZoomChangedEvent(winId, scale))
    }

    override fun onSlideDownPage(winId: Int) {
        setChanged()
        notifyObservers(SlideDownPageEvent(winId))
    }

    override fun onSlideUpPage(winId: Int) {
        setChanged()
        notifyObservers(SlideUpPageEvent(winId))
    }

    /**
     * The delete bar is visible only while a drag is in progress, and showDeleteTopBar updates
     * views inside it.
     */
    override fun onDragStart() {
        deleteLayout.visibility = View.VISIBLE
    }

    override fun onDragEnd() {
        deleteLayout.visibility = View.GONE
    }

    override fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) {
        setChanged()
        notifyObservers(WindowModeChangedEvent(winId, oMode, nMode))
    }
}
