/*
 * Turns gesture callbacks for one playback window into either direct electronic zoom and pan calls
 * on the play presenter or window-tagged events sent to observers. The gesture layer calls in, and
 * each branch either calls into basePlayPresenter or calls setChanged() and then notifyObservers
 * with an event that carries winId. The owner sets public flags that decide which events are sent
 * at all. The listener's play status gates zooming and panning. The presenter's playScale decides
 * whether a drag pans the zoomed picture or goes out as a TranslateEvent.
 */
package com.lc.media.components.ui

import android.view.MotionEvent

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.LongClickEvent
import com.lc.media.components.base.event.ui_event.LongClickUpEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideLastPageEvent
import com.lc.media.components.base.event.ui_event.SlideNextPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.TranslateBeginEvent
import com.lc.media.components.base.event.ui_event.TranslateEndEvent
import com.lc.media.components.base.event.ui_event.TranslateEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.gesture.OnGestureCallback
import com.lc.media.components.utils.LCObservable

/**
 * Every event built here reads winId when it is sent, so a new winId set by the owner takes effect
 * on the next gesture.
 */
open class LCGestureCallback(
    /**
     *实际播放窗口id
     */
    internal var winId: Int,
    /**
     * 继承基础播放窗口逻辑处理
     */
    private val basePlayPresenter: BasePlayPresenter<out BasePlayListener>,
    internal val listener: BasePlayListener
) : LCObservable(), OnGestureCallback {

    /**
     * 是否为镜像模式
     */
    internal var isRtl: Boolean = false

    /**
     * 是否是冻屏
     */
    var isFreezeMode: Boolean = false

    /**
     * 是否支持滑屏事件
     */
    var isSupportSlide: Boolean = false

    /**
     * 是否支持缩放
     */
    var supportZoom: Boolean = true

    /**
     * 是否支持双击
     */
    var supportDoubleClick: Boolean = true

    /**
     * 是否支持长按
     */
    var supportLongClick: Boolean = true

    companion object {
        private const val TAG = "LCGestureCallback"
    }

    /**
     * zoomType is ignored; the presenter's e-zoom is always ended, whatever the play state or
     * supportZoom.
     */
    override fun doZoomEnd(zoomType: Int) {
        this.basePlayPresenter.doEZoomEnd()
        LCMediaLogger.log(4, TAG, "doZoomEnd")
    }

    /**
     * The window is marked selected before scaling starts, so observers get WindowSelectedEvent
     * even when supportZoom later blocks doDoingZoom.
     */
    override fun doZoomBegin() {
        setChanged()
        notifyObservers(WindowSelectedEvent(winId))
        LCMediaLogger.log(4, TAG, "doZoomBegin")
    }

    override fun doDoingZoom(dScale: Float) {
        LCMediaLogger.log(
            4, TAG, "doDoingZoom:" + dScale + "  winId:" + winId + " supportZoom:" + supportZoom
        )
        // Scaling only happens while status is PLAYING or PAUSE. The event carries
        // basePlayPresenter.scale read after doEZooming, so observers see the new value.
        if (isPlayStateSupportEGesture() && supportZoom) {
            LCMediaLogger.log(4, TAG, "doDoingZoom:" + dScale + "---- winId:" + winId)
            this.basePlayPresenter.doEZooming(dScale)
            setChanged()
            notifyObservers(EZoomChangedEvent(winId, basePlayPresenter.scale))
        }
    }

    override fun onWindowSelected(e: MotionEvent?) {
        LCMediaLogger.log(4, TAG, "onWindowSelected")
        setChanged()
        notifyObservers(WindowSelectedEvent(winId))
    }

    override fun onCellMoveDown(e: MotionEvent?): Boolean {

        LCMediaLogger.log(4, TAG, "onCellMoveDown:" + e?.action)
        return false
    }

    override fun onCellMoving(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float,
        dir: Int
    ): Boolean {
        LCMediaLogger.log(
            4,
            TAG,
            "onCellMoveDown:" + e1?.action + "  " + e2?.action + "  distanceX:" + distanceX + " distanceY:" + distanceY + " dir:" + dir
        )
        return false
    }

    override fun onCellMoveEnd(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
        dir: Int,
        bMustTans: Boolean
    ): Boolean {
        LCMediaLogger.log(4, "onCellMoveEnd", "dir:$dir")
        // Each blocked case (freeze mode, unknown direction, slide off) returns true without
        // sending an event.
        if (isFreezeMode) {
            return true
        }

        // -1 表示未识别出滑动方向
        if (dir == -1) {
            return true
        }

        if (!isSupportSlide) {
            return true
        }

        // Directions map as 0 up, 1 down, 2/4/5 next page, 3/6/7 previous page. For example dir=5
        // sends SlideNextPageEvent. Any other value sends nothing but still returns false.
        when (dir) {
            0 -> {
                setChanged()
                notifyObservers(SlideUpPageEvent(winId))
            }

            1 -> {
                setChanged()
                notifyObservers(SlideDownPageEvent(winId))
            }

            2, 4, 5 -> {
                setChanged()
                notifyObservers(SlideNextPageEvent(winId))
            }

            3, 6, 7 -> {
                setChanged()
                notifyObservers(SlideLastPageEvent(winId))
            }

            else -> {}
        }

        return false
    }

    override fun onTranslateBegin(): Boolean {
        LCMediaLogger.log(4, TAG, "onTranslateBegin")
        // When zoomed, the presenter's own return value is passed back. Otherwise a
        // TranslateBeginEvent is sent and true is returned.
        return if (isEPTZOpened()) {
            this.basePlayPresenter.doTranslateBegin()
        } else {
            setChanged()
            notifyObservers(TranslateBeginEvent(winId))
            true
        }
    }

    override fun onTranslate(dx: Float, dy: Float): Boolean {
        LCMediaLogger.log(4, TAG, "onTranslate dx:$dx dy:$dy")

        var dx = dx
        var dy = dy
        // Outside PLAYING/PAUSE the drag always goes out as an event and returns false, even when
        // the picture is zoomed. In mirror mode both deltas are negated, e.g. dx=10, dy=-4 becomes
        // -10, 4.
        if (!isPlayStateSupportEGesture()) {
            if (isRtl) {
                dx = -dx
                dy = -dy
            }
            setChanged()
            notifyObservers(TranslateEvent(winId, dx, dy))
            return false
        }
        // A zoomed picture is panned by the presenter and true is returned. An unzoomed one sends
        // the same mirrored TranslateEvent as above.
        return if (isEPTZOpened()) {
            this.basePlayPresenter.doTranslating(dx, dy)
            true
        } else {
            if (isRtl) {
                dx = -dx
                dy = -dy
            }
            setChanged()
            notifyObservers(TranslateEvent(winId, dx, dy))
            false
        }
    }

    override fun onTranslateEnd(direction: Int): Boolean {
        LCMediaLogger.log(4, TAG, "onTranslateEnd direction:$direction")
        return if (isEPTZOpened()) {
            this.basePlayPresenter.doTranslateEnd()
        } else {
            setChanged()
            notifyObservers(TranslateEndEvent(winId))
            true
        }
    }

    override fun onDoubleClick() {
        if (supportDoubleClick) {
            LCMediaLogger.log(4, TAG, "onDoubleClick")
            setChanged()
            notifyObservers(DoubleClickEvent(winId))
        }
    }

    override fun onLongClick(): Boolean {
        LCMediaLogger.log(4, TAG, "onLongClick")
        return if (supportLongClick) {
            setChanged()
            notifyObservers(LongClickEvent(winId))
            true
        } else {
            false
        }
    }

    override fun onLongClickUp() {
        LCMediaLogger.log(4, TAG, "onLongClickUp")
        if (supportLongClick) {
            setChanged()
            notifyObservers(LongClickUpEvent(winId))
        }
    }

    internal fun isPlayStateSupportEGesture(): Boolean {
        // This is an exact string match, so any other status value, including a different letter
        // case, disables e-zoom and panning.
        return (listener.playStatus == "PLAYING" || (listener
            .playStatus
                == "PAUSE")
                )
    }

    /**
     * 当前画面是否已放大
     */
    override fun isEPTZOpened(): Boolean {
        // The check is strictly greater than 1.0f, so a scale of exactly 1.0 counts as not zoomed.
        return if (1.0f < this.basePlayPresenter.playScale) {
            true
        } else {
            false
        }
    }

    /**
     * 子类有特殊需求需要重写
     */
    override fun onFlingBegin(em: Int): Boolean {
        // This returns true only when the picture is not zoomed. onFlingEnd below returns the
        // opposite.
        return !isEPTZOpened()
    }

    /**
     * 子类有特殊需求需要重写
     */
    override fun onFlingEnd(em: Int): Boolean {
        return isEPTZOpened()
    }

    /**
     * 子类有特殊需求需要重写
     */
    override fun onFlinging(em: Int): Boolean {
        return false
    }

    /**
     * PageChangedEvent is the only event here with no window id.
     */
    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        setChanged()
        notifyObservers(PageChangedEvent(curPageIndex, pageSizes))
    }

    /**
     * The winId parameter shadows the field, so the event carries the caller's window id, not
     * this.winId. onEZoomChanged below does the same.
     */
    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        setChanged()
        notifyObservers(PTZZoomEndEvent(winId, zoomFocusType))
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        setChanged()
        notifyObservers(EZoomChangedEvent(winId, scale))
    }
}
