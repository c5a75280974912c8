package com.lc.media.components.local_play

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * Playback of a local file together with the files of its associated channels, in one, two or
 * three windows laid out in one container. Time, stop and sound follow the window whose file is
 * the longest; window ids pick one window where a call is about a single one.
 */
interface ILCLocalPluginEx {

    /**
     * Screen mode of the two- or three-window layout.
     */
    var screenMode: Int

    /**
     * Inflates the plugin into container; must come before every other call.
     */
    fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int)

    fun expandWindow(winId: Int, expand: Boolean)

    fun refreshWindow()

    /**
     * Plays source in the main window and its associated channels in the others.
     */
    fun playLocalFile(source: LCLocalSource)

    fun seekAsync(startTime: Long)

    fun supportTranslate(support: Boolean)

    fun supportGestureZoom(support: Boolean)

    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit)

    fun isIntercepted(event: MotionEvent): Boolean

    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    fun pause()

    fun resume()

    fun debugInfo(): String

    fun playStopAsync(isKeepLastFrame: Boolean)

    /**
     * Id of the small window of the two-window layout, -1 without one.
     */
    val smallWinId: Int

    fun playStop(isKeepLastFrame: Boolean)

    /**
     * Cover shown over the main window.
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(adapter: C)

    /**
     * Cover shown in each play window.
     */
    fun setChildAdapter(adapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    fun setWindowChangedListener(onWindowChanged: (allW: List<Int>, smallW: List<Int>, isSmallExpand: Boolean) -> Unit)

    fun snapPic(path: String, isCallback: Boolean): Boolean

    fun renderVideo(enable: Boolean)

    fun startRecord(coverPath: String, videoPath: String)

    fun isRecording(): Boolean

    fun stopRecord()

    fun getEZoomScale(winId: Int): Float

    /**
     * @param cid channel whose window becomes the big one
     */
    fun setPipMode(isPip: Boolean, cid: Int)

    fun setPipMode(isPip: Boolean)

    fun isPipMode(): Boolean

    fun addObserver(playObserver: LCLocalObserver)

    fun addWindowObserver(playWindowObserver: LCPlayWindowObserver)

    /**
     * Source of the main window.
     */
    fun getPlaySource(): LCLocalSource?

    fun getPlaySource(winId: Int): LCLocalSource?

    /**
     * Sources of all windows, the main one first.
     */
    fun getPlaySources(): ArrayList<LCLocalSource?>

    /**
     * Sets source on every window.
     */
    fun setPlaySource(source: LCLocalSource?)

    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean)

    /**
     * Id of the main window.
     */
    fun getWinId(): Int

    fun setQua(qua: Int)

    fun recoverEZooms()

    fun recoverEZoom(winId: Int)

    /**
     * Play state of the main window.
     */
    val playState: String?

    fun playAudio(isCallback: Boolean): Boolean

    fun stopAudio(isCallback: Boolean): Boolean

    fun getDebugInfo(): String

    fun setSupportWindowSwap(support: Boolean)

    fun isSmallWinId(winId: Int): Boolean

    fun setRequestId(requestId: String)

    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean)

    fun onDestory()
}
