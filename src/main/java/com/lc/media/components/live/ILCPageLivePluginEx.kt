package com.lc.media.components.live

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource

/**
 * Live view paged over a list of sources, where one page shows a main channel with up to two
 * associated channels (one, two or three window layouts).
 */
interface ILCPageLivePluginEx {
    var screenMode: Int
    var pointChanged: ((Int, Float, Float) -> Unit)?
    fun setP2PSwitch(isOpen: Boolean)
    val selectWinId: Int
    val windowCount: Int
    val isMaximized: Boolean
    fun onCastCreateView(container: ViewGroup?, gradientColor: Int?, winId: Int): View
    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int)
    fun setFillViewColor(color: Int)
    fun removePlayWindow(winId: Int)
    fun getPlayState(winId: Int = 0): String?
    fun addLiveSource(realSource: LCRealSource)
    fun addLiveSources(soureList: List<LCRealSource>, index: Int)
    fun prepareLiveSource(winId: Int, realSource: LCRealSource)
    fun startPlayCurPage()
    fun startPlay(winId: Int)
    fun playStopAll(isKeepLastFrame: Boolean = false)
    fun playStop(winId: Int = 0, isKeepLastFrame: Boolean = false)
    fun renderVideo(bEnable: Boolean)
    fun slidePageAnimation(isNextPage: Boolean)
    fun getPlaySource(winId: Int): LCRealSource?
    fun isIntercepted(event: MotionEvent?): Boolean
    fun setExIntelConsumed(isExIntelConsumed: Boolean)
    fun getPlaySources(): List<LCRealSource?>
    fun isMainTrackWindow(): Boolean
    fun getDebugInfo(winId: Int): String
    fun supportGestureZoom(winId: Int, support: Boolean)
    fun getStreamHandle(winId: Int): LongArray
    fun isSmallWinId(winId: Int): Boolean
    fun recoverEZoom(winId: Int)
    fun recoverEZooms()
    fun playAudio(winId: Int, isCallback: Boolean)
    fun stopAudio(winId: Int, isCallback: Boolean)

    /**
     * Snapshot of the window playing channel cid.
     */
    fun snapPic(filePath: String, cid: Int, isCallback: Boolean): Boolean

    /**
     * Snapshot of every window; the associated ones go to paths derived from filePath.
     */
    fun snapPic(filePath: String, isCallback: Boolean): Boolean
    fun isRecording(winId: Int): Boolean
    fun startRecord(coverPath: String, filePath: String, winId: Int)
    fun stopRecord(winId: Int)
    fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean
    fun getEZoomScale(winId: Int): Float
    fun continuePlay(winId: Int)
    fun setRequestId(winId: Int, requestId: String)
    fun setRenderPrivateData(bEnable: Boolean)
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)
    fun addObserver(observer: LCLiveObserver)
    fun setSupportWindowSwap(support: Boolean)
    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean)

    /**
     * The id of the small window of the two-window layout, -1 otherwise.
     */
    fun getSmallWinId(): Int
    fun expandWindow(winId: Int, isExpand: Boolean)
    fun refreshWindow()
    fun onDestroy()
}
