/*
 * Arranges two play windows in one container by writing absolute x, y, width and height into each
 * child's layout params. In screenMode 1 (picture-in-picture) one window fills the parent and the
 * other is a small inset pinned to the corner named by mQua; otherwise the two windows are stacked
 * with a fill strip between them. The parity of swapCount decides which window is big or on top.
 * swap, setPriorityWinId, setPipMode and reverseQuadrant change that state and then lay out again
 * through onWindowLayout or the move animation. Single-finger drags move the inset, and on release
 * marginLayout snaps it to the nearest corner.
 */
package com.lc.media.components.ui.live

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.ImageView

import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat

import com.lc.media.components.R as LCMediaR
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.animator.LCWindowMoveAnimator
import com.lorreno.common.log.LCLogger

import kotlin.math.abs

/**
 * Expects the first window to be added with index 0 and then a second one; until both exist,
 * layout only stretches the first window over the whole container.
 */
class LCTwoCastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMultiCastLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LCTwoCastView------"
        private const val CROPPING_DIVIDE = 300
        private const val MIN_CROPPING_DIVIDE = 5
        /**
         * Minimum gap in pixels between the two stacked windows; setWindowSpace rejects smaller
         * values, and the unequal-ratio split always uses this constant.
         */
        private const val DEFAULT_WINDOW_SPACE = 18
        private const val SINGLE_TAP_TIME = 300L
        private const val TOUCH_TIME_THRESHOLD = 200
    }

    /**
     * Window added at index 0; it is the big window, or the top one in split layout, while
     * swapCount is even.
     */
    private var firstChildWindow: LCPlayWindow? = null
    /**
     * Window added at any other index; while it is null there is nothing to arrange, so
     * picture-in-picture switching and the split layout do nothing.
     */
    private var secondChildWindow: LCPlayWindow? = null

    //两窗口中间填充数据
    private val fillView: ImageView by lazy {
        // Created on first access; it fills the strip between the stacked windows and is set to
        // GONE in picture-in-picture.
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(LCMediaR.color.media_component_color_black)
        }
    }

    //小窗口移动动画
    private val moveAnimator: LCWindowMoveAnimator by lazy { LCWindowMoveAnimator(moveAnimatorWindowRectUpdater) }

    //窗口间距
    private var windowSpace = DEFAULT_WINDOW_SPACE
    //child填充色
    private var fillColor: Int = LCMediaR.color.media_component_color_black

    var onDoubleClick: (Int) -> Unit = {}

    /**
     * Only stores the resource id; nothing is repainted until onWindowLayout or updateChildWindows
     * runs.
     */
    override fun setFillViewColor(fillColor: Int) {
        this.fillColor = fillColor
    }

    init {
        // Needed so getChildDrawingOrder can draw the first window above the second when swapCount
        // is odd.
        setChildrenDrawingOrderEnabled(true)
        // Start corner for the inset: quadrant 3 (bottom-left, per moveToEdge) for left-to-right
        // locales, quadrant 4 (bottom-right) for right-to-left ones.
        mQua = if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale)
            == ViewCompat.LAYOUT_DIRECTION_RTL
        ) 4 else 3
    }

    /**
     * @return 是否需要拦截事件，如需拦截，不向child分发事件
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        // A null event is treated as intercepted, so nothing is forwarded to children.
        if (event == null) {
            return true
        }

        // Only touches inside a visible inset reach children; everything else is intercepted,
        // including every touch outside picture-in-picture, where there is no small window.
        val smallWindow = getSmallWindow()
        if (smallWindow?.rootView?.visibility == View.VISIBLE && smallWindow.isTouchPointInView(
                event.rawX,
                event.rawY
            )
        ) {
            return false
        }
        return true
    }

    fun getSmallWinId(): Int {
        return getSmallWindow()?.winId ?: -1
    }

    override fun isSmallWindow(winId: Int): Boolean {
        return getSmallWinId() == winId
    }

    /**
     * @return 是否需要拦截事件，如需拦截，不向child分发事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun processMoveCellWinEvent(event: MotionEvent?): Boolean {
        // Returns true for events that moved the inset, which dispatchTouchEvent then consumes.
        // Positions are tracked in raw screen coordinates, so the offsets stay valid while the
        // inset moves under the finger.
        val result: Boolean
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                result = false
                // DOWN is never consumed, so children still receive the start of the gesture; it
                // only records the anchor point and time and clears isMoving.
                isMoving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                val smallWindow = getSmallWindow()
                // Once dragging has started, isMoving keeps the drag alive even if the finger
                // slides off the inset.
                if (smallWindow?.rootView?.visibility == View.VISIBLE && (smallWindow.isTouchPointInView(
                        event.rawX,
                        event.rawY
                    ) || isMoving )) {
                    val deltaX = event.rawX - mOriginalRawX
                    val deltaY = event.rawY - mOriginalRawY
                    LCLogger.d(TAG, "ACTION_MOVE---- deltaX:$deltaX  deltaY:$deltaY minDistance:${minDistance}")
                    // Below minDistance on both axes the anchor is not updated, so small steps add
                    // up until one axis passes the threshold; such moves are not consumed.
                    if (abs(deltaX) < minDistance && abs(deltaY) < minDistance) {
                        return false
                    }
                    val lp = smallWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams

                    //移动后未修正的位置
                    val movedLeft =
                        (lp.x + event.rawX - mOriginalRawX + 0.5).toInt()
                    // Adding 0.5 before toInt rounds to the nearest pixel for non-negative values,
                    // since toInt truncates toward zero.
                    val movedTop =
                        (lp.y + event.rawY - mOriginalRawY + 0.5).toInt()
                    // Clamping keeps the inset inside the parent. Example: lp.x 100, width 360,
                    // parentWidth 1080 and a 700 px drag give movedLeft 800; 800 + 360 exceeds
                    // 1080, so newLeft becomes 720.
                    var newLeft = movedLeft
                    var newTop = movedTop
                    if (newLeft < 0) {
                        newLeft = 0
                    } else if (newLeft + lp.width > parentWidth) {
                        newLeft = parentWidth - lp.width
                    }
                    if (newTop < 0) {
                        newTop = 0
                    } else if (newTop + lp.height > parentHeight) {
                        newTop = parentHeight - lp.height
                    }

                    // Right and bottom come from the unclamped position so that, after clamping,
                    // right minus newLeft still equals lp.width; in the example above right is
                    // 1080, which keeps the width at 360.
                    var right: Int
                    var bottom: Int
                    right = if (movedLeft < 0) {
                        lp.width
                    } else if (movedLeft + lp.width > parentWidth) {
                        parentWidth
                    } else {
                        movedLeft + lp.width
                    }
                    bottom = if (movedTop < 0) {
                        lp.height
                    } else if (movedTop + lp.height > parentHeight) {
                        parentHeight
                    } else {
                        movedTop + lp.height
                    }
                    LCMediaLogger.log(
                        Log.INFO, TAG, "onTouchEvent left:$newLeft top:$newTop right:$right bottom:$bottom")

                    // isMoving is set only when the rectangle actually changed, and it decides
                    // whether the later UP is consumed.
                    if (setWindowRect(
                            Rect(
                                newLeft, newTop, right, bottom
                            ),
                            smallWindow
                        )
                    ) {
                        isMoving = true
                    }

                    // Re-anchoring after each applied move makes the next delta incremental, since
                    // lp.x already includes the previous offset.
                    mOriginalRawX = event.rawX
                    mOriginalRawY = event.rawY
                    result = true
                } else {
                    result = false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                LCMediaLogger.log(Log.INFO, TAG, "MotionEvent.ACTION_UP isMoving:$isMoving")
                //发生移动动作，放手时窗口依然会布局到最近的边缘
                result = isMoving
                marginLayout(false)
            }
            else -> result = false
        }
        return result
    }

    /**
     * @param forceMove  加速移动，windowRect的位置要么已经遵从了当前布局，要么直接飞到最近贴边处
     * 窗口margin布局
     */
    override fun marginLayout(forceMove: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "upEvent------------------forceMove:$forceMove")
        val smallWindow = getSmallWindow()
        // There is no inset outside picture-in-picture, so only the drag flag is reset.
        if (smallWindow == null) {
            isMoving = false
            return
        }
        // A hidden inset keeps its position, and isMoving is left unchanged.
        if (smallWindow.rootView.visibility != View.VISIBLE) {
            return
        }

        // With forceMove the inset goes straight to the corner for the current mQua; otherwise the
        // quadrant is first recomputed from where the inset was dropped.
        if (forceMove) {
            moveToEdge(smallWindow)
        } else {
            val st = smallWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "upEvent------------------st.x:${st.x}  st.y:${st.y}  st.width:${st.width}  st.height:${st.height}  parentWidth:${parentWidth}  parentHeight:${parentHeight}"
            )
            val needMove: Boolean

            // With margins, the inset counts as docked only when both its x and its y sit on a
            // margin-aligned edge; otherwise it must move.
            if (margin.hasMargin()) {
                //在没有缩放的情况下，也可能小窗恰好停留的贴边的位置上面
                val hor =
                    (st.x == margin.marginLeft || (st.x == parentWidth - st.width - margin.marginRight))
                val veri =
                    (st.y == margin.marginTop || (st.y == parentHeight - st.height - margin.marginBottom))
                needMove = !hor || !veri
            } else {
                // Without margins, && binds tighter than ||, so this reads: x on neither side
                // edge, or y on neither the top nor the bottom edge. Example: x 0 and y 500, with
                // parentHeight 1920 and height 202, gives true because 500 is neither 0 nor 1718.
                needMove = st.x != 0 && st.x != parentWidth - st.width
                        || st.y != 0 && st.y != parentHeight - st.height
            }

            // The quadrant must be updated before moveToEdge, which picks its target from mQua.
            updateViewQuadrant(smallWindow)
            if (needMove) {
                moveToEdge(smallWindow)
            }
        }
        isMoving = false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Multi-touch events skip the drag logic and go straight to normal dispatch.
        if (event != null && event.pointerCount == 1) {
            // A consumed move is not passed to super, so children never see drag movement.
            if (processMoveCellWinEvent(event)) {
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Callback handed to moveAnimator; it receives an absolute rectangle for each step and skips
     * the layout update when nothing changed, which avoids a needless relayout request.
     */
    private val moveAnimatorWindowRectUpdater: (View, Int, Int, Int, Int) -> Unit =
        updater@{ view: View, x: Int, y: Int, right: Int, bottom: Int ->
            val lp = view.layoutParams as AbsoluteLayout.LayoutParams

            if (lp.x == x && lp.y == y && lp.width == right - x && lp.height == bottom - y) {
                return@updater
            }
            lp.x = x
            lp.y = y
            lp.width = right - x
            lp.height = bottom - y

            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "setWindowRect x:${lp.x}  y:${lp.y}  width:${lp.width}  height:${lp.height}  ${view.hashCode()}"
            )

            view.layoutParams = lp
        }

    private fun moveToEdge(lcPlayWindow: LCPlayWindow) {
        // Stopping first keeps a previous animation from writing its frames over the new target.
        moveAnimator.stop()
        val lp = lcPlayWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        val moveDistanceX: Float
        val moveDistanceY: Float
        // The values are the absolute left and top positions of the corner for mQua. Example:
        // quadrant 1 with parentWidth 1080, width 360 and marginRight 20 gives x 700 and y equal
        // to marginTop.
        when (mQua) {
            1 -> {
                moveDistanceX =
                    (parentWidth - lp.width - margin.marginRight.toFloat())
                moveDistanceY = 0f + margin.marginTop
            }

            2 -> {
                moveDistanceX = 0f + margin.marginLeft
                moveDistanceY = 0f + margin.marginTop
            }

            3 -> {
                moveDistanceX = 0f + margin.marginLeft
                moveDistanceY =
                    (parentHeight - lp.height - margin.marginBottom.toFloat())
            }

            4 -> {
                moveDistanceX =
                    (parentWidth - lp.width - margin.marginRight.toFloat())
                moveDistanceY =
                    (parentHeight - lp.height - margin.marginBottom.toFloat())
            }
            else -> {
                moveDistanceX = 0F
                moveDistanceY = 0F
            }
        }
        LCMediaLogger.log(Log.INFO, TAG, "moveToEdge moveDistanceX:$moveDistanceX moveDistanceY:$moveDistanceY")
        moveAnimator.start(lcPlayWindow.rootView as View, moveDistanceX, moveDistanceY)
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        //仅画中画模式有效
        if (screenMode != 1) {
            return
        }
        LCLogger.d(TAG, "reverseQuadrant  toLeft:$toLeft")
        // Only flips horizontally: toLeft turns 1 into 2 and 4 into 3, otherwise 2 becomes 1 and 3
        // becomes 4. An inset already on the requested side is left alone and nothing is laid out
        // again.
        if (toLeft) {
            when (mQua) {
                1 -> {
                    mQua = 2
                    this.onQuaChanged(mQua)
                    getSmallWindow()?.let { smallWindow ->
                        if (isAnimator) {
                            // With animation only the inset slides; without it a full
                            // onWindowLayout places the inset at the new corner through
                            // refreshPIPWindow.
                            moveToEdge(smallWindow)
                        } else {
                            onWindowLayout()
                        }
                    }
                }

                4 -> {
                    mQua = 3
                    this.onQuaChanged(mQua)
                    getSmallWindow()?.let { smallWindow ->
                        if (isAnimator) {
                            moveToEdge(smallWindow)
                        } else {
                            onWindowLayout()
                        }
                    }
                }
            }
        } else {
            when (mQua) {
                2 -> {
                    mQua = 1
                    this.onQuaChanged(mQua)
                    getSmallWindow()?.let { smallWindow ->
                        if (isAnimator) {
                            moveToEdge(smallWindow)
                        } else {
                            onWindowLayout()
                        }
                    }
                }

                3 -> {
                    mQua = 4
                    this.onQuaChanged(mQua)
                    getSmallWindow()?.let { smallWindow ->
                        if (isAnimator) {
                            moveToEdge(smallWindow)
                        } else {
                            onWindowLayout()
                        }
                    }
                }
            }
        }
    }

    private fun updateViewQuadrant(lcPlayWindow: LCPlayWindow) {
        val parentWidth = this.parentWidth
        val parentHeight = this.parentHeight
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2
        val lp = lcPlayWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams

        val tmpHorizontal: Int
        val tmpVerical: Int
        // The margin on the side the inset currently occupies is added to its center before
        // comparing with the parent's center, so the result depends on the old mQua.
        if (mQua == 1 || mQua == 2) {
            tmpHorizontal = margin.marginTop
        } else {
            tmpHorizontal = margin.marginBottom
        }
        if (mQua == 1 || mQua == 4) {
            tmpVerical = margin.marginRight
        } else {
            tmpVerical = margin.marginLeft
        }
        LCLogger.d(
            TAG,
            "updateViewQuadrant middleX:$middleX   middleY:$middleY  params.x:${lp.x}  params.y:${lp.y} params.width:${lp.width}  params.height:${lp.height} tmpHorizontal:$tmpHorizontal tmpVerical:$tmpVerical"
        )
        val newQua: Int
        // Example: parentWidth 1080 gives middleX 540; lp.x 100 and width 360 put the center at
        // 280, and adding a margin of 20 gives 300, left of 540, so the new quadrant is 2 or 3
        // depending on the vertical test.
        if (lp.x + (lp.width / 2) + tmpVerical < middleX) {
            if (lp.y + (lp.height / 2) + tmpHorizontal < middleY) {
                newQua = 2
            } else {
                newQua = 3
            }
        } else {
            if (lp.y + (lp.height / 2) + tmpHorizontal < middleY) {
                newQua = 1
            } else {
                newQua = 4
            }
        }

        LCLogger.d(TAG, "updateViewQuadrant  mQua:$newQua")
        // onQuaChanged fires only on an actual change, not on every drop.
        if (mQua != newQua) {
            mQua = newQua
            this.onQuaChanged(mQua)
        }
    }

    /**
     * Returns false when the params already match, so callers can tell whether anything moved;
     * rect is read as left, top, right, bottom and stored as x, y, width, height.
     */
    private fun setWindowRect(rect: Rect, lcPlayWindow: LCPlayWindow): Boolean {
        val lp = lcPlayWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        if ((lp.x == rect.left) && (lp.y == rect.top) && (lp.width == rect.right - rect.left) && (lp.height == rect.bottom - rect.top)) {
            return false
        }

        lp.x = rect.left
        lp.y = rect.top
        lp.width = rect.right - rect.left
        lp.height = rect.bottom - rect.top
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setWindowRect x:${lp.x}  y:${lp.y}  width:${lp.width}  height:${lp.height}  ${lcPlayWindow.hashCode()}"
        )

        lcPlayWindow.rootView.layoutParams = lp
        return true
    }

    fun addView(child: LCPlayWindow, index: Int) {
        // Marks the child visible and sets isExIntelShow, which the picture-in-picture layout
        // checks before showing an inset; no layout happens until onWindowLayout runs.
        child.rootView.visibility = View.VISIBLE
        child.isExIntelShow = true
        // Index 0 becomes the first window; any other index becomes the second, and the fill strip
        // is inserted right after it, so the children end up ordered first, second, fill, as
        // getChildDrawingOrder assumes.
        if (index == 0) {
            firstChildWindow = child
            super.addView(child.rootView as View, index)
        } else {
            secondChildWindow = child
            super.addView(child.rootView as View, index)
            // The initial size and position of the strip are overwritten by updateChildWindows in
            // the split layout.
            super.addView(
                fillView,
                index + 1,
                AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200, 0 , 100))
        }
    }

    /**
     * 窗口切换
     * @param winId 窗口id
     * @param isCallback 是否回调
     */
    override fun swap(winId: Int, isCallback: Boolean) {
        LCLogger.d(TAG, "swap------winId:$winId isCallback:$isCallback")
        LCMediaLogger.log(Log.INFO, TAG, "swap---------------------moveAnimator.isAnimatoring：${moveAnimator.isAnimatoring}")
        // Ignored while the inset is animating, and only the current small window can trigger a
        // swap, so nothing happens outside picture-in-picture.
        if (moveAnimator.isAnimatoring) {
            return
        }

        if (getSmallWindow()?.winId != winId) {
            return
        }

        // Flipping the parity exchanges the big and small roles; listeners are called after the
        // increment, so they receive the new small and big ids, with 0 when no big window exists.
        swapCount++
        if (isCallback) {
            onSwapChangeds.forEach {
                it( arrayListOf(getSmallWinId()), arrayListOf(getBigWindow()?.winId?:0))
            }
        }
        onWindowLayout()
    }

    /**
     * 设置子窗口优先级
     * @param winId 窗口id
     */
    fun setPriorityWinId(winId: Int) {
        // Makes winId the big or top window. If it is the first window, an even swapCount already
        // means that; any other id counts as the second window, which is already big when
        // swapCount is odd. Otherwise one increment flips the roles. Example: first has id 5 and
        // swapCount is 1, so setPriorityWinId(5) makes it 2 and lays out again.
        if (firstChildWindow?.winId == winId) {
            if (swapCount % 2 == 0) {
                return
            }
        } else {
            if (swapCount % 2 != 0) {
                return
            }
        }

        swapCount++
        onWindowLayout()
    }

    /**
     * 切换画中画模式
     * @param isPip true:画中画模式，false：全屏模式
     */
    @Deprecated(message = "#setPipMode(isPip: Boolean, priorityWinId: Int) #代替")
    override fun setPipMode(isPip: Boolean) {
        // Needs both windows; with only one there is nothing to arrange.
        if (secondChildWindow == null ) {
            return
        }

        // Returns early when the requested mode is already active, so no relayout or callbacks
        // happen.
        if (screenMode == if (isPip) {
                1
            } else {
                0
            }
        ) {
            return
        }

        screenMode =
            if (isPip) {
                1
            } else {
                0
            }
        onWindowLayout()
    }

    /**
     * 切换画中画模式
     * @param isPip true:画中画模式，false：全屏模式
     * @param priorityWinId 设置优先窗口索引
     */
    override fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        if (secondChildWindow == null ) {
            return
        }

        LCMediaLogger.log(Log.INFO, TAG, "isPip:$isPip priorityWinId:$priorityWinId  swapCount:$swapCount")
        if (isPip) {
            if (screenMode == 0) {

            }
        } else {
            if (screenMode == 1) {

            }
        }
        // Unlike the deprecated overload, this always lays out again, even when the mode does not
        // change.
        screenMode =
            if (isPip) {
                1
            } else {
                0
            }
        // Adjusts the parity so priorityWinId ends up big in picture-in-picture or on top in the
        // split layout; any id other than the first window's counts as the second window.
        if (firstChildWindow?.winId == priorityWinId) {
            if (swapCount % 2 != 0) {
                swapCount++
            }
        } else {
            if (swapCount % 2 == 0) {
                swapCount++
            }
        }
        onWindowLayout()
    }

    override fun updatePlayStatus(isPlaying: Boolean) {

    }

    private fun refreshSingleFullWindow(lcPlayWindow: LCPlayWindow) {
        // Covers the whole parent and drops the inset padding and border; padding and background
        // are reset even when the size already matches.
        lcPlayWindow.rootView.visibility = View.VISIBLE
        val params = lcPlayWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        if (params.x == 0 && params.y == 0 && params.width == parentWidth && params.height == parentHeight) {
            lcPlayWindow.rootView.setPadding(0, 0, 0, 0)
            lcPlayWindow.rootView.background = null
            return
        }

        params.x = 0
        params.y = 0
        params.width = parentWidth
        params.height = parentHeight
        lcPlayWindow.rootView.layoutParams = params
        lcPlayWindow.rootView.setPadding(0, 0, 0, 0)
        lcPlayWindow.rootView.background = null
    }

    private fun refreshFullWindow(lcPlayWindow: LCPlayWindow, isFullWindow: Boolean) {
        // Long click is enabled for the big window here and disabled for the inset in
        // refreshPIPWindow.
        lcPlayWindow.supportLongClick(true)
        val params = lcPlayWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        // windowRadio is used as height divided by width. With isFullWindow the window fills the
        // parent; otherwise it is fitted inside the parent at its own ratio and centered.
        val maxWidth: Double =
            if (isFullWindow) parentWidth.toDouble() else parentHeight / lcPlayWindow.windowConfig.windowRadio
        val maxHeight: Double =
            if (isFullWindow) parentHeight.toDouble() else parentWidth * lcPlayWindow.windowConfig.windowRadio
        // Skips resizing when the params already hold maxWidth by maxHeight at the origin, but
        // still clears padding and background.
        if (params.x == 0 && params.y == 0 && params.width == maxWidth.toInt() && params.height == maxHeight.toInt()) {
            lcPlayWindow.rootView.setPadding(0, 0, 0, 0)
            lcPlayWindow.rootView.background = null
            return
        }
        // Example: a 1080 by 1920 parent and windowRadio 0.5625 give maxWidth 3413, larger than
        // 1080, so the height becomes 607 and the width stays 1080; x is 0 and y is (1920 - 607) /
        // 2 = 656.
        val simpHeight: Number =
            if (maxWidth > parentWidth) (parentWidth * lcPlayWindow.windowConfig.windowRadio) else parentHeight
        val simpWidth: Number =
            if (maxHeight > parentHeight) (parentHeight / lcPlayWindow.windowConfig.windowRadio) else parentWidth

        params.x = (parentWidth - simpWidth.toInt()) / 2
        params.y = (parentHeight - simpHeight.toInt()) / 2
        params.width = simpWidth.toInt()
        params.height = simpHeight.toInt()
        LCLogger.d(TAG, "refreshFullWindow params.x:${params.x} params.y:${params.y} params.width:${params.width} params.height:${params.height}")
        lcPlayWindow.rootView.layoutParams = params
        lcPlayWindow.rootView.setPadding(0, 0, 0, 0)
        lcPlayWindow.rootView.background = null
    }

    private fun refreshPIPWindow(lcPlayWindow: LCPlayWindow) {
        lcPlayWindow.supportLongClick(false)
        val params = lcPlayWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        // The inset height is a third of the height the ratio gives at full parent width, capped
        // at two thirds of the parent height, and the width follows from the ratio. Example: a
        // 1080 by 1920 parent and ratio 0.5625 give 202 by 359.
        val measuredHeight = parentWidth * lcPlayWindow.windowConfig.windowRadio / 3
        val simpHeight = if (measuredHeight > parentHeight * 2 / 3) {
            parentHeight * 2 / 3
        } else {
            measuredHeight.toInt()
        }
        val simpWidth = (simpHeight / lcPlayWindow.windowConfig.windowRadio).toInt()
        val params_x: Int
        val params_y: Int
        LCLogger.d(TAG, "refreshPIPWindow  mQua:$mQua parentHeight:${parentHeight}  simpWidth:$simpWidth simpHieght:$simpHeight ${margin}")
        // Top-left position for each quadrant with margins applied; quadrant 4 and any unknown
        // value use the bottom-right corner.
        when (mQua) {
            1 -> {
                params_x = parentWidth - simpWidth - margin.marginRight
                params_y = 0 + margin.marginTop
            }

            2 -> {
                params_x = 0 + margin.marginLeft
                params_y = 0 + margin.marginTop
            }

            3 -> {
                params_x = 0 + margin.marginLeft
                params_y =
                    parentHeight - simpHeight - margin.marginBottom
            }

            else -> {
                params_x = parentWidth - simpWidth - margin.marginRight
                params_y =
                    parentHeight - simpHeight - margin.marginBottom
            }
        }

        // When already in place only the padding and border are reapplied; padding and
        // gradientDrawable come from the base layout, and a rejected drawable is printed instead
        // of thrown.
        if (params.x == params_x && params.y == params_y
            && params.width == simpWidth && params.height == simpHeight
        ) {
            lcPlayWindow.rootView.setPadding(padding, padding, padding, padding)
            try {
                lcPlayWindow.rootView.background = gradientDrawable
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return
        }

        params.x = params_x
        params.y = params_y
        params.width = simpWidth
        params.height = simpHeight

        lcPlayWindow.rootView.layoutParams = params
        lcPlayWindow.rootView.setPadding(padding, padding, padding, padding)
        try {
            lcPlayWindow.rootView.background = gradientDrawable
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onWindowLayout() {
        // Any running inset animation is stopped first so it cannot overwrite the rectangles
        // computed below.
        moveAnimator.stop()

        // The single-window path is taken only when the first window exists and the second does
        // not; with both present, screenMode decides the layout.
        val single = if (firstChildWindow != null && secondChildWindow != null) null else firstChildWindow
        if (single != null) {
            refreshSingleFullWindow(single)
        } else {
            LCMediaLogger.log(Log.INFO, TAG, "swapCount:$swapCount  screenMode:$screenMode parentWidth:${parentWidth}  parentHeight:${parentHeight}")

            if (screenMode == 1) {
                fillView.visibility = View.GONE

                // Ratios are compared exactly; equal ratios let the big window fill the parent,
                // and different ones center it at its own ratio.
                val isSameWindowRatio = firstChildWindow?.windowConfig?.windowRadio == secondChildWindow?.windowConfig?.windowRadio
                firstChildWindow?.also { first ->
                    if (swapCount % 2 == 0) {
                        first.rootView.visibility = View.VISIBLE
                        refreshFullWindow(first, isSameWindowRatio)
                    } else {
                        // The inset stays invisible while the host is in system picture-in-picture
                        // mode or when isExIntelShow is false, but its rectangle is still updated.
                        first.rootView.visibility = if (isInPictureInPictureMode || !first.isExIntelShow) View.INVISIBLE else View.VISIBLE
                        refreshPIPWindow(first)
                    }
                }
                secondChildWindow?.also { second ->
                    if (swapCount % 2 != 0) {
                        second.rootView.visibility = View.VISIBLE
                        refreshFullWindow(second, isSameWindowRatio)
                    } else {
                        second.rootView.visibility = if (isInPictureInPictureMode || !second.isExIntelShow) View.INVISIBLE else View.VISIBLE
                        refreshPIPWindow(second)
                    }
                }

                // With different ratios, the big window is then moved vertically according to the
                // free space left beside the inset.
                if (!isSameWindowRatio) {
                    refreshFullWindow(if (swapCount % 2 == 0) firstChildWindow else secondChildWindow, if (swapCount % 2 == 0) secondChildWindow else firstChildWindow)
                }
            } else {
                updateChildWindows()
            }

            //回调大小窗口信息给UI层
            val smallIds = arrayListOf<Int>()
            // Listeners receive the small window id, empty outside picture-in-picture, and the big
            // ids; in the split layout both windows are reported as big, and the flag is true only
            // in picture-in-picture.
            getSmallWindow()?.winId?.also {
                smallIds.add(it)
            }
            val bigIds = arrayListOf<Int>()
            if (screenMode == 1) {
                getBigWindow()?.winId?.also {
                    bigIds.add(it)
                }
            } else {
                firstChildWindow?.winId?.also {
                    bigIds.add(it)
                }
                secondChildWindow?.winId?.also {
                    bigIds.add(it)
                }
            }
            this.onWindowChangeds.forEach {
                it.invoke(smallIds, bigIds, screenMode == 1)
            }
        }
        // The container background takes the fill color on every path, including the single-window
        // one.
        setBackgroundResource(fillColor)
    }

    private fun refreshFullWindow(bigWindow: LCPlayWindow?, smallWindow: LCPlayWindow?) {
        bigWindow?.let { big ->
            smallWindow?.let { small ->
                val params = big.rootView.layoutParams as AbsoluteLayout.LayoutParams
                val x = params.x
                val width = params.width
                val height = params.height
                val simpHeight = (small.rootView.layoutParams as AbsoluteLayout.LayoutParams).height
                // Runs only when the big and inset heights together leave free space, and the big
                // window's top is then set to a quarter of that space. Example: parentHeight 1920,
                // big 607 and inset 202 leave 1111, so y becomes 277.
                if (params.height + simpHeight < parentHeight) {
                    params.y = (parentHeight - params.height - simpHeight) / 4
                    params.x = x
                    params.height = height
                    params.width = width
                    big.rootView.layoutParams = params

                    // Padding is applied here while the background is cleared, unlike
                    // refreshFullWindow(lcPlayWindow, isFullWindow), which clears both.
                    big.rootView.setPadding(padding, padding, padding, padding)
                    try {
                        big.rootView.background = null
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun updateChildWindows() {
        // Split layout: both windows get the full width and are stacked, with the first on top
        // while swapCount is even and the second on top while it is odd.
        firstChildWindow?.supportLongClick(true)
        secondChildWindow?.supportLongClick(true)

        // A missing ratio falls back to 0.5625 for the height math.
        val firstRadio = firstChildWindow?.windowConfig?.windowRadio ?: 0.5625
        val secondRadio = secondChildWindow?.windowConfig?.windowRadio ?: 0.5625

        var firstMeasuredHeight: Double
        var secondMeasuredHeight: Double
        val actualWidth: Number
        if (firstChildWindow?.windowConfig?.windowRadio == secondChildWindow?.windowConfig?.windowRadio) {//比例相同，直接高度各占一半，居中显示
            firstChildWindow?.also { first ->
                first.rootView.visibility = View.VISIBLE
                val params = first.rootView.layoutParams as AbsoluteLayout.LayoutParams
                // Example: parentHeight 1920 and windowSpace 18 give each window 951 px; the lower
                // one starts at 969, and the strip covers 951 to 969.
                if (swapCount % 2 == 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                } else {
                    params.x = 0
                    params.y = (parentHeight - windowSpace) / 2 + windowSpace
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                }
                first.rootView.layoutParams = params
                first.rootView.setPadding(0, 0, 0, 0)
                first.rootView.background = null
            }
            secondChildWindow?.also { second ->
                second.rootView.visibility = View.VISIBLE
                val params = second.rootView.layoutParams as AbsoluteLayout.LayoutParams
                if (swapCount % 2 != 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                } else {
                    params.x = 0
                    params.y = (parentHeight - windowSpace) / 2 + windowSpace
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                }
                second.rootView.layoutParams = params
                second.rootView.setPadding(0, 0, 0, 0)
                second.rootView.background = null
            }
            // This branch repositions the strip but leaves its visibility unchanged.
            val params = fillView.layoutParams as AbsoluteLayout.LayoutParams
            params.x = 0
            params.y = (parentHeight - windowSpace) / 2
            params.height = windowSpace
            params.width = parentWidth
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "params ${params.x}  ${params.y}  ${params.width}  ${params.height}"
            )
            fillView.layoutParams = params
            fillView.setBackgroundResource(fillColor)
        } else {//比例不同，按各自比例计算高度
            fillView.visibility = View.VISIBLE
            firstMeasuredHeight = parentWidth * firstRadio
            secondMeasuredHeight = parentWidth * secondRadio
            // Heights follow each ratio at full width; when they plus the fixed gap exceed the
            // parent, both are scaled to share parentHeight minus 18 in proportion to their
            // ratios. Example: width 1080, height 1920 and ratios 1.0 and 1.5 need 2718, so the
            // heights become 760.8 and 1141.2.
            if (firstMeasuredHeight + secondMeasuredHeight + DEFAULT_WINDOW_SPACE > parentHeight) {
                val totalSize = firstRadio + secondRadio
                firstMeasuredHeight =
                    (parentHeight - DEFAULT_WINDOW_SPACE) * firstRadio / totalSize
                secondMeasuredHeight =
                    (parentHeight - DEFAULT_WINDOW_SPACE) * secondRadio / totalSize
                // actualWidth is only logged.
                actualWidth = firstMeasuredHeight / firstRadio
            } else {
                actualWidth = parentWidth
            }
            LCLogger.d(TAG, "updateChildWindows firstMeasuredHeight:$firstMeasuredHeight secondMeasuredHeight:$secondMeasuredHeight actualWidth:$actualWidth ")
            firstChildWindow?.also { first ->
                first.rootView.visibility = View.VISIBLE
                val params = first.rootView.layoutParams as AbsoluteLayout.LayoutParams
                if (swapCount % 2 == 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = firstMeasuredHeight.toInt()
                } else {
                    params.x = 0
                    // The lower window is bottom-aligned, so any leftover height ends up between
                    // the two windows.
                    params.y = (parentHeight - firstMeasuredHeight).toInt()
                    params.width = parentWidth
                    params.height = firstMeasuredHeight.toInt()
                }
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "firstChildWindow ${parentWidth}  ${parentHeight} ${params.x} ${params.y} ${params.width} ${params.height}"
                )
                first.rootView.layoutParams = params
                first.rootView.setPadding(0, 0, 0, 0)
                first.rootView.background = null
            }
            secondChildWindow?.also { second ->
                second.rootView.visibility = View.VISIBLE
                val params = second.rootView.layoutParams as AbsoluteLayout.LayoutParams
                if (swapCount % 2 != 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = secondMeasuredHeight.toInt()
                } else {
                    params.x = 0
                    params.y = (parentHeight - secondMeasuredHeight).toInt()
                    params.width = parentWidth
                    params.height = secondMeasuredHeight.toInt()
                }
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "secondChildWindow ${parentWidth}  ${parentHeight}  ${params.x} ${params.y} ${params.width} ${params.height}"
                )
                second.rootView.layoutParams = params
                second.rootView.setPadding(0, 0, 0, 0)
                second.rootView.background = null
            }
            val params = fillView.layoutParams as AbsoluteLayout.LayoutParams
            params.x = 0
            // The strip fills whatever lies between the windows. Example: width 1080, height 1920
            // and ratios 0.5625 and 1.0 give 607.5 and 1080, so with swapCount even the strip
            // starts at 607 and is 232 px high.
            if (swapCount % 2 == 0) {
                if (firstMeasuredHeight + secondMeasuredHeight > parentHeight) {
                    params.y =
                        (parentHeight - secondMeasuredHeight - DEFAULT_WINDOW_SPACE).toInt()
                    params.height = DEFAULT_WINDOW_SPACE
                } else {
                    params.y = firstMeasuredHeight.toInt()
                    params.height = (parentHeight - firstMeasuredHeight - secondMeasuredHeight).toInt()
                }
            } else {
                if (firstMeasuredHeight + secondMeasuredHeight > parentHeight) {
                    params.y = (parentHeight - firstMeasuredHeight - DEFAULT_WINDOW_SPACE).toInt()
                    params.height = DEFAULT_WINDOW_SPACE
                } else {
                    params.y = secondMeasuredHeight.toInt()
                    params.height = (parentHeight - firstMeasuredHeight - secondMeasuredHeight).toInt()
                }
            }
            params.width = parentWidth
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "params ${params.x}  ${params.y}  ${params.width}  ${params.height}"
            )
            fillView.layoutParams = params
            fillView.setBackgroundResource(fillColor)
        }
    }

    /**
     * Holds zero or one window: the inset in picture-in-picture, otherwise nothing.
     */
    override val smallWindows: List<LCPlayWindow>
        get() {
            val result = arrayListOf<LCPlayWindow>()
            getSmallWindow()?.also {
                result.add(it)
            }
            return result
        }

    //仅画中画模式下存在大小窗口
    private fun getSmallWindow(): LCPlayWindow? {
        return if (screenMode == 1) {
            // An even swapCount means the second window is small; getBigWindow mirrors this.
            if (swapCount % 2 == 0) {
                secondChildWindow
            } else {
                firstChildWindow
            }
        } else {
            null
        }
    }

    private fun getBigWindow(): LCPlayWindow? {
        return if (screenMode == 1) {
            if (swapCount % 2 == 0) {
                firstChildWindow
            } else {
                secondChildWindow
            }
        } else {
            null
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // With both windows present and swapCount odd, the first two children swap drawing slots,
        // so the first window, now the inset, is drawn above the second; any further child, such
        // as the fill strip, keeps its slot.
        return if (secondChildWindow == null || firstChildWindow == null) {
            super.getChildDrawingOrder(childCount, drawingPosition)
        } else {
            if (swapCount % 2 == 0) {//第一个窗口为大窗口
                super.getChildDrawingOrder(childCount, drawingPosition)
            } else {//第二个窗口为大窗口
                when(drawingPosition ) {
                    0 -> 1
                    1 -> 0
                    else -> super.getChildDrawingOrder(childCount, drawingPosition)
                }
            }
        }
    }

    /**
     * 设置窗口间距(仅分屏模式有效)
     * @param windowSpace 间距
     */
    fun setWindowSpace(windowSpace: Int) {
        // Values below 18 are ignored; an accepted value takes effect on the next split layout
        // with equal ratios.
        if (windowSpace < DEFAULT_WINDOW_SPACE) {
            return
        }
        this.windowSpace = windowSpace
    }

    override fun removeView() {
        // Keeps the first window and stretches it to full size, then removes the second window and
        // the fill strip. It resets the swap parity to 0 and the corner to 3 regardless of layout
        // direction, and sets screenMode to 3, which is neither the picture-in-picture value nor
        // the 0 set by setPipMode(false).
        firstChildWindow?.also {
            refreshSingleFullWindow(it)
        }
        secondChildWindow?.also {
            this.removeView(it.rootView as View)//保留第一个窗口
            this.removeView(fillView)//去掉填充window
        }
        swapCount = 0
        mQua = 3
        screenMode = 3

        secondChildWindow = null
    }

    override fun onDestroy() {
        // Stops the move animation after the views are reset; if the animator was never used, this
        // call creates it first, because the property is lazy.
        removeView()
        moveAnimator.stop()
    }
}
