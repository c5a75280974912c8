/*
 * Arranges two child containers inside an absolute layout: either stacked top and bottom with a
 * gap, or with the first filling the view and the second shrunk to a bordered window pinned to one
 * of four corners. In that corner mode, onInterceptTouchEvent records the down point and claims
 * the gesture once one finger starting on the small window moves past touch slop. onTouchEvent
 * then moves the window by raw-coordinate deltas clamped to the parent, and on release picks the
 * nearest corner and animates there through MoveAnimator on the main looper. mQua and screenMode
 * together decide what refresh() lays out, and refresh() notifies the window-change listeners.
 * Parent size is only known after onLayout, so any refresh before that uses zero sizes.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import com.lc.media.components.ui.adapter.CoverViewAdapter
import kotlin.math.abs
import kotlin.math.min

/**
 * Child index 0 passed to addView(ViewGroup, Int) becomes the fixed first window; any other index
 * becomes the second, draggable one.
 */
class LCTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsoluteLayout(context, attrs, defStyleAttr) {

    // 记录是否正在移动
    private var isMoveing = false

    // 记录是否正在画中画
    private var isInPictureInPictureMode = false

    // 首次点击 X
    private var touchDownX = 0f

    // 首次点击 Y
    private var touchDownY = 0f

    // VID、cover layout
    private var coverView: View? = null

    // View外层大区域的宽
    private var parentWidth = 0

    // View外层大区域的高
    private var parentHeight = 0

    // 一区域固定
    private var firstChildWindow: ViewGroup? = null

    // 二区域拖动
    private var secondChildWindow: ViewGroup? = null

    // 上下两窗口之间的间隔
    private var windowSpace = 0
    // 最近一次按下的时间
    private var mLastTouchDownTime: Long = 0
    /****
     * mQua 这个指的是 二区域处于画中画状态时，所处的角
     *      指当前Cast(RTC、push)处于四个静态的角的索引定义 3-左下角，2-左上角，1-右上角，4-右下角
     */
    private var mQua = 3
    // 屏幕模式：0-上下双区域，1-画中画
    private var screenMode = 3
    // 是否在播放中
    private var isPlaying: Boolean? = null
    /**
     * Called with the new corner only when a drag release or reverseQuadrant changes mQua; setQua
     * changes it without calling this.
     */
    var onQuaChanged: (Qua: Int) -> Unit = {}
    /**
     * Each listener receives true when screenMode is 1 at the end of every refresh(), even when
     * the layout did not change.
     */
    private val onWindowChangeds = arrayListOf<(Boolean) -> Unit>()
    private val onSwapChangeds = arrayListOf<(Int, Int) -> Unit>()
    fun addWindowChanged(onWindowChanged: (Boolean) -> Unit) {
        onWindowChangeds.add(onWindowChanged)
    }

    fun addSwapChanged(onSwapChanged: (Int, Int) -> Unit) {
        onSwapChangeds.add(onSwapChanged)
    }

    /**
     * True means the event must not start a drag: it is null, no small window exists because
     * screenMode is not 1, or the raw point lies outside the small window's screen bounds.
     */
    private fun isIntercepted(event: MotionEvent?): Boolean {
        if (event == null) return true
        val smallWindow = getSmallWindow() ?: return true
        val result = !isTouchPointInView(smallWindow, event.rawX, event.rawY)
        return result
    }

    init {
        // 开启对子View的绘制顺序开关
        isChildrenDrawingOrderEnabled = true
    }

    /**
     * Only read by updatePlayStatus, which hides the small window while this flag is set.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (this.isInPictureInPictureMode == isInPictureInPictureMode) return
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    /**
     * ACTION_DOWN is never claimed here, so children still receive it; the gesture is taken over
     * only on a later ACTION_MOVE.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null || isIntercepted(ev)) {
            return super.onInterceptTouchEvent(ev)
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录  ACTION_DOWN 的X、Y值
                touchDownX = ev.x
                touchDownY = ev.y
                changeOriginalTouchParams(ev)
                // Cancels a corner animation still running, so it does not keep rewriting the
                // layout params while the finger drags.
                moveAnimator.stop()
            }
            MotionEvent.ACTION_MOVE -> {
                // 单指移动超过阈值且存在小窗口时拦截，交给onTouchEvent拖动
                return (abs(touchDownX - ev.x) >= ViewConfiguration.get(context).scaledTouchSlop
                    || abs(touchDownY - ev.y) >= ViewConfiguration.get(context).scaledTouchSlop)
                    && ev.pointerCount == 1 && getSmallWindow() != null
            }
        }

        return false
    }

    // 按下时初始化坐标
    private var mOriginalRawX = 0f
    private var mOriginalRawY = 0f
    /**
     * Screen coordinates are stored so the anchor matches the screen bounds used by
     * isTouchPointInView, and they stay fixed while the window itself moves.
     */
    private fun changeOriginalTouchParams(event: MotionEvent) {
        mOriginalRawX = event.rawX
        mOriginalRawY = event.rawY
        mLastTouchDownTime = System.currentTimeMillis()
    }

