/*
 * Turns touches on a cell window into calls on gestureCallback. A confirmed single tap selects the
 * window, and two downs within 300 ms become a double tap. A one-finger scroll is sorted into one
 * of eight directions, and that direction is kept until the gesture ends. The scroll then either
 * pans the picture through onTranslate or moves the cell. The owner must pass every raw event to
 * hitLongClick, which starts and cancels a delayed main-thread message that fires the long click.
 * The owner must also call doEndTask when the gesture ends, which reports the right end callback
 * and resets the shared direction and flags.
 */
package com.lc.media.components.ui.gesture

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent

import com.lc.media.components.log.LCMediaLogger

import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * Description:视图手势
 */
abstract class CellWindowGestureListener : CustomZoomListener(), GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {
    /**
     * When true, horizontal scrolls (direction 2 or 3) try to pan instead of moving the cell, and
     * doEndTask stops treating them as a plain cell move.
     */
    var supportTranslate: Boolean = false
    // -1:无方向 0:上 1:下 2:左 3:右 4:左上 5:左下 6:右上 7:右下
    private var dirction: Int = -1
    /**
     * Time in ms of the previous onDown, with 0 meaning none. Any scroll clears it, so a down
     * after a drag is never counted as the second tap.
     */
    private var lastTime: Long = 0L
    private var bFlingBegin = false
    /**
     * bTranslateBegin turns true once onTranslateBegin has accepted a pan for this gesture, and
     * bTranslateDealFlag holds that answer, which sends doEndTask down the translate-end path.
     */
    private var bTranslateBegin = false
    private var bFlingDealFlag = false
    private var bTranslateDealFlag = false
    /**
     * Last raw finger position used for pan deltas. 0,0 means no baseline yet, so the first
     * accepted move only records a position.
     */
    private var preX = 0.0f
    private var preY = 0.0f

    /**
     * 长按事件
     */
    var supportLongClick = true
    /**
     * Set by the handler when the long click fires. While it is set, doEndTask only ends the long
     * click.
     */
    private var isLongClick = false
    /**
     * Raw down position that isMoving measures against.
     */
    private var mDownX = 0f
    private var mDownY = 0f
    override fun onShowPress(e: MotionEvent) {
        LCMediaLogger.log(4, TAG, "onShowPress")
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onSingleTapUp")
        return true
    }

