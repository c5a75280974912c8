/*
 * Positions several play windows inside one view by writing AbsoluteLayout params, in one of three
 * modes set by screenMode. Mode 0 stacks every window full width. Mode 2, the starting mode, gives
 * the main window a full-width band and puts the others in a two-column grid. Mode 1 shows the big
 * windows large and puts the small ones in a draggable strip over an ImageView backdrop
 * (shapeView). The parity of swapCount decides whether the main window (the first with
 * stdVideoOrder, else the last added) is big or small; swap, rectifyWindow, smallWindows,
 * getBigWindows and getChildDrawingOrder all read it, and onWindowLayout turns it into rectangles.
 * A drag flows from dispatchTouchEvent through processMoveCellWinEvent to moveSmallWindowLayout;
 * on release, marginLayout recomputes the quadrant mQua and moveAnimator slides the strip to that
 * corner.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.text.TextUtilsCompat
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.animator.LCWindowMoveAnimator
import com.lorreno.common.log.LCLogger

/**
 * 三画面布局View
 *
 */
class LCThreeCastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMultiCastLayout(context, attrs, defStyleAttr) {

    /**
     * The last touched point, stored as a window id plus position ratios of 0..1 across that
     * window's width and height. onWindowLayout uses it to place the marker again after the window
     * moves or is resized.
     */
    data class LCWindowPoint(var winId: Int, var pointX: Double, var pointY: Double)

    /**
     * Stays null until the overlay reports a point inside a window, and is reset to null when the
     * overlay is closed.
     */
    private var windowPoint: LCWindowPoint? = null

    /**
     * Setting the overlay also registers its point listener. The listener reads playWindows each
     * time it runs, so windows added later are still matched.
     */
    internal var pointView: LCPointToPointView? = null
        set(value) {
            field = value
            // curX and curY are compared with on-screen rectangles from getWindowRect, so the
            // listener treats them as screen coordinates.
            value?.setOnPointChanged { curX, curY ->
                for (window in playWindows) {
                    val rect = getWindowRect(window)
                    LCMediaLogger.log(
                        Log.INFO,
                        TAG,
                        "onPointChanged pointX:$curX pointY:$curY rect:$rect"
                    )
                    // The edges are inclusive. A point on a border shared by two windows matches
                    // both: pointChanged fires twice, and windowPoint keeps the later window in
                    // playWindows order.
                    if (curX >= rect.left && curX <= rect.right && curY >= rect.top && curY <= rect.bottom) {
                        // 将点换算为窗口内 0~8191 的坐标
                        val tempX = (curX - rect.left) / (rect.right - rect.left) * SAAS_8191
                        // Example: a window spanning x 100..500 with curX 300 gives
                        // (300-100)/400*8191 = 4095.5 for tempX. The y value is scaled the same
                        // way against the height.
                        val tempY = (curY - rect.top) / (rect.bottom - rect.top) * SAAS_8191
                        LCMediaLogger.log(
                            Log.INFO,
                            TAG,
                            "onPointChanged tempX:$tempX tempY:$tempY"
                        )
                        // Listeners get the id of the window that contains the point, together
                        // with its 0..8191 window coordinates.
                        pointChanged?.invoke(
                            window.winId,
                            tempX,
                            tempY
                        )
                        // The same position is also kept as a plain 0..1 ratio, in Double. The
                        // marker is restored from this ratio, not from the 8191 scale.
                        var radioX = (curX - rect.left) / (rect.right - rect.left).toDouble()
                        var radioY = (curY - rect.top) / (rect.bottom - rect.top).toDouble()
                        LCMediaLogger.log(
                            Log.INFO,
                            TAG,
                            "onPointChanged radioX:$radioX radioY:$radioY  windId:${window.winId}"
                        )
                        // Only one LCWindowPoint instance is ever created; after that it is
                        // changed in place.
                        if (windowPoint == null) {
                            windowPoint = LCWindowPoint(
                                window.winId,
                                radioX,
                                radioY
                            )
                        } else {
                            windowPoint?.winId = window.winId
                            windowPoint?.pointX = radioX
                            windowPoint?.pointY = radioY
                        }
                    }
                }
            }
        }