    /**
     * 这块的事件是 二区域、小畫面的移动
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down event only reaches here when no child consumed it, so the drag flag is
                // cleared for a fresh gesture.
                isMoveing = false
            }
            MotionEvent.ACTION_MOVE -> {
                val smallWindow = getSmallWindow() ?: return true
                // 判断点击事件位置是否还在原View上
                if (!isTouchPointInView(smallWindow, event.rawX, event.rawY) && !isMoveing) return true
                // 标记：拖动中...
                isMoveing = true
                // Once isMoveing is set, the finger may leave the window's bounds and the drag
                // still continues.
                val params = smallWindow.layoutParams as LayoutParams
                // The change since the last anchor is added to the current position: params.x 100
                // with rawX going from 300 to 320 gives 120.
                val finalRawX = (params.x + event.rawX - mOriginalRawX).toInt()
                val finalRawY = (params.y + event.rawY - mOriginalRawY).toInt()

                //限制不可超出屏幕宽度
                var dropRawXLeftValue =
                    if (finalRawX < 0) 0 else
                        if (finalRawX + params.width > parentWidth) parentWidth - params.width
                        else finalRawX
                // 限制不可超出屏幕高度
                var dropRawYTopValue =
                    if (finalRawY < 0) 0 else {
                        if (finalRawY + params.height > parentHeight) parentHeight - params.height else finalRawY
                    }

                // Each edge is clamped with the same test as its opposite edge, so the width stays
                // params.width. With parentWidth 1080, width 360 and finalRawX 800, left becomes
                // 720 and right becomes 1080.
                var dropRawXRightValue =
                    if (finalRawX < 0) params.width else {
                        if (finalRawX + params.width > parentWidth) parentWidth else params.width + finalRawX
                    }
                // 限制不可超出屏幕高度
                var dropRawYBottomValue =
                    if (finalRawY < 0) params.height else {
                        if (finalRawY + params.height > parentHeight) parentHeight else params.height + finalRawY
                    }
                // setWindowRect skips the update when the rect equals the current params.
                setWindowRect(Rect(
                    dropRawXLeftValue,
                    dropRawYTopValue,
                    dropRawXRightValue,
                    dropRawYBottomValue
                ), smallWindow)
                // 重置锚点为当前位置
                mOriginalRawX = event.rawX
                // Without resetting the anchor, each move would add the full distance since the
                // touch went down again and the window would run ahead of the finger.
                mOriginalRawY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isMoveing = false
                // 动态更新 mQua 值
                // 判断move到了哪一个象限
                val smallWindow = getSmallWindow() ?: return true
                // The corner must be updated first, because moveToEdge reads mQua to pick its
                // destination.
                updateViewQuadrant(smallWindow)
                moveToEdge(smallWindow) // 移向所在象限的角
            }
        }
        return true
    }

    private fun isOnClickEvent(): Boolean {
        return System.currentTimeMillis() - mLastTouchDownTime < 150
    }

    // 移动至 mQua 指定的角
    private fun moveToEdge(playWindow: ViewGroup) {
        // The destinations are top-left positions; if mQua is outside 1 to 4, the window heads to
        // (0, 0).
        val params = playWindow.layoutParams as LayoutParams
        val left = 0f
        val top = 0f
        val right = (parentWidth - params.width).toFloat()
        val bottom = (parentHeight - params.height).toFloat()
        var destinationX = left
        var destinationY = top
        when (mQua) {
            1 -> {
                destinationX = right// 要去的位置
                destinationY = top
            }
            2 -> {
                destinationX = left
                destinationY = top
            }
            3 -> {
                destinationX = left // 要去的位置
                destinationY = bottom
            }
            4 -> {
                destinationX = right // 要去的位置
                destinationY = bottom
            }
        }
        // 以动画移向目标位置
        moveAnimator.start(playWindow, destinationX, destinationY)
    }

    // 拖动结束后将小窗口移向目标角的动画
    private val moveAnimator: MoveAnimator by lazy { MoveAnimator() }

    /**
     * Each run moves the window by a share of the remaining gap equal to the elapsed time over 400
     * ms, capped at 1. At 100 ms the window covers a quarter of the current gap; from 400 ms on it
     * jumps onto the destination and stops reposting. Runs are posted back to back on the main
     * handler, not tied to frame timing.
     */
    private inner class MoveAnimator : Runnable {
        private var playWindow: ViewGroup? = null
        private val handler = Handler(Looper.getMainLooper())
        private var destinationX = 0F
        private var destinationY = 0F
        private var startingTime: Long = 0

        fun start(track: ViewGroup, x: Float, y: Float) {
            this.playWindow = track
            destinationX = x
            destinationY = y
            startingTime = System.currentTimeMillis()
            // Removing first keeps at most one pending run, so a restart replaces the old target
            // instead of running two loops at once.
            handler.removeCallbacks(this)
            handler.post(this)
        }

        override fun run() {
            playWindow ?: return

            val progress = min(1f, (System.currentTimeMillis() - startingTime) / 400f)
            // The remaining gap is measured from the view's laid-out x and y, while move() adds it
            // to params.x and params.y. These agree once the previous params change has been laid
            // out.
            move((destinationX - playWindow!!.x) * progress, (destinationY - playWindow!!.y) * progress)
            if (progress < 1) {
                handler.post(this)
            }
        }

        /**
         * Only cancels the pending run; the target window and destination are kept.
         */
        fun stop() {
            handler.removeCallbacks(this)
        }

        private fun move(deltaX: Float, deltaY: Float) {
            val playWindow = playWindow ?: return
            val params = playWindow.layoutParams as LayoutParams
            // toInt() truncates, so a gap share smaller than one pixel leaves the window where it
            // is until progress grows.
            val left = (params.x + deltaX).toInt()
            val top = (params.y + deltaY).toInt()
            setWindowRect(Rect(left, top, left + playWindow.width, top + playWindow.height), playWindow)
        }
    }

