/*
 * Builds view animations for a four-window grid: srcPos 0 and 2 are the left column, 1 and 3 the
 * right column, and 0 and 1 the top row. Both methods start the animation on the view at once.
 */
package com.lc.media.components.utils.help

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object LCAnimatorHelper {
    /**
     * 窗口交换动画，从源窗口到目标窗口的动画
     */
    internal fun swapAnimation(srcPos: Int, view: View, width: Int, height: Int, duration: Long) {
        var toXDelta = 0
        var toYDelta = 0
        // Example: srcPos 3 with width 1000 and height 800 gives targets 500 and 400, each half
        // the parent size. srcPos 0 gives 0 and 0.
        if (srcPos == 0 || srcPos == 2) {
            toXDelta = 0
        } else {
            toXDelta = width / 2
        }

        //如果移动窗口不在上层（同一层次），目标坐标要更新
        if (srcPos == 0 || srcPos == 1) {
            toYDelta = 0
        } else {
            toYDelta = height / 2
        }
        val anim: Animation =
            TranslateAnimation(
                view.left.toFloat(),
                toXDelta.toFloat(),
                view.top.toFloat(),
                toYDelta.toFloat()
            )
        anim.duration = duration
        view.startAnimation(anim)
    }

    /**
     * 窗口大小变换动画
     */
    internal fun changeSizeAnimation(
        srcPos: Int,
        view: View,
        duration: Long,
        isMaximized: Boolean
    ) {
        val pivotX: Float = if (srcPos == 0 || srcPos == 2) {
            view.left.toFloat()
        } else {
            view.right.toFloat()
        }
        val pivotY: Float = if (srcPos == 0 || srcPos == 1) {
            view.top.toFloat()
        } else {
            view.bottom.toFloat()
        }

        view.pivotX = pivotX
        view.pivotY = pivotY

        // Maximizing starts at twice the size and shrinks to normal size. Otherwise the view
        // starts at half size and grows to normal, around the corner pivot chosen above.
        val now = if (isMaximized) {
            2f
        } else {
            0.5f
        }
        val scaleAnimation = ScaleAnimation(
            now,
            1f,
            now,
            1f,
            Animation.ABSOLUTE,
            pivotX,
            Animation.ABSOLUTE,
            pivotY
        )
        scaleAnimation.duration = duration
        view.startAnimation(scaleAnimation)
    }
}