    /**
     * Created on first use. For each step the animator calls back with the child and its
     * interpolated left, top, right and bottom. These are written straight into the child's params
     * as x, y, width and height.
     */
    private val moveAnimator by lazy {
        LCWindowMoveAnimator() { child, l, t, r, b ->
            val st = child.layoutParams as AbsoluteLayout.LayoutParams
            // The step is skipped when the child already has that rectangle, so an unchanged frame
            // does not move the small windows again.
            if (st.x == l && st.y == t && st.width == r - l && st.height == b - t) {
                return@LCWindowMoveAnimator
            }
            st.x = l
            st.y = t
            st.width = r - l
            st.height = b - t
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "LCWindowMoveAnimator setWindowRect------- x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height}  ${child.hashCode()}"
            )
            // Keeps the small windows on top of the animated backdrop, using the same helper as
            // the drag path.
            moveSmallWindowLayout(l, t, r, b)
        }
    }
    /**
     * Receives the window id and the 0..8191 x and y of each reported point. It can be set
     * directly or through onPointChanged.
     */
    internal var pointChanged: ((winId: Int, pointX: Float, pointY: Float) -> Unit)? = null

    /**
     * Windows in the order they were added. getChildDrawingOrder uses an index in this list as the
     * child index of that window's root view.
     */
    private val playWindows = ArrayList<LCPlayWindow>()

    init {
        // Without this call the getChildDrawingOrder override below is never used.
        setChildrenDrawingOrderEnabled(true)
        // The view starts in the left/right grid layout handled by the else branch of
        // onWindowLayout.
        screenMode = 2
        // Sets the strip's starting corner. A layout direction of 1 means right-to-left, which
        // gives quadrant 4 (bottom right, as moveToEdge maps it); any other direction gives
        // quadrant 3 (bottom left).
        mQua =
            if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale) == 1) {
                4
            } else {
                3
            }
    }

    /**
     * Shows or hides the touch overlay. Closing it forgets the stored point and resets the marker:
     * initPointFull in mode 0, initPointLeftRight in any other mode.
     */
    fun openPointView(isOpen: Boolean) {
        pointView?.visibility = if (isOpen) View.VISIBLE else View.GONE
        if (!isOpen) {
            windowPoint = null
            if (screenMode == 0) {
                pointView?.initPointFull()
            } else {
                pointView?.initPointLeftRight()
            }
        }
    }

    fun addView(playWindow: LCPlayWindow) {
        // Background and padding are cleared so the root view fills exactly the rectangle that
        // setWindowRect assigns.
        playWindow.rootView.setBackgroundDrawable(null)
        playWindow.rootView.setPadding(0, 0, 0, 0)
        playWindows.add(playWindow)
        super.addView(playWindow.rootView)
        // The backdrop is added only when the child count reaches exactly 3, so it is attached
        // once, after the third window when no other children were added before it.
        if (childCount == 3) {
            super.addView(shapeView)
        }
    }

    /**
     * Registers the single point listener and replaces any earlier one.
     */
    fun onPointChanged(function: (winId: Int, pointX: Float, pointY: Float) -> Unit) {
        this.pointChanged = function
    }

    /**
     * 获取窗口在屏幕中的位置和范围
     * @param playWindow 窗口布局
     * @return Rect 窗口的区域
     */
    private fun getWindowRect(playWindow: LCPlayWindow): Rect {
        // The location is absolute on screen and the size is the measured size, so the rectangle
        // is only meaningful after a measure pass.
        val location = IntArray(2)
        playWindow.rootView.getLocationOnScreen(location) // 获取窗口位置
        val left = location[0]
        val top = location[1]
        val right = left + playWindow.rootView.measuredWidth // 获取窗口宽度
        val bottom = top + playWindow.rootView.measuredHeight // 获取窗口高度
        return Rect(left, top, right, bottom)
    }

    /**
     * Makes the parity of swapCount match the lowest-id window: even when that window has
     * stdVideoOrder, odd when it does not. The count is reset only when its parity is wrong. With
     * no windows, the index access throws inside the try and the error is only printed.
     */
    fun rectifyWindow() {
        try {
            val stdVideoIndex =
                playWindows.sortedBy { it.winId }[0].windowConfig.stdVideoOrder
            if (stdVideoIndex) {
                if (swapCount % 2 != 0) {
                    swapCount = 0
                }
            } else {
                if (swapCount % 2 == 0) {
                    swapCount = 1
                }
            }
            LCLogger.d(TAG, "rectifyWindow----- swapCount:${swapCount}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True only in mode 1. With an even swapCount every window except the main one is small; with
     * an odd count only the main window is small.
     */
    override fun isSmallWindow(winId: Int): Boolean {
        return screenMode == 1 &&
                if (swapCount % 2 == 0) {
                    winId != getMainWindow().winId
                } else {
                    winId == getMainWindow().winId
                }
    }

    /**
     * Falls back to the last added window when no window has stdVideoOrder set; with no windows at
     * all, last() throws.
     */
    private fun getMainWindow(): LCPlayWindow {
        return playWindows.firstOrNull { it.windowConfig.stdVideoOrder } ?: playWindows.last()
    }

    /**
     * Returns false only for a non-null event in mode 1 whose raw position lies on the backdrop.
     * Every other case returns true.
     */
    override fun isIntercepted(ev: MotionEvent?): Boolean {
        if (ev == null) return true
        if (screenMode != 1) return true
        return !isTouchPointInView(shapeView, ev.rawX, ev.rawY)
    }

    /**
     * Single-finger events go to the drag handler first, and when it consumes one, the normal
     * dispatch to children is skipped. Multi-touch events and events the handler does not consume
     * take the regular path.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.pointerCount == 1
            && processMoveCellWinEvent(ev)
        ) {
            return true
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Mirrors the strip left or right, in mode 1 only. Moving left turns quadrant 1 into 2 and 4
     * into 3; moving right turns 2 into 1 and 3 into 4. A strip already on the requested side
     * stays where it is, and no callback fires.
     */
    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        if (screenMode != 1) return
        LCLogger.d(TAG, "reverseQuadrant  toLeft:${toLeft}")
        if (toLeft) {
            when (mQua) {
                1 -> {
                    mQua = 2
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        // This branch animates the strip to the new corner. The other branch
                        // rebuilds the whole layout, and onSmallWindowLayout puts the strip at the
                        // new corner at once.
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }

                4 -> {
                    mQua = 3
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }
            }
        } else {
            when (mQua) {
                2 -> {
                    mQua = 1
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }

                3 -> {
                    mQua = 4
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }
            }
        }
    }

    /**
     * Handles dragging of the small-window strip. It returns true only while a move is being
     * applied or when a drag ends, so taps and other gestures still reach the children.
     */
    private fun processMoveCellWinEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts with the drag state cleared and the raw origin recorded,
                // since every later delta is measured from that origin.
                isMoving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                // A move is treated as a drag if it is on the backdrop or if a drag is already
                // under way, so the finger can leave the backdrop without dropping the strip.
                var target: ImageView? =
                    if (!isTouchPointInView(shapeView, event.rawX, event.rawY) && !isMoving) {
                        null
                    } else {
                        shapeView
                    }
                if (screenMode != 1) {
                    target = null
                }
                if (target != null) {
                    val deltaX = event.rawX - mOriginalRawX
                    val deltaY = event.rawY - mOriginalRawY
                    LCLogger.d(TAG, "ACTION_MOVE---- deltaX:$deltaX  deltaY:$deltaY minDistance:$minDistance")

                    //防抖
                    if (Math.abs(deltaX) < minDistance && Math.abs(deltaY) < minDistance) {
                        // The origin is not updated on this path, so small moves add up until one
                        // axis reaches minDistance from the last applied position.
                        return false
                    }
                    val st = target.layoutParams as AbsoluteLayout.LayoutParams
                    // The new top-left is the current params plus the raw delta, rounded by adding
                    // 0.5 before truncating.
                    var offsetX = (st.x + event.rawX - mOriginalRawX + 0.5).toInt()
                    var offsetY = (st.y + event.rawY - mOriginalRawY + 0.5).toInt()
                    LCMediaLogger.log(
                        Log.INFO,
                        TAG,
                        "onTouchEvent deltaX:$offsetX deltaY:$offsetY layoutParams.width:${st.width} ayoutParams.height:${st.height}"
                    )
                    // Keeps the left edge inside the parent. Example: parentWidth 1080, width 300
                    // and offsetX 900 give left 780.
                    val left = when {
                        offsetX < 0 -> 0
                        offsetX + st.width > parentWidth -> parentWidth - (st.width)
                        else -> offsetX
                    }
                    val top = when {
                        offsetY < 0 -> 0
                        offsetY + st.height > parentHeight -> parentHeight - st.height
                        else -> offsetY
                    }
                    // offsetX and offsetY are reused here as the right and bottom edges of the
                    // clamped rectangle. In the example above, right becomes 1080; a negative
                    // offsetX gives right equal to the width, because left is 0.
                    offsetX = if (offsetX < 0) st.width else {
                        if (offsetX + st.width > parentWidth) parentWidth else (offsetX + st.width)
                    }
                    offsetY = if (offsetY < 0) st.height else {
                        if (offsetY + st.height > parentHeight) parentHeight else (offsetY + st.height)
                    }
                    LCMediaLogger.log(
                        Log.INFO,
                        TAG,
                        "onTouchEvent left:$left top:$top right:$offsetX bottom:$offsetY"
                    )
                    // Moves the backdrop and the small windows together. isMoving is set only when
                    // the backdrop's rectangle really changed.
                    val rectChanged =
                        moveSmallWindowLayout(left, top, offsetX, offsetY)
                    if (rectChanged) {
                        isMoving = true
                    }
                    // The origin follows the finger after each applied step, so the next delta is
                    // measured from here.
                    mOriginalRawX = event.rawX
                    mOriginalRawY = event.rawY
                    return true
                }
            }

            // Outside mode 1 the release is not consumed. After a real drag, the strip snaps to a
            // corner and the release is consumed, so the children do not receive it.
            MotionEvent.ACTION_UP    -> {
                if (screenMode != 1) {
                    return false
                }
                if (isMoving) {
                    marginLayout(false)
                    return true
                }
            }

            else                     -> {

            }
        }
        return false
    }

    /**
     * Snaps the backdrop after a drag, or whenever forceMove is set. If the backdrop is not
     * visible it returns early and leaves isMoving as it was.
     */
    override fun marginLayout(forceMove: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "upEvent------------------forceMove:${forceMove}")
        val child = shapeView
        if (child.visibility != View.VISIBLE) {
            return
        }
        if (forceMove) {
            moveToEdge(child)
        } else {
            val st = child.layoutParams as AbsoluteLayout.LayoutParams
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "upEvent------------------st.x:${st.x}  st.y:${st.y}  st.width:${st.width}  st.height:${st.height}  parentWidth:$parentWidth  parentHeight:$parentHeight"
            )
            // A snap is needed when x lies on neither the left nor the right margin line, or when
            // y lies on neither the top nor the bottom one; without margins these lines are the
            // parent's edges. Example: parentWidth 1080, width 300 and x 780 means x is on the
            // right edge, so only y decides.
            val shouldMoveToEdge = if (margin.hasMargin()) {
                (st.x != margin.marginLeft && st.x != parentWidth - st.width - margin.marginRight) || (st.y != margin.marginTop && st.y != parentHeight - st.height - margin.marginBottom)
            } else {
                (st.x != 0 && st.x != parentWidth - st.width) || (st.y != 0 && st.y != parentHeight - st.height)
            }
            // mQua is recomputed from the drop position before moveToEdge reads it, so the strip
            // goes to the corner of the half it was dropped in.
            updateViewQuadrant(child)
            if (shouldMoveToEdge) {
                moveToEdge(child)
            }
        }
        // Resetting here means the next touch sequence starts with no drag pending.
        isMoving = false
    }

    /**
     * Either zooms one big window to full height and hides the other big windows, or lays all big
     * windows side by side again.
     */
    fun expandWindow(winId: Int, isExpand: Boolean) {
        val windows = getBigWindows()
        if (isExpand) {
            for (index in windows.indices) {
                val expandWindow = windows[index].takeIf { it.winId == winId }
                expandWindow?.let {
                    expandWindow.rootView.visibility = View.VISIBLE
                    // windowRadio is used as height over width; this is the width that fills
                    // parentHeight, centred horizontally. Example: parentHeight 540 and radio
                    // 0.5625 give width 960.
                    val width = parentHeight / it.windowConfig.windowRadio
                    setWindowRect(
                        ((parentWidth - width) / 2).toInt(), 0,
                        width.toInt(), parentHeight, it
                    )
                } ?: run {
                    // While one window is expanded, every other big window is hidden; an unknown
                    // winId hides all of them.
                    windows[index].rootView.visibility = View.GONE
                }
            }
        } else {
            for (index in windows.indices) {
                val window = windows[index]
                window.rootView.visibility = View.VISIBLE
                // The width is split with integer division. Example: parentWidth 1080 and 2
                // windows give width 540 and height 540*0.5625 = 303.75, applied as 303 and
                // centred vertically.
                val width = parentWidth / windows.size
                val height = width * window.windowConfig.windowRadio
                setWindowRect(
                    width * index, ((parentHeight - height) / 2).toInt(),
                    width, height.toInt(), window
                )
            }
        }
    }

    companion object {
        /**
         * Gap in pixels between stacked windows, and between rows of the grid.
         */
        private const val DEFAULT_WINDOW_SPACE = 18
        private const val TAG = "LCThreeCastView------"
        /**
         * Upper bound of the window-relative coordinate range sent to pointChanged.
         */
        private const val SAAS_8191 = 8191
    }

    /**
     * Backdrop for the small-window strip, created by the base class on first use. Its layout
     * params set where the small windows are drawn.
     */
    private val shapeView: ImageView by lazy {
        createShapeView(context, this)
    }

    /**
     * Picks the quadrant from the backdrop's centre, shifted by the margin on the side where it
     * currently sits: 1 is right-top, 2 left-top, 3 left-bottom and 4 right-bottom. Example:
     * parentWidth 1000, x 100, width 200 and a margin of 20 give 100+100+20 = 220, which is below
     * 500, so a left quadrant.
     */
    private fun updateViewQuadrant(shapView: View) {
        val center_parent_x = parentWidth / 2
        val center_parent_y = parentHeight / 2
        val layoutParams = shapView.layoutParams as AbsoluteLayout.LayoutParams
        var tmpHorizontal =
            if (mQua == 1 || mQua == 2) margin.marginTop else margin.marginBottom
        var tmpVerical =
            if (mQua == 1 || mQua == 4) margin.marginRight else margin.marginLeft
        LCLogger.d(
            TAG,
            "updateViewQuadrant middleX:$center_parent_x   middleY:$center_parent_y  " +
                    "params.x:${layoutParams.x}  params.y:${layoutParams.y} params.width:${layoutParams.width}  params.height:${layoutParams.height} " +
                    "tmpHorizontal:$tmpHorizontal tmpVerical:$tmpVerical"
        )
        var quadrant = 2
        if (layoutParams.x + layoutParams.width / 2 + tmpVerical < center_parent_x) {
            quadrant = if (layoutParams.y + layoutParams.height / 2 + tmpHorizontal < center_parent_y) {
                2
            } else {
                3
            }
        } else {
            if (layoutParams.y + layoutParams.height / 2 + tmpHorizontal < center_parent_y) {
                quadrant = 1
            } else {
                quadrant = 4
            }
        }
        LCLogger.d(TAG, "updateViewQuadrant  mQua:${quadrant}")
        // onQuaChanged fires only when the quadrant actually changes.
        if (mQua != quadrant) {
            mQua = quadrant
            onQuaChanged.invoke(mQua)
        }
    }

    /**
     * Stops any running animation, then animates the view to the margin-inset corner for mQua. A
     * value of mQua outside 1..4 targets 0,0.
     */
    private fun moveToEdge(child: View) {
        moveAnimator.stop()
        val layoutParams = child.layoutParams as AbsoluteLayout.LayoutParams
        var moveDistanceX = 0f
        var moveDistanceY = 0f
        when (mQua) {
            1 -> {
                moveDistanceX =
                    ((parentWidth - layoutParams.width) - margin.marginRight).toFloat()
                moveDistanceY = 0f + margin.marginTop
            }

            2 -> {
                moveDistanceX = 0f + margin.marginLeft
                moveDistanceY = 0f + margin.marginTop
            }

            3 -> {
                moveDistanceX = 0f + margin.marginLeft
                moveDistanceY =
                    ((parentHeight - layoutParams.height) - margin.marginBottom).toFloat()
            }

            4 -> {
                moveDistanceX =
                    ((parentWidth - layoutParams.width) - margin.marginRight).toFloat()
                moveDistanceY =
                    ((parentHeight - layoutParams.height) - margin.marginBottom).toFloat()
            }
        }
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "moveToEdge moveDistanceX:$moveDistanceX moveDistanceY:$moveDistanceY"
        )
        moveAnimator.start(child, moveDistanceX, moveDistanceY)
    }

    /**
     * Rebuilt on every read, calling getMainWindow once per window. It is empty while isPipMode is
     * false, so moveSmallWindowLayout and onSmallWindowLayout then return early.
     */
    override val smallWindows: MutableList<LCPlayWindow>
        get() {
            val smallWindows = mutableListOf<LCPlayWindow>()
            if (!isPipMode) return smallWindows
            for (window in playWindows) {
                if (swapCount % 2 == 0) {
                    if (window.winId != getMainWindow().winId) {
                        smallWindows.add(window)
                    }
                } else {
                    if (window.winId == getMainWindow().winId) {
                        smallWindows.add(window)
                    }
                }
            }
            return smallWindows
        }

    /**
     * Sets the overlay's top and bottom margins so it keeps clear of the main window's band. The
     * overlay's params must be FrameLayout params; otherwise the cast exception is printed and the
     * overlay keeps its old size.
     */
    private fun updatePointViewLayout(marginTop: Int, marginBottom: Int) {
        try {
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "updatePointViewLayout marginTop:$marginTop marginBottom:$marginBottom"
            )
            pointView?.let {
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.topMargin = marginTop
                params.bottomMargin = marginBottom + 1
                it.layoutParams = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds every window rectangle for the current mode and swap state, then sends the small
     * and big window ids to the onWindowChangeds listeners. A running strip animation is stopped
     * first so it cannot overwrite the new positions.
     */
    override fun onWindowLayout() {
        moveAnimator.stop()
        if (playWindows.isEmpty()) return
        LCLogger.d(
            TAG,
            "onWindowLayout-----  isInPictureInPictureMode:${isInPictureInPictureMode} parentWidth:$parentWidth parentHeight:$parentHeight ${hashCode()}"
        )
        // While isInPictureInPictureMode is set, only windows with stdVideoOrder are shown, each
        // filling the whole view. Neither the listeners nor the overlay are updated in that case.
        if (isInPictureInPictureMode) {
            playWindows.forEach {
                if (it.windowConfig.stdVideoOrder) {
                    setWindowRect(0, 0, parentWidth, parentHeight, it)
                    it.rootView.visibility = View.VISIBLE
                } else {
                    it.rootView.visibility = View.GONE
                }
            }
            return
        }
        val visibleWindows = mutableListOf<LCPlayWindow>()
        playWindows.forEach {
            it.rootView.visibility = View.VISIBLE
            visibleWindows.add(it)
        }
        // Windows are laid out in winId order, not in the order they were added. windows[0]
        // decides whether the main window comes first (isFirstMainWindow) or is treated as the
        // last.
        val windows = visibleWindows.sortedBy { it.winId }
        LCLogger.d(TAG, "onWindowLayout-----  screenMode:${screenMode}")
        windows.forEach { LCLogger.d(TAG, "onWindowLayout-----  playWindow:${it.windowConfig}") }
        val isFirstMainWindow = windows[0].windowConfig.stdVideoOrder
        when {
            // Mode 0 gives equal rows separated by DEFAULT_WINDOW_SPACE. Example: parentHeight
            // 1000 and 3 windows give (1000-36)/3 = 321, so the rows start at 0, 339 and 678.
            screenMode == 0 -> {
                shapeView.visibility = View.INVISIBLE
                val height =
                    (parentHeight - (windows.size - 1) * DEFAULT_WINDOW_SPACE) / windows.size
                for (index in windows.indices) {
                    windows[index].supportLongClick(true)
                    setWindowRect(
                        0, height * index + index * DEFAULT_WINDOW_SPACE,
                        parentWidth, height, windows[index]
                    )
                }
                // The overlay is kept off one end row: the first row when the main window is
                // first, otherwise the last row, by adding that row's height and gap to the bottom
                // margin.
                val pointTop = if (isFirstMainWindow) height + DEFAULT_WINDOW_SPACE else 0
                updatePointViewLayout(
                    pointTop,
                    if (isFirstMainWindow) 0 else height + DEFAULT_WINDOW_SPACE
                )
                // Every window is reported as big and none as small, with the flag set to false.
                for (function in onWindowChangeds) {
                    val smallWindowList = mutableListOf<Int>()
                    val bigWindowList = mutableListOf<Int>()
                    windows.forEach { bigWindowList.add(it.winId) }
                    function.invoke(smallWindowList, bigWindowList, false)
                }
                // Puts the marker back at the stored ratios inside its window's new rectangle,
                // shifted up by the overlay's top margin. When there is no stored point, or no
                // window matches it, the marker is reset instead.
                pointView?.let { view ->
                    windows.firstOrNull { windowPoint != null && it.winId == windowPoint!!.winId }
                        ?.let { window ->
                            val st = window.rootView.layoutParams as AbsoluteLayout.LayoutParams
                            LCMediaLogger.log(
                                Log.INFO,
                                TAG,
                                "windowPoint:${windowPoint}  winId:${window.winId}  st.width:${st.width}  st.height:${st.height}  st.x:${st.x}  st.y:${st.y}"
                            )
                            view.setPoint(
                                (st.x + windowPoint!!.pointX * st.width).toFloat(),
                                (st.y + windowPoint!!.pointY * st.height - pointTop).toFloat()
                            )
                        }
                        ?: view.initPointFull()
                }
            }

            // Mode 1. The main window sits at index 0 or at the last index. Only the side that is
            // big for the current parity is placed here; the skipped windows are placed by
            // onSmallWindowLayout.
            screenMode != 2 -> {
                // 当有多个窗口时启用分屏布局
                shapeView.visibility = View.VISIBLE
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "SCREEN_HALF  isFirstMainWindow:${isFirstMainWindow} swapCount:${swapCount} "
                )
                for (index in windows.indices) {
                    if ((isFirstMainWindow && index == 0) || (!isFirstMainWindow && index == windows.size - 1)) {
                        if (swapCount % 2 == 0) {
                            // With an even swapCount, the main window is placed full height and
                            // centred; here height holds the width, computed as parentHeight /
                            // windowRadio.
                            val height =
                                parentHeight / windows[index].windowConfig.windowRadio
                            windows[index].supportLongClick(true)
                            setWindowRect(
                                ((parentWidth - height) / 2).toInt(), 0,
                                height.toInt(), parentHeight, windows[index]
                            )
                        } else {
                            continue
                        }
                    } else {
                        if (swapCount % 2 != 0) {
                            // With an odd swapCount, the other windows share the width equally and
                            // are centred vertically; offset removes the main window's slot when
                            // it is at index 0. Example: 3 windows and parentWidth 1080 give width
                            // 540, with index 1 and 2 at x 0 and 540.
                            val width = parentWidth / (windows.size - 1)
                            val height = width * windows[index].windowConfig.windowRadio
                            val offset = if (isFirstMainWindow) index - 1 else index
                            windows[index].supportLongClick(true)
                            setWindowRect(
                                width * offset, ((parentHeight - height) / 2).toInt(),
                                width, height.toInt(), windows[index]
                            )
                        } else {
                            continue
                        }
                    }
                }
                // Puts whichever windows are small right now into the strip, at the corner given
                // by mQua.
                onSmallWindowLayout()
                // The flag is true only for this strip mode.
                for (function in onWindowChangeds) {
                    val smallWindowList = mutableListOf<Int>()
                    smallWindows.forEach { smallWindowList.add(it.winId) }
                    val bigWindowList = mutableListOf<Int>()
                    getBigWindows().forEach { bigWindowList.add(it.winId) }
                    function.invoke(smallWindowList, bigWindowList, true)
                }
            }

            else -> {
                // Mode 2. When the window count is odd, the main window gets a full-width band and
                // the others form a two-column grid of rows spaced swAW apart.
                shapeView.visibility = View.INVISIBLE
                val windowWidth = parentWidth / 2
                //奇数为最后一个大屏
                val isEven = windows.size % 2 != 0
                var lastWindowPos = if (isFirstMainWindow) 0 else windows.size - 1
                // Every cell's height comes from windows[0]'s ratio. swAW adds the gap to give the
                // row pitch, and bigH is the total height of size/2 rows.
                var swAW = (windowWidth * windows[0].windowConfig.windowRadio).toInt()
                var swAH = (windowWidth * windows[0].windowConfig.windowRadio).toInt();
                val spca = DEFAULT_WINDOW_SPACE
                swAW = swAW + spca
                val bigH = swAW * (windows.size / 2);
                // 当有多个窗口时启用分屏布局
                windows.forEachIndexed { index, playWindow ->
                    playWindow.supportLongClick(true)
                    LCLogger.d(TAG, "SCREEN_LEFT_RIGHT----- ${playWindow.windowConfig}")
                    // The main window takes the full width and the height the grid leaves over: at
                    // the top when it is first, otherwise below the grid at y = bigH.
                    if ((lastWindowPos == index) && isEven) {
                        setWindowRect(
                            0, if (lastWindowPos == 0) 0 else {
                                bigH
                            }, parentWidth, parentHeight - bigH, playWindow
                        )
                        return@forEachIndexed
                    }
                    // 布局逻辑
                    if (isFirstMainWindow) {
                        // When the main window is first, grid cells start from index 1 and sit at
                        // the bottom, beginning spca below parentHeight - bigH. Example:
                        // parentWidth 1080, radio 0.5625 and 3 windows give 540x303 cells, swAW
                        // 321 and bigH 321; the main window is 1080 wide at the top, and the cells
                        // are at x 0 and 540, y = parentHeight - 303.
                        setWindowRect(
                            ((index - 1) % 2) * windowWidth,
                            parentHeight - (bigH) + spca + (((index - 1) / 2) * swAW),
                            windowWidth,
                            swAH,
                            playWindow
                        )
                    } else {
                        // When the main window is last, the grid fills from the top, two cells to
                        // a row.
                        setWindowRect(
                            (index % 2) * windowWidth, (index / 2) * swAW, windowWidth, swAH, playWindow
                        )
                    }
                }
                // The overlay covers only the grid rows and leaves out the main window's band.
                updatePointViewLayout(
                    if (isFirstMainWindow) parentHeight - bigH + spca else 0,
                    if (isFirstMainWindow) 0 else parentHeight - bigH + spca
                )
                // The window at lastWindowPos is reported as the only big window, and every other
                // window as small.
                val wpid = windows[lastWindowPos].winId
                for (function in onWindowChangeds) {
                    val smallWindowList = mutableListOf<Int>()
                    windows.filter { it.winId != wpid }.forEach { smallWindowList.add(it.winId) }
                    val bigWindowList = mutableListOf<Int>()
                    windows.filter { it.winId == wpid }.forEach { bigWindowList.add(it.winId) }
                    function.invoke(smallWindowList, bigWindowList, false)
                }
                // Restores the marker the same way as in mode 0, offset by this mode's overlay top
                // margin; if that fails it falls back to initPointLeftRight.
                pointView?.let { view ->
                    windows.firstOrNull { windowPoint != null && it.winId == windowPoint!!.winId }
                        ?.let { window ->
                            val st = window.rootView.layoutParams as AbsoluteLayout.LayoutParams
                            LCMediaLogger.log(
                                Log.INFO,
                                TAG,
                                "windowPoint:${windowPoint}  winId:${window.winId}  st.width:${st.width}  st.height:${st.height}  st.x:${st.x}  st.y:${st.y}"
                            )
                            view.setPoint(
                                (st.x + windowPoint!!.pointX * st.width).toFloat(),
                                (st.y + windowPoint!!.pointY * st.height - (if (isFirstMainWindow) parentHeight - bigH + spca else 0)).toFloat()
                            )
                        }
                        ?: view.initPointLeftRight()
                }
            }
        }
    }

    /**
     * Places the backdrop from l,t to r,b and spreads the small windows across it, inset by
     * padding. Returns whether the backdrop's rectangle changed, or false when there are no small
     * windows. Example: width 600, height 200, padding 20 and 2 windows give 290x160 windows at x
     * l+10 and l+300, y t+20.
     */
    internal fun moveSmallWindowLayout(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (smallWindows.isEmpty()) return false
        val width = (r - l)
        val height = (b - t)
        val rectChanged = setWindowRect(l, t, width, height, shapeView)
        val width2 = (width - padding) / smallWindows.size
        val height2 = height - 2 * padding
        for (index in smallWindows.indices) {
            setWindowRect(
                width2 * index + (padding / 2 + l), t + padding, width2, height2,
                smallWindows[index]
            )
        }
        return rectChanged
    }

    /**
     * Sizes the backdrop to hold every small window plus padding, and places it at the corner for
     * mQua, ignoring margins.
     */
    private fun onSmallWindowLayout() {
        if (smallWindows.isEmpty()) return
        // height is parentWidth*radio/3 and width is height/radio, so width works out to
        // parentWidth/3. Example: 1080 and 0.5625 give 360x202.5, truncated when applied.
        val bigWindowWidth = parentWidth * smallWindows[0].windowConfig.windowRadio / 3
        val height = bigWindowWidth
        val width = bigWindowWidth / smallWindows[0].windowConfig.windowRadio
        LCLogger.d(TAG, "onSmallWindowLayout mQua:$mQua ")
        // Here r and l hold the backdrop's x and y. Quadrant 1 is top right, 2 top left and 3
        // bottom left; 4 and any other value give bottom right.
        val (r, l) = when (mQua) {
            1 -> {
                (parentWidth - smallWindows.size * width - padding).toInt() to 0
            }

            2 -> {
                0 to 0
            }

            3 -> {
                0 to (parentHeight - height - padding * 2).toInt()
            }

            4 -> {
                (parentWidth - smallWindows.size * width - padding).toInt() to (parentHeight - height - padding * 2).toInt()
            }

            else  -> {
                (parentWidth - smallWindows.size * width - padding).toInt() to (parentHeight - height - padding * 2).toInt()
            }
        }
        setWindowRect(
            r, l, (smallWindows.size * width + padding).toInt(),
            (height + padding * 2).toInt(), shapeView
        )
        // Small windows lose long-click support. They are hidden when isInPictureInPictureMode is
        // set or isExIntelShow is false.
        smallWindows.forEachIndexed { index, it ->
            it.supportLongClick(false)
            setWindowRect(
                (r + padding / 2 + index * width).toInt(), l + padding,
                width.toInt(), height.toInt(), it
            )
            it.rootView.visibility =
                if (isInPictureInPictureMode || !it.isExIntelShow) View.GONE else View.VISIBLE
        }
        // The backdrop's visibility then depends on whether any small window ended up visible.
        showShapeView()
    }

    /**
     * r and b are a width and a height, not right and bottom edges. Assigning layoutParams again
     * is what requests a new layout. When the values already match, nothing is touched and it
     * returns false.
     */
    private fun setWindowRect(l: Int, t: Int, r: Int, b: Int, playWindow: View): Boolean {
        val st = playWindow.layoutParams as AbsoluteLayout.LayoutParams
        if (st.x == l && st.y == t && st.width == r && st.height == b) {
            return false
        }
        st.x = l
        st.y = t
        st.width = r
        st.height = b
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height}  ${playWindow.hashCode()}"
        )
        playWindow.layoutParams = st
        return true
    }

    /**
     * The backdrop is visible only when at least one small window's root view is visible.
     */
    private fun showShapeView() {
        val bigWindowList = mutableListOf<LCPlayWindow>()
        smallWindows.filter { it.rootView.visibility == View.VISIBLE }.forEach {
            bigWindowList.add(it)
        }
        if (bigWindowList.isEmpty()) {
            shapeView.visibility = View.INVISIBLE
        } else {
            shapeView.visibility = View.VISIBLE
        }
    }

    /**
     * After the base behaviour runs, and only while isPipMode is set, the backdrop is shown if
     * some small window has isExIntelShow set. While isPipMode is false the backdrop is left as it
     * is.
     */
    override fun dismissFillView() {
        super.dismissFillView()
        if (!isPipMode) return
        val bigWindowList = mutableListOf<LCPlayWindow>()
        smallWindows.filter { it.isExIntelShow }.forEach {
            bigWindowList.add(it)
        }
        if (bigWindowList.isEmpty()) {
            shapeView.visibility = View.INVISIBLE
        } else {
            shapeView.visibility = View.VISIBLE
        }
    }

    /**
     * Works like the View overload but on a window's root view, and returns nothing; r and b are a
     * width and a height.
     */
    private fun setWindowRect(
        l: Int, t: Int, r: Int, b: Int, playWindow: LCPlayWindow
    ) {
        val st = playWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        if (st.x == l && st.y == t && st.width == r && st.height == b) {
            return
        }
        st.x = l
        st.y = t
        st.width = r
        st.height = b
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height} ${playWindow.winId} ${playWindow.windowConfig}"
        )
        playWindow.rootView.layoutParams = st
    }

    /**
     * Swaps the main window's drawing slot. With an even swapCount it trades with slot 0, so the
     * main window is drawn first and the others over it. With an odd count it trades with slot
     * childCount-2, just before the last child. Every other slot keeps the default order.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        val mainWindow = getMainWindow()
        val stdVideoIndex = playWindows.indexOf(mainWindow)
        LCMediaLogger.log(
            Log.INFO, TAG,
            "getChildDrawingOrder drawingPosition:${drawingPosition} stdVideoIndex:${stdVideoIndex}  swapCount:${swapCount}"
        )
        if (swapCount % 2 == 0) {
            when (drawingPosition) {
                stdVideoIndex -> {
                    return 0
                }

                0 -> {
                    return stdVideoIndex
                }

                else -> {

                }
            }
        } else {
            when (drawingPosition) {
                stdVideoIndex -> {
                    return childCount - 2
                }

                childCount - 2 -> {
                    return stdVideoIndex
                }

                else -> {

                }
            }
        }
        return super.getChildDrawingOrder(childCount, drawingPosition)
    }

    /**
     * Removes views through the base class, then stops the strip animation.
     */
    override fun onDestroy() {
        removeView()
        moveAnimator.stop()
    }

    override fun updatePlayStatus(playing: Boolean) {
    }

    /**
     * 调换窗口的显示
     */
    override fun swap(winId: Int, isCallback: Boolean) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "swap---------------------moveAnimator.isAnimatoring：${moveAnimator.isAnimatoring}"
        )
        // Swaps are ignored while the strip is animating. Each accepted swap flips the parity of
        // swapCount, so the lists sent to onSwapChangeds already reflect the new state; the layout
        // is rebuilt afterwards.
        if (moveAnimator.isAnimatoring) return
        swapCount++
        if (isCallback) {
            for (function in onSwapChangeds) {
                val smallWindowList = mutableListOf<Int>()
                smallWindows.forEach { smallWindowList.add(it.winId) }
                val bigWindowList = mutableListOf<Int>()
                getBigWindows().forEach { bigWindowList.add(it.winId) }
                function.invoke(smallWindowList, bigWindowList)
            }
        }
        onWindowLayout()
    }

    /**
     * 获取大窗口列表
     * @return 返回大窗口列表
     */
    private fun getBigWindows(): MutableList<LCPlayWindow> {
        // While isPipMode is false every window is big, and the playWindows list itself is
        // returned rather than a new list.
        if (!isPipMode) return playWindows
        val bigWindows = mutableListOf<LCPlayWindow>()
        for (window in playWindows) {
            // With an even swapCount only the main window is big; with an odd count every window
            // except the main one is.
            if (swapCount % 2 == 0) {
                if (window.winId == getMainWindow().winId) {
                    bigWindows.add(window)
                }
            } else {
                if (window.winId != getMainWindow().winId) {
                    bigWindows.add(window)
                }
            }
        }
        return bigWindows
    }


}