    /**
     * Assigning layoutParams requests a new layout, so an unchanged rect returns early and avoids
     * that pass.
     */
    private fun setWindowRect(rect: Rect, playWindow: ViewGroup) {
        val params = playWindow.layoutParams as LayoutParams
        if (params.x == rect.left
            && params.y == rect.top
            && params.width == rect.right - rect.left
            && params.height == rect.bottom - rect.top
        )
            return
        params.x = rect.left
        params.y = rect.top
        params.width = rect.right - rect.left
        params.height = rect.bottom - rect.top
        playWindow.layoutParams = params
    }

    /**
     * Repositions at once through refresh(), without animation and without calling onQuaChanged;
     * the corner only has a visible effect while screenMode is 1.
     */
    fun setQua(mQua: Int) {
        if (this.mQua == mQua) return
        this.mQua = mQua
        refresh()
    }

    /**
     * Only works in corner mode. toLeft moves the right corners 1 and 4 to the left corners 2 and
     * 3, and the other direction does the reverse; a window already on the target side stays put.
     * isAnimator chooses an animated move or an instant refresh.
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        if (screenMode != 1) return
        if (toLeft) {
            when (mQua) {
                1 -> {
                    mQua = 2
                    onQuaChanged(mQua)
                    val smallWindow = getSmallWindow()
                    if (smallWindow != null)
                        if (isAnimator)
                            moveToEdge(smallWindow)
                        else
                            refresh()
                }
                4 -> {
                    mQua = 3
                    onQuaChanged(mQua)
                    val smallWindow = getSmallWindow()
                    if (smallWindow != null)
                        if (isAnimator)
                            moveToEdge(smallWindow)
                        else
                            refresh()
                }
            }
        } else {
            when (mQua) {
                2 -> {
                    mQua = 1
                    onQuaChanged(mQua)
                    val smallWindow = getSmallWindow()
                    if (smallWindow != null)
                        if (isAnimator)
                            moveToEdge(smallWindow)
                        else
                            refresh()
                }
                3 -> {
                    mQua = 4
                    onQuaChanged(mQua)
                    val smallWindow = getSmallWindow()
                    if (smallWindow != null)
                        if (isAnimator)
                            moveToEdge(smallWindow)
                        else
                            refresh()
                }
            }
        }
    }

    // 动态更新 mQua 值
    // 判断相对于整个屏幕，move到了哪一个象限
    private fun updateViewQuadrant(playWindow: ViewGroup) {
        // Compares the window centre with the parent centre: in a 1080x1920 parent, a 360x202
        // window at (600, 100) has its centre at (780, 201), so it lands in corner 1. A centre
        // exactly on a middle line counts as right or bottom.
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2
        val params = playWindow.layoutParams as LayoutParams
        val Qua = if (params.x + params.width / 2 < middleX) {
                if (params.y + params.height / 2 < middleY) 2
                else 3
            } else {
                if (params.y + params.height / 2 < middleY) 1
                else 4
            }
        if (mQua != Qua) {
            mQua = Qua
            onQuaChanged(Qua)
        }
    }

    /**
     * Uses the measured size and includes the edges; x and y must be raw screen coordinates.
     */
    private fun isTouchPointInView(playWindow: ViewGroup, x: Float, y: Float): Boolean {
        val location = IntArray(2)
        playWindow.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + playWindow.measuredWidth
        val bottom = top + playWindow.measuredHeight
        return if (x >= left && x <= right && y >= top && y <= bottom) {
            true
        } else false
    }

