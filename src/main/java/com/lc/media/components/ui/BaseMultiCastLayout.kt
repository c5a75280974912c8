/*
 * Provides the shared base for layouts that place several play windows inside an AbsoluteLayout.
 * Subclasses do the actual placement through onWindowLayout and marginLayout. This class tracks
 * the container size, quality value, margins and screen mode those hooks rely on. A size change
 * seen in onLayout, a new quality in setQua and a margin refresh all lead back into those subclass
 * hooks. Static helpers hit-test raw screen coordinates against a window's on-screen rectangle.
 */
package com.lc.media.components.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsoluteLayout
import androidx.annotation.ColorRes

import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.config.LCMarginLayout
import com.lorreno.common.log.LCLogger

import java.util.ArrayList

abstract class BaseMultiCastLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsoluteLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "BaseMultiCastLayout--------------"

        /**
         * Hit-tests against the window's root view, using its on-screen position plus its measured
         * size. Both edges are inclusive, so with left 100 and measured width 200 a rawX of
         * exactly 300 still counts as inside. A root view that is INVISIBLE or GONE always yields
         * false.
         */
        fun isTouchPointInView(playWindow: LCPlayWindow, rawX: Float, rawY: Float): Boolean {
            return if (playWindow.rootView.visibility == View.VISIBLE) {
                val locationContainer: IntArray = intArrayOf(0, 0)
                playWindow.rootView.getLocationOnScreen(locationContainer)
                val left: Int = locationContainer[0]
                val top: Int = locationContainer[1]
                val right: Int = left + playWindow.rootView.measuredWidth
                val bottom: Int = top + playWindow.rootView.measuredHeight
                rawX in left.toFloat()..right.toFloat() && rawY in top.toFloat()..bottom.toFloat()
            } else {
                false
            }
        }

        /**
         * Same test for a plain View, which also logs the computed rectangle. Because measured
         * size is used, a view that has not been measured yet gives a zero-size rectangle at its
         * on-screen origin.
         */
        fun isTouchPointInView(playWindow: View, rawX: Float, rawY: Float): Boolean {
            return if (playWindow.visibility == View.VISIBLE) {
                val locationContainer: IntArray = intArrayOf(0, 0)
                playWindow.getLocationOnScreen(locationContainer)
                val left: Int = locationContainer[0]
                val top: Int = locationContainer[1]
                val right: Int = left + playWindow.measuredWidth
                val bottom: Int = top + playWindow.measuredHeight
                LCMediaLogger.log(Log.INFO,
                    TAG,
                    "left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom + " " + playWindow.measuredWidth + "  " + playWindow.measuredHeight
                )
                rawX in left.toFloat()..right.toFloat() && rawY in top.toFloat()..bottom.toFloat()
            } else {
                false
            }
        }
    }

    /**
     * System touch slop in pixels: the distance a pointer may travel before it counts as a move
     * rather than a tap.
     */
    internal val minDistance: Int = ViewConfiguration.get(context).getScaledTouchSlop()
    var onQuaChanged: (quality: Int) -> Unit = {}

    /**
     * Stroke width of 2dp converted to pixels and truncated, so at density 3.0 this is 6.
     */
    internal val padding: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2F, context.getResources().getDisplayMetrics()
    )
        .toInt()
    /**
     * Created on first access with a transparent stroke of padding width; setGradientDrawableColor
     * later recolors this same instance.
     */
    internal val gradientDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            setStroke(padding, context.getResources().getColor(android.R.color.transparent))
        }
    }
    internal var mQua: Int = 3

    /**
     * The callback handed to LCMarginLayout calls marginLayout with forceMove set to true.
     */
    internal val margin: LCMarginLayout = LCMarginLayout { marginLayout(true) }
    abstract fun marginLayout(forceMove: Boolean = false)
    /**
     * Listeners are appended in registration order, and the same lambda added twice is held twice.
     */
    internal val onWindowChangeds: ArrayList<(keys: List<Int>, values: List<Int>, windowChanged: Boolean) -> Unit> =
        ArrayList()
    internal val onSwapChangeds: ArrayList<(keys: List<Int>, values: List<Int>) -> Unit> = ArrayList()
    var supportWindowSwap:Boolean = true
    internal var screenMode: Int = 3
    internal var mOriginalRawX: Float = 0F
    internal var mOriginalRawY: Float = 0F
    internal var mLastTouchDownTime: Long = 0
    internal var isMoving: Boolean = false
    var swapCount: Int = 0
    var parentWidth:Int = 0
    var parentHeight:Int = 0
    internal var isInPictureInPictureMode: Boolean = false
    /**
     * Depends only on screenMode, where a value of 1 means picture-in-picture; it does not depend
     * on isInPictureInPictureMode.
     */
    val isPipMode: Boolean
        get() = screenMode == 1
    open fun isSmallWindow(winId: Int): Boolean = isPipMode
    open val smallWindows: List<LCPlayWindow>
        get() = ArrayList()
    abstract fun isIntercepted(event: MotionEvent?): Boolean
    open fun setPipMode(isPip: Boolean, priorityWinId: Int) {}
    open fun setPipMode(isPip: Boolean) {}
    open fun removeView() {}
    open fun swap(winId: Int, isCallback: Boolean = true) {}
    abstract fun onDestroy()
    abstract fun onWindowLayout()
    open fun dismissFillView() {}
    open fun setFillViewColor(color: Int) {}
    open fun setFillViewBounds(params: android.view.ViewGroup.LayoutParams) {}
    open fun setTv1ScrollY() {}
    open fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true) {}
    open fun addWindowChanged(onWindowChanged: (keys: List<Int>, values: List<Int>, windowChanged: Boolean) -> Unit) {
        onWindowChangeds.add(onWindowChanged)
    }

    open fun addSwapChanged(onSwapChanged: (keys: List<Int>, values: List<Int>) -> Unit) {
        onSwapChangeds.add(onSwapChanged)
    }

    open fun updatePlayStatus(isPlaying: Boolean) {}
    /**
     * Re-lays out only when the value actually changes, so repeated calls with the same quality
     * trigger no layout.
     */
    open fun setQua(mQua: Int) {
        LCLogger.d(TAG, "setQua  mQua:" + mQua)
        if (this.mQua != mQua) {
            this.mQua = mQua
            onWindowLayout()
        }
    }

    // Negative values keep the current margin on that side.
    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        LCMediaLogger.log(Log.INFO,
            TAG,
            "setMargin marginLeft:" + marginLeft + " marginTop:" + marginTop + " marginRight:" + marginRight + " marginBottom:" + marginBottom
        )
        margin
            .setMarginLeft(if (marginLeft < 0) margin.marginLeft else marginLeft)
            .setMarginTop(if (marginTop < 0) margin.marginTop else marginTop)
            .setMarginRight(if (marginRight < 0) margin.marginRight else marginRight)
            .setMarginBottom(if (marginBottom < 0) margin.marginBottom else marginBottom)
            .refresh()
    }

    /**
     * Only records the system picture-in-picture state; unlike setPipMode, it triggers no layout.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (this.isInPictureInPictureMode == isInPictureInPictureMode) {
            return
        }
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    /**
     * Relayout runs only when the frame changed and its size differs. For example, bounds
     * 0,0,1080,1920 store width 1080 and height 1920. A later pass at 0,100,1080,2020 keeps the
     * same size and skips onWindowLayout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            LCMediaLogger.log(Log.INFO, TAG, "l:" + l + " t:" + t + " r:" + r + " b:" + b)
            if (parentHeight != b - t||parentWidth !=r-l) {
                parentHeight = b - t
                parentWidth = r - l
                onWindowLayout()
            }
        }
    }

    /**
     * Takes a color resource id rather than a color value and keeps the stroke width at padding;
     * the first call also creates the lazy drawable.
     */
    fun setGradientDrawableColor(@ColorRes color: Int) {
        gradientDrawable.setStroke(padding, context.getResources().getColor(color))
    }
}