    /**
     * Clears the per-gesture flags first. A single-finger down less than 300 ms after the last one
     * counts as a double tap: for downs at 1000 and 1200 ms the gap is 200, so the pending long
     * click is dropped, lastTime goes back to 0 so a third tap starts fresh, and the direction is
     * reset.
     */
    override fun onDown(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDown")
        bFlingBegin = false
        bTranslateBegin = false
        bFlingDealFlag = false
        bTranslateDealFlag = false
        gestureCallback?.onCellMoveDown(e)
        if (lastTime == 0L) {
            lastTime = System.currentTimeMillis()
        } else {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastTime < 300 && e.pointerCount == 1) {
                //双击时 dismiss长按时间
                if (mLongMsg.hasMessages(longClickMSG_ID)) {
                    mLongMsg.removeMessages(longClickMSG_ID)
                }
                lastTime = 0
                dirction = -1
                return true
            }
            lastTime = nowTime
        }

        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        LCMediaLogger.log(4, TAG, "onFling")
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        LCMediaLogger.log(4, TAG, "onScroll distanceX:$distanceX distanceY:$distanceY")
        // Only one-finger scrolls are handled here, and pinches are left to onZoom.
        if (e1 != null && e1.pointerCount <= 1 && e2.pointerCount <= 1) {
            lastTime = 0
            val dir = getDirection(e1, e2, distanceX, distanceY)
            if (dirction == -1) {
                dirction = dir
            }
            LCMediaLogger.log(4, TAG, "onScroll dirction:$dirction dir:$dir  supportTranslate：$supportTranslate")
            //正在移动 电子云台,手势不执行切换通道
            if (gestureCallback?.isEPTZOpened() ?: false ||
                (supportTranslate && (dirction == 2 || dirction == 3))
            ) {
                doTranslating(dirction, e1, e2, distanceX, distanceY)
            } else {
                gestureCallback?.onCellMoving(e1, e2, distanceX, distanceY, dirction)
            }
            return false
        } else {
            return false
        }
    }

    /**
     * On the first call it asks onTranslateBegin. If the pan is refused, the scroll falls back to
     * a cell move and the next scroll asks again. Once accepted, each move becomes a fraction of
     * the view size. For example, on a view 1000 wide a 50 px move to the right gives 100/1000 =
     * 0.1. Y is negated so that upward movement is positive.
     */
    private fun doTranslating(
        dir: Int,
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (bTranslateBegin) {
            if (bTranslateDealFlag) {
                if (preX == 0.0f && preY == 0.0f) {
                    preX = e2.rawX
                    preY = e2.rawY
                    return false
                }
                val tmpX = e2.rawX - preX
                val tmpY = -(e2.rawY - preY)
                val scaleY = (tmpX * 2) / getWidth().toFloat()
                val scaleX = (tmpY * 2) / getHeight().toFloat()
                preX = e2.rawX
                preY = e2.rawY
                gestureCallback?.onTranslate(scaleY, scaleX)
            }
        } else {
            bTranslateDealFlag = gestureCallback?.onTranslateBegin() ?: false
            if (bTranslateDealFlag) {
                LCMediaLogger.log(4, "apptest", "translate:onTranslateBegin")
                bTranslateBegin = true
                preX = 0.0f
                preY = 0.0f
            } else {
                gestureCallback?.onCellMoving(e1, e2, velocityX, velocityY, dir)
            }
        }
        return bTranslateDealFlag
    }

    /**
     * The distance from the down point must exceed 35 px and the per-event distance must exceed 15
     * on each axis that counts. Diagonals are checked first, and straight directions also need the
     * other axis within 70 px. For example, from (100,100) to (20,110) with x distance 20: 80 > 35
     * and 10 < 70, so the result is 2 (left). Shorter moves give -1.
     */
    private fun getDirection(e1: MotionEvent, e2: MotionEvent, x: Float, y: Float): Int {
        if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e1.y - e2.y > FLING_MIN_DISTANCE && Math.abs(
                y
            ) > FLING_MIN_VELOCITY
        ) {
            return 4 // 左上
        } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e1.y - e2.y > FLING_MIN_DISTANCE && Math.abs(
                y
            ) > FLING_MIN_VELOCITY
        ) {
            return 6 // 右上
        } else if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e2.y - e1.y > FLING_MIN_DISTANCE && Math.abs(
                y
            ) > FLING_MIN_VELOCITY
        ) {
            return 5 // 左下
        } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e2.y - e1.y > FLING_MIN_DISTANCE && Math.abs(
                y
            ) > FLING_MIN_VELOCITY
        ) {
            return 7 // 右下
        } else if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && Math.abs(
                e1.y - e2.y
            ) < FLING_MIN_DISTANCE * 2
        ) {
            return 2 // 左
        } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && Math.abs(
                e1.y - e2.y
            ) < FLING_MIN_DISTANCE * 2
        ) {
            return 3 // 右
        } else if (e1.y - e2.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY && Math.abs(
                e1.x - e2.x
            ) < FLING_MIN_DISTANCE * 2
        ) {
            return 0 // 上
        } else if (e2.y - e1.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY && Math.abs(
                e1.x - e2.x
            ) < FLING_MIN_DISTANCE * 2
        ) {
            return 1 // 下
        }
        return -1
    }

    override fun onLongPress(e: MotionEvent) {
        LCMediaLogger.log(4, TAG, "onLongPress :${e.pointerCount}")
    }

    /**
     * Passes the double tap on and consumes it.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDoubleTap")
        gestureCallback?.onDoubleClick()
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDoubleTapEvent")
        return false
    }

    /**
     * Fires only once the detector rules out a double tap, and selects this window.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onSingleTapConfirmed  ${e.pointerCount}")
        gestureCallback?.onWindowSelected(e)
        return true
    }

    /**
     * The owner calls this when the gesture ends. A long click is closed first. Then a plain
     * cell-move end is sent when PTZ is off, no pan was accepted and the direction is not eligible
     * for panning. After that come the no-direction case and the fling or translate ends. Returns
     * true only in the first two cases.
     */
    open fun doEndTask(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        LCMediaLogger.log(4, TAG, "doEndTask")
        if (isLongClick) {
            cancelLongClick()
            return true
        }
        // If gestureCallback is null the comparison is false, so this branch is skipped.
        if (gestureCallback?.isEPTZOpened() == false
            && !bTranslateDealFlag && (!supportTranslate || dirction == 0 || dirction == 1)
        ) {
            gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dirction, false)
            dirction = -1
            return true
        }
        if (dirction == -1 && !bTranslateDealFlag) {
            gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, -1, false)
            return false
        }
        LCMediaLogger.log(4, "apptest", "doEndTask:$dirction")
        if (bFlingDealFlag) {
            doFlingEnd(e1, e2, velocityX, velocityY, dirction)
            bFlingDealFlag = false
        } else if (bTranslateDealFlag) {
            doTranslateEnd(e1, e2, velocityX, velocityY, dirction)
            bTranslateDealFlag = false
        } else {
            gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dirction, false)
        }
        dirction = -1
        return false
    }

    /**
     * Acts only when both fling flags are set. If onFlingEnd returns false, the end is passed on
     * as a cell-move end with the final argument true.
     */
    private fun doFlingEnd(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
        em: Int
    ) {
        if (bFlingBegin) {
            if (bFlingDealFlag) {
                LCMediaLogger.log(4, "apptest", "translate:onFlingEnd")
                if (gestureCallback?.onFlingEnd(em) == false) {
                    gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, em, true)
                }
                bFlingBegin = false
                bFlingDealFlag = false
            }
        }
    }

    /**
     * If onTranslateEnd returns false, the pan end is reported as a cell-move end with the final
     * argument true. Both translate flags are then cleared for the next gesture.
     */
    private fun doTranslateEnd(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
        em: Int
    ) {
        if (bTranslateBegin) {
            if (bTranslateDealFlag) {
                LCMediaLogger.log(4, "apptest", "onTranslateEnd")
                if (gestureCallback?.onTranslateEnd(em) == false) {
                    gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dirction, true)
                }
                bTranslateDealFlag = false
                bTranslateBegin = false
            }
        }
    }

    /**
     * A down starts the 450 ms long-click message only if none is pending, so repeated downs do
     * not restart the timer. Moving beyond the isMoving threshold, lifting or cancelling removes
     * the message before it fires.
     */
    open fun hitLongClick(ev: MotionEvent?) {
        val action = ev?.action?.and(MotionEvent.ACTION_MASK)
        if (ev != null && action != null) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!mLongMsg.hasMessages(longClickMSG_ID)) {
                        val msg = Message()
                        msg.what = longClickMSG_ID
                        mLongMsg.sendMessageDelayed(msg, 450)
                        mDownX = ev.rawX
                        mDownY = ev.rawY
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (isMoving(ev)) {
                        if (mLongMsg.hasMessages(longClickMSG_ID)) {
                            mLongMsg.removeMessages(longClickMSG_ID)
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (mLongMsg.hasMessages(longClickMSG_ID)) {
                        mLongMsg.removeMessages(longClickMSG_ID)
                    }
                }
            }
        }
    }

    /**
     * Compares squared distance with 300, a radius of about 17.3 px. A move of 12,12 gives 288,
     * which does not count as moving.
     */
    private fun isMoving(ev: MotionEvent): Boolean {
        val mX = ev.rawX - mDownX
        val mY = ev.rawY - mDownY
        return mX * mX + mY * mY > 300
    }

    /**
     * A second finger cancels a pending long press so it does not fire during a pinch.
     */
    open fun removeLongClickMsgInMorePoint(ev: MotionEvent?) {
        if ((ev?.pointerCount ?: 0) > 1) {
            if (mLongMsg.hasMessages(longClickMSG_ID)) {
                mLongMsg.removeMessages(longClickMSG_ID)
            }
        }
    }

    /**
     * Created on first use and bound to the main looper, so the long-click callback runs on the
     * main thread.
     */
    private val mLongMsg by lazy {
        LongClickHandler(this)
    }

    private class LongClickHandler(lcCellWindow: CellWindowGestureListener) :
        Handler(Looper.getMainLooper()) {
        /**
         * Held weakly so a pending delayed message does not keep the listener alive.
         */
        private val mLCCellWindow: Reference<CellWindowGestureListener> = WeakReference(lcCellWindow)
        override fun handleMessage(msg: Message) {
            val cellWindow: CellWindowGestureListener?
            when (msg.what) {
                longClickMSG_ID -> {
                    cellWindow = mLCCellWindow.get()
                    // supportLongClick is read when the message fires, so turning it off mid-press
                    // suppresses the long click.
                    if (cellWindow == null || !cellWindow.supportLongClick) {
                        return
                    }
                    mLCCellWindow.get()?.isLongClick = true
                    mLCCellWindow.get()?.gestureCallback?.onLongClick()
                }
            }
        }
    }

    /**
     * Sends onLongClickUp only if a long click actually fired, and only once.
     */
    fun cancelLongClick() {
        if (isLongClick) {
            isLongClick = false
            gestureCallback?.onLongClickUp()
        }
    }

    /**
     * Used as divisors for pan fractions, so a zero size gives infinite or NaN values.
     */
    abstract fun getHeight(): Int
    abstract fun getWidth(): Int

    companion object {
        private const val TAG = "CellWindowGestureListener"
        /**
         * Pixel thresholds used by getDirection.
         */
        private const val FLING_MIN_DISTANCE = 35
        private const val FLING_MIN_VELOCITY = 15
        private const val longClickMSG_ID = 6
    }

}