    /**
     * Both windows are reported only in corner mode; the null result elsewhere turns off
     * interception and dragging.
     */
    private fun getSmallWindow(): ViewGroup? {
        return if (screenMode == 1) secondChildWindow else null
    }

    private fun getBigWindow(): ViewGroup? {
        return if (screenMode == 1) firstChildWindow else null
    }

    fun addView(child: ViewGroup, index: Int) {
        if (index == 0) {
            firstChildWindow = child
        } else {
            secondChildWindow = child
        }
        super.addView(child, index)
    }

    /**
     * Keeps the first window and stretches it to full size, detaches the second, and resets the
     * corner to bottom-left and screenMode to 3.
     */
    fun removeView() {
        firstChildWindow?.let {
            refreshFullWindow(it)
        }
        secondChildWindow?.let {
            removeView(it)
        }
        mQua = 3
        screenMode = 3
        secondChildWindow = null
    }

    /**
     * Has no effect until a second window exists; then it switches screenMode to 1 or 0 and lays
     * out again.
     */
    fun setPipMode(isPip: Boolean, forceRefrsh: Boolean = false ) {
        if (secondChildWindow == null) return
        screenMode = if (isPip) 1 else 0
        refresh()
    }

    val isPipMode: Boolean
        get() = screenMode == 1

    /**
     * Sizes are taken only when the bounds change; refresh() then rewrites the child params, which
     * requests another layout pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            parentHeight = b - t
            parentWidth = r - l
            // 上下两窗口以横屏的16：9式样排列
            windowSpace = (parentHeight - parentWidth * WINDOW_RADIO * 2).toInt()
            refresh()
        }
    }

    /**
     * In corner mode the small window shows only while playing and while the host is not in
     * picture-in-picture; the big window is always shown. In stacked mode both windows are shown
     * whatever the state.
     */
    fun updatePlayStatus(isPlaying: Boolean) {
        if (screenMode == 1) {
            getSmallWindow()?.visibility = if (isPlaying && !isInPictureInPictureMode) View.VISIBLE else View.GONE
            getBigWindow()?.visibility = View.VISIBLE
        } else {
            firstChildWindow?.visibility = View.VISIBLE
            secondChildWindow?.visibility = View.VISIBLE
        }
        this.isPlaying = isPlaying
    }

    /**
     * Clears the padding and border that refreshPIPWindow adds, so a window leaving corner mode
     * loses its frame.
     */
    private fun refreshFullWindow(playWindow: ViewGroup) {
        val params = playWindow.layoutParams as LayoutParams
        params.x = 0
        params.y = 0
        params.width = parentWidth
        params.height = parentHeight
        playWindow.layoutParams = params
        playWindow.setPadding(0, 0, 0, 0)
        playWindow.background = null
    }

