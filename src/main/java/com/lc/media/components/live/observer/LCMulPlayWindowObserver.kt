/*
 * Turns events from an LCObservable into typed callbacks. update checks the event's class and
 * calls the matching open method with that event's fields. Every default callback only logs at
 * level 4 under TAG, so a subclass overrides the ones it needs. update dispatches eleven event
 * types. The other open callbacks, such as onLongClick, onWindowClick and the touch and action
 * methods, are not reached through update.
 */
package com.lc.media.components.live.observer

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
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver

/**
 * Open so that subclasses can replace any callback; a subclass override that does not call super
 * also drops that log line.
 */
open class LCMulPlayWindowObserver: LCObserver {

    companion object{
        /**
         * The log tag used by every default callback.
         */
        const val TAG = "LCMulPlayWindowObserver"
    }
    /**
     * Smart casts let each branch read the fields of its own event class. Only the first matching
     * branch runs, and an arg of any other class is ignored without a log line.
     */
    override fun update(o: LCObservable, arg: Any?) {
        // A null arg returns without calling any callback.
        if (arg != null) {
            if (arg is WindowSelectedEvent) {
                onWindowSelected(arg.winId)
            } else if (arg is WindowModeChangedEvent) {
                // Forwards the old mode before the new mode, matching the order of
                // onWindowModeChanged's parameters.
                onWindowModeChanged(arg.winId, arg.oMode, arg.nMode)
            } else if (arg is WindowEmptyEvent) {
                onWindowEmpty(arg.winId)
            } else if (arg is SlideDownPageEvent) {
                onSlideDownPage(arg.winId)
            } else if (arg is SlideUpPageEvent) {
                onSlideUpPage(arg.winId)
            } else if (arg is DeleteWindowEvent) {
                onDeleteWindow(arg.winId)
            } else if (arg is PageChangedEvent) {
                // Passes the current page index first and the page count second, as onPageChanged
                // expects.
                onPageChanged(arg.curPageIndex, arg.pageSizes)
            } else if (arg is SwapCellWindowEvent) {
                onSwapCellWindow(arg.srcWinId, arg.desWinId)
            } else if (arg is PTZZoomEndEvent) {
                // zoomFocusType is passed on as the event's raw string.
                onPTZZoomEndEvent(arg.winId, arg.zoomFocusType)
            } else if (arg is EZoomChangedEvent) {
                onEZoomChanged(arg.winId, arg.scale)
            } else if (arg is DoubleClickEvent) {
                onDoubleClick(arg.winId)
            }
        }
    }

    /**
     * Receives window ids unchanged from SwapCellWindowEvent; any reordering of players has to
     * happen in an override.
     */
    open fun onSwapCellWindow(srcWinId: Int, desWinId: Int) {
        LCMediaLogger.log(4, TAG, "onSwapCellWindow srcWinId:" + srcWinId + " desWinId:" + desWinId)
    }

    /**
     * 双击最大化窗口
     */
    open fun onDoubleClick(winId: Int) {
        LCMediaLogger.log(4, TAG, "onDoubleClick winId:$winId")
    }

    /**
     * 开始3D缩放 长按不放
     */
    open fun onLongClick(winId: Int) {
        // No branch in update reaches this or the other gesture callbacks below, so they run only
        // when other code calls them directly.
        LCMediaLogger.log(4, TAG, "onLongClick winId:$winId")
    }

    /*
     * 3D缩放 结束长按抬起
     * */
    open fun onLongUpClick(winId: Int) {
        LCMediaLogger.log(4, TAG, "onLongUpClick winId:$winId")
    }

    /*
     * 双击时重置3D缩放
     * */
    open fun onDoubleUpClick(winId: Int) {
        LCMediaLogger.log(4, TAG, "onDoubleUpClick winId:$winId")
    }

    /*
     * 3D缩放比例调整
     * */
    open fun onEZoomChanged(winId: Int, scale: Float) {
        LCMediaLogger.log(4, TAG, "onEZoomChanged winId:$winId  scale:$scale")
    }

    open fun onDeleteWindow(winId: Int) {
        LCMediaLogger.log(4, TAG, "onDeleteWindow winId:$winId")
    }

