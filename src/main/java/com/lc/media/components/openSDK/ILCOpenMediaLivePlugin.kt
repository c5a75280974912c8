package com.lc.media.components.openSDK

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Open-platform live view of one channel and up to two associated channels, in one, two or three
 * windows. cid arguments name a channel; the plugin finds the window playing it.
 */
interface ILCOpenMediaLivePlugin {
    /** Called with the window id and the picked point (0..8191 in that window). */
    var pointChanged: ((pointId: Int, rx: Float, ry: Float) -> Unit)?

    /** 0 stacked, 1 picture-in-picture, 2 grid (three windows), 3 none. */
    var screenMode: Int

    /**
     * Inflates the plugin into container (attached).
     *
     * @param backgroundColor colour resource of the small windows' border
     */
    fun onCreateView(container: ViewGroup, backgroundColor: Int?)

    fun setMainWindow(cid: Int)

    fun setMargin(left: Int, top: Int, right: Int, bottom: Int)

    fun setFillViewColor(color: Int)

    fun setChildAdapter(adapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(adapter: C)

    fun setQuadrant(mQua: Int)

    fun onQuaChanged(onQuaChanged: (mQua: Int) -> Unit)

    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)

    fun playRtspReal(channelPlaySource: LCOpenLiveSource?)

    fun stopRtspReal(keepLastPic: Boolean)

    fun renderVideo(bEnable: Boolean)

    fun getPlaySource(): LCOpenLiveSource?

    fun isIntercepted(ev: MotionEvent?): Boolean

    fun setExIntelConsumed(consumed: Boolean)

    fun supportGestureZoom(cid: Int, supportGestureZoom: Boolean)

    fun recoverEZoom(cid: Int)

    fun setSupportWindowSwap(isSupportWindowSwap: Boolean)

    fun recoverEZooms()

    fun playAudio(enable: Boolean): Boolean

    fun stopAudio(enable: Boolean): Boolean

    fun snapShot(enable: Boolean): Boolean

    fun isRecording(): Boolean

    fun startRecord()

    fun stopRecord()

    fun setEnableHWDecode(enable: Boolean): Boolean

    fun getPlayState(): String

    fun getEZoomScale(cid: Int): Float

    fun setWatchPoint(enable: Boolean)

    fun addLiveObserver(observer: LCOpenLiveObserver)

    fun addWindowObserver(observer: LCOpenGestureObserver)

    fun removeLiveObserver(observer: LCOpenLiveObserver)

    fun removeWindowObserver(observer: LCOpenGestureObserver)

    fun showLittleScreen(show: Boolean, fromLeft: Boolean)

    fun expandWindow(channelId: Int, isHalf: Boolean)

    fun refreshWindow()

    fun getCurrentStreamMode(): String

    fun uninitPlayWindow()
}
