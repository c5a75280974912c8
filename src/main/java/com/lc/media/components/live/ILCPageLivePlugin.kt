/*
 * Shows one live window at a time over a list of LCRealSource and moves through the list by
 * swiping or slidePageAnimation. Its calls mirror ILCMulLivePlugin, with three differences.
 * Several winId parameters default to 0. The auto-track calls other than
 * setMutiWindowAutoTrackEnable take no window id. getPlayState may return null.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Live view in one window, paged over a list of sources by swiping.
 */
interface ILCPageLivePlugin {
    fun getSelectWinId(): Int
    fun getWindowCount(): Int
    fun isMaximized(): Boolean
    /**
     * Takes a winId and a nullable container, where the grid version takes a single-window flag
     * and requires a container.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int): View
    fun removePlayWindow(winId: Int)
    fun prepareLiveSource(winId: Int, realSource: LCRealSource)
    fun addLiveSource(realSource: LCRealSource)

    /**
     * Replaces the list; the source at index is bound to the window.
     */
    fun addLiveSources(soureList: List<LCRealSource?>, index: Int)
    fun startPlayCurPage()
    fun startPlay(winId: Int)
    fun playStopAll(isKeepLastFrame: Boolean = false)
    /**
     * Both parameters have defaults, so playStop() from Kotlin stops window 0 without asking to
     * keep the last frame.
     */
    fun playStop(winId: Int = 0, isKeepLastFrame: Boolean = false)
    fun renderVideo(bEnable: Boolean)
    fun slidePageAnimation(isNextPage: Boolean)
    fun getPlaySource(winId: Int): LCRealSource?
    fun getDebugInfo(winId: Int): String
    fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean)
    fun getStreamHandle(winId: Int): LongArray
    fun recoverEZoom(winId: Int = 0)
    fun recoverEZooms()
    fun playAudio(winId: Int, isCallback: Boolean)
    fun stopAudio(winId: Int, isCallback: Boolean)
    fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean
    fun isRecording(winId: Int): Boolean
    fun startRecord(coverPath: String, filePath: String, winId: Int)
    fun stopRecord(winId: Int)
    fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean
    /**
     * Nullable and defaulting to window 0, where the grid version returns a non-null String for an
     * explicit winId.
     */
    fun getPlayState(winId: Int = 0): String?
    fun getEZoomScale(winId: Int): Float
    fun continuePlay(winId: Int)
    fun setRequestId(winId: Int, requestId: String)
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)
    fun addObserver(observer: LCLiveObserver)
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)
    fun closeAutoTrack()
    fun setMutiWindowAutoTrackEnable(winId: Int, isEnable: Boolean, trackType: Int, senceType: Int)
    fun openAutoTrack()
    fun swapAutoTrack()
    /**
     * Takes only the container, with no window id, like the auto-track calls above it.
     */
    fun openChildView(container: ViewGroup?)
    fun onDestroy()
}
