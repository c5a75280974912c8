package com.lc.media.components.ui.live

import android.content.Context
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import com.lc.media.components.ui.BaseMultiCastLayout

/**
 * Builds the strip that frames the small windows of a cast layout in picture-in-picture mode: the
 * parent's rounded gradient border, inset by its padding. Its layout params are already
 * AbsoluteLayout ones, so the layout can place it before it is added; it starts hidden.
 */
internal fun createShapeView(context: Context, parent: BaseMultiCastLayout): ImageView {
    return ImageView(context).apply {
        layoutParams = AbsoluteLayout.LayoutParams(0, 0, 0, 0)
        background = parent.gradientDrawable
        setPadding(parent.padding, parent.padding, parent.padding, parent.padding)
        visibility = View.INVISIBLE
    }
}