    /**
     * PTZ缩放，聚焦，或者3d缩放结束
     *
     * @param winId
     * @param zoomFocusType  Constant#ZOOM_START_STOP_TYPE,Constant#FOCUS_START_STOP_TYPE,Constant#E_ZOOM_START_STOP_TYPE
     */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        LCMediaLogger.log(4, TAG, "onPTZZoomEndEvent winId:$winId zoomFocusType:$zoomFocusType")
    }

    /**
     * winId对应的窗口没有任何操作
     * @param winId 窗口id
     */
    open fun onWindowEmpty(winId: Int) {
        LCMediaLogger.log(4, TAG, "onWindowEmpty winId:$winId")
    }

    /**
     * 页码索引变了
     * @param curPageIndex 当前页
     * @param pageSizes 总共页数
     */
    open fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        LCMediaLogger.log(4, TAG, "onPageChanged curPageIndex:$curPageIndex pageSizes:$pageSizes")
    }

    /**
     * 往下滑动，跳转到下一页
     * @param winId 窗口id, 需要自己算出来，所以 >= 0
     */
    open fun onSlideDownPage(winId: Int) {
        LCMediaLogger.log(4, TAG, "onSlideDownPage winId:$winId")
    }

    /**
     * 跳转到末页
     *
     * @param winId 窗口id, 需要自己算出来，所以 >= 0
     */
    open fun onSlideLastPage(winId: Int) {
        LCMediaLogger.log(4, TAG, "onSlideLastPage winId:$winId")
    }

    /**
     * 跳转到下一页
     *
     * @param winId 窗口id, 需要自己算出来，所以 >= 0
     */
    open fun onSlideNextPage(winId: Int) {
        LCMediaLogger.log(4, TAG, "onSlideNextPage winId:$winId")
    }

    /**
     * 往上滑动，跳转到上一页
     * @param winId 窗口id, 需要自己算出来，所以 >= 0
     */
    open fun onSlideUpPage(winId: Int) {
        LCMediaLogger.log(4, TAG, "onSlideUpPage winId:$winId")
    }

    /**
     * 选中的窗口发生变化
     * @param winId 窗口id,winId >= 0
     */
    open fun onWindowSelected(winId: Int) {
        LCMediaLogger.log(4, TAG, "onWindowSelected winId:$winId")
    }

    /**
     * 窗口单击
     */
    open fun onWindowClick(winId: Int) {
        LCMediaLogger.log(4, TAG, "onWindowClick winId:$winId")
    }

    /**
     * 窗口触摸，x、y 为触点坐标
     */
    open fun onWindowTouch(winId: Int, x: Float, y: Float) {
        // x and y are passed through only to the log line here.
        LCMediaLogger.log(4, TAG, "onWindowTouch winId:$winId x:$x y:$y")
    }

    /**
     * 长按中移动，x、y 为触点坐标
     */
    open fun onWindowLongProgress(winId: Int, x: Float, y: Float) {
        LCMediaLogger.log(4, TAG, "onWindowLongProgress winId:$winId x:$x y:$y")
    }

    /**
     * 手指按下
     */
    open fun onWindowActionDown(winId: Int) {
        LCMediaLogger.log(4, TAG, "onWindowActionDown winId:$winId")
    }

    /**
     * 手指抬起
     */
    open fun onWindowActionUp(winId: Int) {
        LCMediaLogger.log(4, TAG, "onWindowActionUp winId:$winId")
    }

    /**
     * 手指移动，x、y 为触点坐标
     */
    open fun onWindowActionMove(winId: Int, x: Float, y: Float) {
        LCMediaLogger.log(4, TAG, "onWindowActionMove winId:$winId x:$x y:$y")
    }

    /**
     * 窗口尺寸发生变化，包括单一窗口布局变化，比如由2x2 => 1x1, 也包括整个屏幕的比例变化，比如由6x6 => 3x3
     *
     * @param winId 窗口id, winId >= 0
     * @param oMode 1x1, 2x2, 3x3并未按照postion 索引处理，而是具体的值，方便 InsertPlayerToCellWindow
     * @param nMode
     */
    open fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) {
        // The log message is built from window id, old mode and new mode, in that order.
        LCMediaLogger.log(
            4, TAG, "onWindowModeChanged winId:$winId" + "  oMode:$oMode" + " nMode:$nMode"
        )
    }

}
