/*
 * Drives a grid of live windows addressed by winId. onCreateView builds the view, and sources are
 * bound either to one window or as a list paged through the grid. Play, stop, audio, snapshot,
 * record, zoom and auto-track calls each target one window or all of them. Observers and the cover
 * adapter are added on the plugin as a whole rather than per window. setMultiWindow and
 * setSingleWindow switch a window between the split and single layouts.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Live view in a grid of windows, paged over a list of sources.
 */
interface ILCMulLivePlugin {
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup, isSingleWindow: Boolean): View
    fun renderVideo(bEnable: Boolean)
    fun addMultiWindowObserver(mulPlayWindowObserver: LCMulPlayWindowObserver)
    fun addObserver(observer: LCLiveObserver)
    fun removePlayWindow(winId: Int)
    /**
     * Binds to the window named by win_id, whereas addLiveSource and addLiveSources work on the
     * source list rather than on a window.
     */
    fun prepareLiveSource(win_id: Int, liveSource: LCLiveSource)
    fun addLiveSource(liveSource: LCLiveSource)

    /**
     * Replaces the list and shows the page holding index, maximized or split.
     */
    fun addLiveSources(soureList: List<LCLiveSource?>, index: Int, isMaximized: Boolean)
    fun startPlayCurPage()
    fun startPlay(winId: Int)
    /**
     * With the default false, a Kotlin call with no argument stops every window without asking to
     * keep its last frame. playStop has no default for that flag.
     */
    fun playStopAll(isKeepLastFrame: Boolean = false)
    fun playStop(winId: Int, isKeepLastFrame: Boolean)
    /**
     * The holder type argument is nullable here, unlike in ILCPageLivePlugin.
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder?>> setAdapter(coverViewAdapter: C)
    fun selectWindowId(winId: Int)
    fun getPlaySource(winId: Int): LCLiveSource?
    fun getDebugInfo(winId: Int): String
    fun setOpenPTZ(winId: Int, reOpenPTZ: Boolean)
    fun getStreamHandle(winId: Int): LongArray
    fun isMaximized(): Boolean
    fun recoverEZoom(winId: Int)
    fun recoverEZooms()
    fun setMultiWindow(winId: Int)
    fun setSingleWindow(winId: Int)
    fun playAudio(winId: Int, callback: Boolean)
    fun stopAudio(winId: Int, callback: Boolean)
    fun getSelectWinId(): Int
    fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean
    fun isRecording(winId: Int): Boolean
    fun startRecord(recordPath: String, recordName: String, winId: Int)
    fun stopRecord(winId: Int)
    fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean
    fun setFreezeMode(isFreezeMode: Boolean)
    val isFreezeMode: Boolean
    fun onPlayWindowChanged(with: Int, height: Int)
    fun setSupportSlide(support: Boolean)
    fun setSupportLongClick(isSupport: Boolean)
    fun getPlayState(winId: Int): String
    fun getWindowCount(): Int
    fun getEZoomScale(windowId: Int): Float
    fun continuePlay(winId: Int)
    fun setSupportWindowModeChanged(launchFullscreenShift: Boolean)
    fun setRequestId(winId: Int, requestID: String)
    fun onDestroy()
    fun openChildView(winId: Int, container: ViewGroup?)
    /**
     * Applies to one window, as do openAutoTrack, swapAutoTrack and closeAutoTrack. In the page
     * plugin, those three take no window id.
     */
    fun setMutiWindowAutoTrackEnable(winId: Int, isContoller: Boolean, trackType: Int, sceneType: Int)
    fun openAutoTrack(winId: Int)
    fun swapAutoTrack(winId: Int)
    fun closeAutoTrack(winId: Int)
}