    private fun refreshPIPWindow(playWindow: ViewGroup) {
        val params = playWindow.layoutParams as LayoutParams
        // With a 1080 px parent the window is 360 wide and 1080 * 9 / 16 / 3 = 202.5, truncated to
        // 202, tall.
        val width = parentWidth / 3 // Cast 小窗口宽度
        val height = (parentWidth * WINDOW_RADIO / 3).toInt() // Cast 小窗口高度
        params.width = width
        params.height = height
        /**
         *  2       1
         *  3       4
         *
         */
        when (mQua) {
            1 -> {
                params.x = parentWidth - width
                params.y = 0
            }
            2 -> {
                params.x = 0
                params.y = 0
            }
            3 -> {
                params.x = 0
                params.y = parentHeight - height
            }
            else -> {
                params.x = parentWidth - width
                params.y = parentHeight - height
            }
        }

        playWindow.layoutParams = params
        // The padding equals the stroke width, so the content sits inside the border instead of
        // under it.
        playWindow.setPadding(padding, padding, padding, padding)
        try {
            playWindow.background = gradientDrawable
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * 2 dp converted to pixels with the display density; it is computed during construction,
     * before the lazy drawable reads it.
     */
    internal val padding: Int = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2.0f, context.resources.displayMetrics
        ).toInt()

    /**
     * color is a resource id resolved through getColor; the drawable is a single shared instance,
     * so the change shows on whichever window currently uses it.
     */
    fun setGradientDrawableColor(color: Int) {
        gradientDrawable.setStroke(padding, context.resources.getColor(color))
    }

    // 创建渐变drawable对象
    private val gradientDrawable: android.graphics.drawable.GradientDrawable by lazy {
        val gd = android.graphics.drawable.GradientDrawable().apply {
            //设置矩形 默认为 RECTANGLE
            shape = GradientDrawable.RECTANGLE
            // Eight values, an x and a y radius for each corner, all 8 px.
            val rids = FloatArray(8) { 8f }
            // cornerRadius 与 cornerRadii 同时存在时，会叠加处理
            this.cornerRadii = rids

            //设置边框粗细和颜色
            setStroke(padding, context.resources.getColor(android.R.color.transparent))
            //内部填充颜色
            setColor(Color.TRANSPARENT)
        }
        gd
    }

    /**
     * Three layouts: the first window alone fills the view; in corner mode the first fills it and
     * the second goes to the mQua corner; otherwise the two are stacked with windowSpace between
     * them.
     */
    internal fun refresh() {
        val first = firstChildWindow
        if (first != null && secondChildWindow == null) {
            refreshFullWindow(first)
        } else if (screenMode == 1) {
            firstChildWindow?.let {
                refreshFullWindow(it) // 大區域也是全屏的
            }
            secondChildWindow?.let {
                refreshPIPWindow(it)
            }
        } else {
            firstChildWindow?.let {
                val params = it.layoutParams as LayoutParams
                params.x = 0
                params.y = 0
                params.width = parentWidth
                params.height = (parentHeight - windowSpace) / 2
                it.layoutParams = params
                // 边框解除
                it.setPadding(0, 0, 0, 0)
                it.background = null
            }
            secondChildWindow?.let {
                val params = it.layoutParams as LayoutParams
                params.x = 0
                params.y = windowSpace + (parentHeight - windowSpace) / 2
                params.width = parentWidth
                params.height = (parentHeight - windowSpace) / 2
                it.layoutParams = params
                // 边框解除
                it.setPadding(0, 0, 0, 0)
                it.background = null
            }
        }
        onWindowChangeds.forEach {
            it.invoke(screenMode == 1)
        }
    }

    /**
     * Any previous cover is removed before the new one is created. It is added through the
     * single-argument addView, so it is never stored as the first or second window.
     */
    fun setAdapter(winId: Int, adapter: CoverViewAdapter<*>) {
        coverView?.let {
            removeView(it)
        }
        coverView = adapter.getView(winId, null, this)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        coverView?.layoutParams = layoutParams
        addView(coverView!!)
    }

    companion object {
        private const val TAG = "LCTwoCastViewEx"
        private const val TOUCH_TIME_THRESHOLD = 150
        /**
         * The height-to-width ratio used for both the stacked windows and the corner window.
         */
        private const val WINDOW_RADIO = 9.0 / 16
    }
}
