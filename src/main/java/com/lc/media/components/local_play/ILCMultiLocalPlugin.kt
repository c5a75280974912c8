package com.lc.media.components.local_play

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * Playback of a local file next to a paired one, in a two-window layout; results of both windows
 * reach the observers as results of the main window.
 */
interface ILCMultiLocalPlugin {

    /**
     * Inflates the plugin into container; must come before every other call.
     */
    fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int)

    /**
     * Plays source in the main window and pairSource in the second one; a null pairSource closes
     * the second window.
     */
    fun playLocalStream(source: LCLocalSource?, pairSource: LCLocalSource?)

    fun supportTranslate(support: Boolean)

    fun setSwapChangedListener(onSwapChanged: (ids: List<Int>, positions: List<Int>) -> Unit)

    fun isIntercepted(event: MotionEvent?): Boolean

    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    fun pause()

    fun resume()

    fun debugInfo(): String

    fun playStopAsync(isByUser: Boolean)

    fun playStop(isKeepLastFrame: Boolean)

    /**
     * Cover shown over the main window.
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * Cover shown in each play window.
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    fun setWindowChangedListener(onWindowChanged: (ids: List<Int>, positions: List<Int>, isFull: Boolean) -> Unit)

    fun snapPic(filePath: String, isCallback: Boolean): Boolean

    fun renderVideo(bEnable: Boolean)

    fun startRecord(coverPath: String, filePath: String)

    fun isRecording(): Boolean

    fun stopRecord()

    fun getEZoomScale(winId: Int): Float

    /**
     * @param priorityCid window that becomes the big one
     */
    fun setPipMode(isPip: Boolean, priorityCid: Int)

    fun isPipMode(): Boolean

    fun addObserver(observer: LCLocalObserver)

    fun addWindowObserver(observer: LCPlayWindowObserver)

    /**
     * Source of the main window.
     */
    fun getPlaySource(): LCLocalSource?

    /**
     * Sources of both windows, the main one first.
     */
    fun getPlaySources(): ArrayList<LCLocalSource?>

    /**
     * Sets source on both windows.
     */
    fun setPlaySource(source: LCLocalSource?)

    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean)

    /**
     * Id of the main window.
     */
    fun getWinId(): Int

    fun setQua(mQua: Int)

    fun recoverEZooms()

    fun recoverEZoom(winId: Int)

    /**
     * Play state of the main window.
     */
    fun getPlayState(): String?

    fun playAudio(isCallback: Boolean): Boolean

    fun stopAudio(isCallback: Boolean): Boolean

    fun getDebugInfo(): String

    fun setSupportWindowSwap(support: Boolean)

    fun isSmallWinId(winId: Int): Boolean

    fun setRequestId(requestId: String)

    fun onDestory()
}
