package com.lc.media.components.compose

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * Playback of a recording together with its associated channels, in one, two or three windows
 * laid out in one container. Results of all windows reach the observers as results of the main
 * window; window ids pick one window where a call is about a single one.
 */
interface ILCMultiComPlugin {

    /**
     * Screen mode of the two- or three-window layout.
     */
    var screenMode: Int

    /**
     * Inflates the plugin into container; must come before every other call.
     */
    fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int)

    /**
     * Opens pairCount windows (the main one included) before any source is played.
     */
    fun createPairWindow(pairCount: Int)

    fun setPlayLayoutParams(params: ViewGroup.LayoutParams)

    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int)

    fun setFillViewColor(color: Int)

    /**
     * [port, handle] of the main window's cloud stream, [0, 0] when none plays.
     */
    fun getStreamHandle(): LongArray

    fun supportGestureZoom(winId: Int, support: Boolean)

    /**
     * Plays source in the main window and its associated channels in the others.
     */
    fun playRecordStream(source: RecordRemoteSource)

    fun supportTranslate(support: Boolean)

    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit)

    fun isIntercepted(event: MotionEvent?): Boolean

    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    fun pauseAsync()

    fun resumeAsync()

    fun debugInfo(): String

    fun playStopAsync(isByUser: Boolean)

    fun continuePlay()

    /**
     * Id of the small window of the two-window layout, -1 without one.
     */
    fun getSmallWinId(): Int

    fun playStop(isKeepLastFrame: Boolean)

    /**
     * Cover shown over the main window.
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * Cover shown in each play window.
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)

    fun snapPic(filePath: String, isCallback: Boolean): Boolean

    fun renderVideo(bEnable: Boolean)

    fun startRecord(coverPath: String, filePath: String)

    val isRecording: Boolean

    fun stopRecord()

    fun getEZoomScale(winId: Int): Float

    /**
     * @param priorityCid channel whose window becomes the big one
     */
    fun setPipMode(isPip: Boolean, priorityCid: Int)

    fun setPipMode(isPip: Boolean)

    fun isPipMode(): Boolean

    fun addObserver(observer: LCComObserver)

    fun addWindowObserver(observer: LCPlayWindowObserver)

    /**
     * Source of the main window; setting it sets it on every window.
     */
    var playSource: RecordRemoteSource?

    /**
     * Sources of all windows, the main one first.
     */
    fun getPlaySources(): ArrayList<RecordRemoteSource?>

    fun getPlaySource(winId: Int): RecordRemoteSource?

    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean)

    /**
     * Id of the main window.
     */
    val winId: Int

    /**
     * Speed of the main window; setting it sets it on every window.
     */
    var playSpeed: Float

    fun setQua(mQua: Int)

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

    fun expandWindow(winId: Int, isExpand: Boolean)

    fun refreshWindow()

    fun onDestory()
}
