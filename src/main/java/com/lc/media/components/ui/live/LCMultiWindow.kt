/*
 * Builds a multi-window playback screen from an inflated layout and acts as its facade. View
 * operations go straight to LCVideoView. Event-style calls go to an LCMultiGestureCallback, which
 * is also the view's gesture callback, so gestures and programmatic calls reach the same
 * observers. Until the view reports init, selection and maximize queries answer from the local
 * selectedWinId and isOneWindow fields. onDestroy tears down the view and drops every observer.
 */
package com.lc.media.components.ui.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.utils.LCObserver

class LCMultiWindow(inflater : LayoutInflater, private val container : ViewGroup, private val isSingleWindow:Boolean = false, private val windowCount: Int = 4) : IMultiWindow {
    /**
     * Inflated with attachToRoot false, so rootView is not added to container here and stays
     * outside the hierarchy until added elsewhere.
     */
    val rootView : ViewGroup  = inflater.inflate(R.layout.play_multi_window_layout,container,false) as ViewGroup
    private val multiVideoView : LCVideoView = rootView.findViewById<View>(R.id.multi_play_layout) as LCVideoView
    private val multiGestureCallback : LCMultiGestureCallback = LCMultiGestureCallback(rootView.findViewById<View>(R.id.delete_view_layout) as ViewGroup)

    var selectedWinId: Int = 0
    var isOneWindow = isSingleWindow

    init {
        multiVideoView.windowCount = windowCount
        // The posted block runs after container's layout pass, so measured sizes are available. It
        // reads isOneWindow and selectedWinId only when it runs, so values set right after
        // construction are honoured.
        container.post {
            multiVideoView.width = container.measuredWidth
            multiVideoView.height = container.measuredHeight
            multiVideoView.refreshCellWindow(isOneWindow, selectedWinId)
        }
        multiVideoView.setOnMultiGestureCallback(multiGestureCallback)
    }

    /**
     * These three register callbacks directly on the view rather than going through observer
     * events.
     */
    override fun onDelete(onDelete: (winPos: Int) -> Unit) {
        multiVideoView.setOnDelete(onDelete)
    }

    override fun onPlayWindowChanged(width: Int, height: Int) {
        multiVideoView.onConfigurationChanged(width, height)
    }

    override fun onSwapWindowChanged(onSwapChanged : (fromPlayWindowPosition : Int, toPlayWindowPosition : Int) -> Unit){
        multiVideoView.setOnSwapWindowChanged(onSwapChanged)
    }

    override fun onWindowModeChanged(onWindowModeChanged : (winId:Int, oValue: Int, nValue: Int) -> Unit) {
        multiVideoView.setOnWindowModeChanged(onWindowModeChanged)
    }

    override fun addCellWindow(playWindow: LCPlayWindow) {
        multiVideoView.addCellWindow(playWindow)
    }

    /**
     * Before init the view's state is not consulted; for example, a window built with
     * isSingleWindow true reports maximized until the view initialises.
     */
    override fun isMaximized() : Boolean = if(multiVideoView.init) multiVideoView.isMaximized else isOneWindow

    override fun getSelectedWindow(): LCPlayWindow? = multiVideoView.selectedWindow

    /**
     * After init, having no selected window yields 0, the same as the default selectedWinId.
     */
    override fun getSelectedWindowId(): Int = if(multiVideoView.init) multiVideoView.selectedWindow?.winId?: 0 else selectedWinId

    override fun maximize(winId: Int) {
        multiVideoView.maximize(winId)
    }

    override fun isInit(): Boolean {
        return multiVideoView.init
    }

    override fun slidePageAnimation(isNextPage: Boolean) {
        // Slides the page in from one view width away: with width 1080, the next page starts at x
        // 1080 and the previous page at -1080, and both end at 0 after 150 ms.
        val translateAnimation = TranslateAnimation(if(isNextPage) multiVideoView.width.toFloat() else -multiVideoView.width.toFloat(), 0f, 0f, 0f).apply {
            duration = 150
        }

        multiVideoView.startAnimation(translateAnimation)
    }

    override fun resume(winId: Int) {
        multiVideoView.resume(winId)
    }

    /**
     * Besides drawing the border, this also emits a WindowSelectedEvent to observers.
     */
    override fun setWindowBorder(winId: Int) {
        multiVideoView.setWindowBorder(winId)
        multiGestureCallback.selectedWindow(winId)
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        multiGestureCallback.onPTZZoomEndEvent(winId, zoomFocusType)
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        multiGestureCallback.onEZoomChanged(winId, scale)
    }

    override fun onSlideDownPage(winId: Int) {
        multiGestureCallback.onSlideDownPage(winId)
    }

    override fun onSlideUpPage(winId: Int) {
        multiGestureCallback.onSlideUpPage(winId)
    }

    override fun setDraggingWindow(winId: Int) {
        multiVideoView.setDraggingWindow(winId)
        //拖拽窗口也是选中窗口
        multiGestureCallback.selectedWindow(winId)
    }

    override fun getWinIdByWinPos(winPos: Int): Int {
        return multiVideoView.getWinIdByWinPos(winPos)
    }

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        // The observer must also be an LCObserver, or this cast throws ClassCastException.
        multiGestureCallback.addObserver(observer as LCObserver)
    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        multiGestureCallback.onPageChanged(curPageIndex, pageSizes)
    }

    override fun onDoubleClick(winId: Int) {
        multiGestureCallback.onDoubleClick(winId)
    }

    override fun showWindowEmpty(winId: Int) {
        multiGestureCallback.showWindowEmpty(winId)
    }

    override fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        // The view performs the swap before observers receive SwapCellWindowEvent.
        multiVideoView.swapCellWindow(srcWinId, desWinId)
        multiGestureCallback.swapCellWindow(srcWinId, desWinId)
    }

    fun onDestroy() {
        rootView.findViewById<LCVideoView>(R.id.multi_play_layout)!!.onDestroy()

        // After this, no further events reach any observer added earlier.
        multiGestureCallback.deleteObservers()
    }

    companion object {
        private const val TAG = "LCMultiWindow"
    }
}
