package com.lc.media.components.ui.adapter

import android.view.View
import android.view.ViewGroup

/**
 * Supplies the cover view a play window shows over its video (loading, failure, record time...).
 */
interface CoverViewAdapter<T : CoverViewAdapter.CoverHolder> {
    /**
     * @param winID the window the cover belongs to
     * @param contentView a view to reuse, or null
     * @param viewGroup the cover container the view will be added to
     */
    fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View?

    /**
     * Holds the views of one window's cover.
     */
    interface CoverHolder
}
