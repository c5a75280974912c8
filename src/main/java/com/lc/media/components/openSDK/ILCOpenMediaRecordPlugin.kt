package com.lc.media.components.openSDK

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Open-platform record playback of one channel and up to two associated channels, in one, two or
 * three windows. cid arguments name a channel; the plugin finds the window playing it.
 */
interface ILCOpenMediaRecordPlugin {
    /** 0 stacked, 1 picture-in-picture, 2 grid (three windows), 3 none. */
    fun getScreenMode(): Int

    fun setScreenMode(value: Int)

    /**
     * Inflates the plugin into container (attached).
     *
     * @param gradientColor colour resource of the small windows' border
     */
    fun onCreateView(container: ViewGroup, gradientColor: Int?)

    /** Creates the windows of pairCount associated channels ahead of playing. */
    fun createPairWindow(pairCount: Int)

    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int)

    fun setFillViewColor(color: Int)

    fun supportGestureZoom(cid: Int, support: Boolean)

    fun playRecordStream(source: LCOpenRecordSource)

    fun setMainWindow(cid: Int)

    fun supportTranslate(support: Boolean)

    fun setPlaySpeed(speed: Float)

    fun setSwapChangedListener(onSwapChanged: (curIds: List<Int>, oldIds: List<Int>) -> Unit)

    fun isIntercepted(event: MotionEvent?): Boolean

    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    fun pauseAsync()

    fun resumeAsync()

    fun continuePlay()

    fun stopRecordStream(isKeepLastFrame: Boolean)

    fun seek(playTime: Int)

    fun <C : LCCoverViewAdapter<*>> setAdapter(coverViewAdapter: C)

    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<*>)

    fun setWindowChangedListener(onWindowChanged: (ids: List<Int>, wins: List<Int>, isCenter: Boolean) -> Unit)

    fun getEZoomScale(cid: Int): Float

    fun addRecordObserver(observer: LCOpenRecordObserver)

    fun removeRecordObserver(observer: LCOpenRecordObserver)

    fun addWindowObserver(observer: LCOpenGestureObserver)

    fun removeWindowObserver(observer: LCOpenGestureObserver)

    fun setEnableHWDecode(isEnable: Boolean): Boolean

    fun getPlaySource(): LCOpenRecordSource?

    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean)

    fun getPlaySpeed(): Float

    fun setQuadrant(mQua: Int)

    fun onQuaChanged(onQuaChanged: (qua: Int) -> Unit)

    fun recoverEZooms()

    fun recoverEZoom(cid: Int)

    fun getPlayState(): String

    fun playAudio(isCallback: Boolean): Boolean

    fun stopAudio(isCallback: Boolean): Boolean

    fun setSupportWindowSwap(support: Boolean)

    fun showLittleScreen(isShow: Boolean, isAnimator: Boolean)

    fun expandWindow(cid: Int, isExpand: Boolean)

    fun refreshWindow()

    fun getCurrentStreamMode(): String

    fun uninitPlayWindow()

    fun snapShot(isCallback: Boolean): Boolean

    fun renderVideo(bEnable: Boolean)

    fun startRecord()

    fun isRecording(): Boolean

    fun stopRecord()
}
