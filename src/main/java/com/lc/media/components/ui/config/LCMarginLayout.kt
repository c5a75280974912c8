package com.lc.media.components.ui.config

/**
 * LC窗口边距: the distances a small (picture-in-picture) window keeps from the edges of its
 * layout. The setters chain; refresh hands the new margins to the layout through onRefresh.
 *
 * @param onRefresh  边距刷新回调
 */
class LCMarginLayout(private val onRefresh: () -> Unit) {
    var marginLeft: Int = 0
    var marginTop: Int = 0
    var marginRight: Int = 0
    var marginBottom: Int = 0

    fun setMarginLeft(marginLeft: Int): LCMarginLayout {
        this.marginLeft = marginLeft
        return this
    }

    fun setMarginTop(marginTop: Int): LCMarginLayout {
        this.marginTop = marginTop
        return this
    }

    fun setMarginRight(marginRight: Int): LCMarginLayout {
        this.marginRight = marginRight
        return this
    }

    fun setMarginBottom(marginBottom: Int): LCMarginLayout {
        this.marginBottom = marginBottom
        return this
    }

    /**
     * 刷新边距
     */
    fun refresh() {
        onRefresh()
    }

    /**
     * 是否设置了边距: true when any side is not 0.
     */
    fun hasMargin(): Boolean {
        return marginLeft != 0 || marginTop != 0 || marginRight != 0 || marginBottom != 0
    }

    override fun toString(): String {
        return "LCMarginLayout(marginLeft=$marginLeft, marginTop=$marginTop, marginRight=$marginRight, marginBottom=$marginBottom)"
    }
}
