/*
 * Turns play-window UI events, delivered through the LCObserver update callback, into calls to
 * named hook methods that subclasses override. Each hook gets the window id carried by the event,
 * and where the event has them, a zoom scale, pan offsets or a zoom focus type. Every hook is
 * empty by default, so a subclass overrides only the events it cares about. The class keeps no
 * state between calls, so the order of hooks such as translate begin, moves and end follows only
 * the order in which events are published.
 */
package com.lc.media.components.ui.observer

import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.LongClickEvent
import com.lc.media.components.base.event.ui_event.LongClickUpEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideLastPageEvent
import com.lc.media.components.base.event.ui_event.SlideNextPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.TranslateBeginEvent
import com.lc.media.components.base.event.ui_event.TranslateEndEvent
import com.lc.media.components.base.event.ui_event.TranslateEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver

/**
 * Function:<p>提供播放窗口消息监听</b></p>
 *
 */
open class LCPlayWindowObserver : LCObserver {

    /**
     * Dispatch goes by the runtime type of arg, and the when takes the first branch whose check
     * matches. Any object that is not one of the listed event types falls through with no call and
     * no error.
     */
    override fun update(o: LCObservable, arg: Any?) {
        // A null argument returns before dispatch, so no hook ever sees a missing event.
        arg ?: return
        when (arg) {
            is LongClickEvent -> {
                onLongClick(arg.winId)
            }
            is LongClickUpEvent -> {
                onLongUpClick(arg.winId)
            }
            is DoubleClickEvent -> {
                onDoubleClick(arg.winId)
            }
            is WindowSelectedEvent -> {
                onWindowSelected(arg.winId)
            }
            is SlideLastPageEvent -> {
                onSlideLastPage(arg.winId)
            }
            is SlideNextPageEvent -> {
                onSlideNextPage(arg.winId)
            }
            is SlideUpPageEvent -> {
                onSlideUpPage(arg.winId)
            }
            is SlideDownPageEvent -> {
                onSlideDownPage(arg.winId)
            }
            is PTZZoomEndEvent -> {
                // The focus type string is passed on unchanged, without any checking here.
                onPTZZoomEndEvent(arg.winId, arg.zoomFocusType)
            }
            is EZoomChangedEvent -> {
                // The scale is forwarded exactly as the event reports it, with no clamping or
                // rounding.
                onEZoomChanged(arg.winId, arg.scale)
            }
            is TranslateEvent -> {
                // Each TranslateEvent produces exactly one call, and dx and dy are passed through
                // unchanged.
                onTranslate(arg.winId, arg.dx, arg.dy)
            }
            is TranslateBeginEvent -> {
                // This hook marks the start of a drag, before any onTranslate calls for it that
                // the publisher sends.
                onTranslateBegin(arg.winId)
            }
            is TranslateEndEvent -> {
                // This hook closes the drag; it is only called if a TranslateEndEvent is actually
                // published.
                onTranslateEnd(arg.winId)
            }
        }
    }

    /**
     * 双击回调
     */
    open fun onDoubleClick(winId: Int) {}

    /**
     * 拖拽事件开始
     */
    open fun onTranslateBegin(winId: Int){}

    /**
     * 拖拽
     */
    open fun onTranslate(winId: Int, dx: Float, dy: Float) {}

    /**
     * 拖拽事件结束
     */
    open fun onTranslateEnd(winId: Int){}

    /**
     * 长按回调
     */
    open fun onLongClick(winId: Int){}

    /**
     * 长按时抬起回调
     */
    open fun onLongUpClick(winId: Int){}

    /**
     * 窗口选中回调
     */
    open fun onWindowSelected(winId: Int){}

    /**
     * 上滑事件回调
     */
    open fun onSlideUpPage(winId: Int){}

    /**
     * 下滑回调
     */
    open fun onSlideDownPage(winId: Int){}

    /**
     * 滑到上一页回调
     */
    open fun onSlideLastPage(winId: Int){}

    /**
     * 滑到下一页回调
     */
    open fun onSlideNextPage(winId: Int){}

    /**
     * EZoom视频放大缩小
     */
    open fun onEZoomChanged(winId: Int, scale: Float){}

    /**
     * PTZ视频点击结束
     */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String){}

}
