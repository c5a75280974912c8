package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * Live view of a multi-lens device: one live player per channel, shown together in a two-window
 * view (split or picture-in-picture) and reported to the app as one stream.
 */
interface ILCMultiCastLivePlugin {
    /**
     * Builds the view with every channel's window; the app adds the returned view.
     *
     * @param onQuaChanged called with the small window's new quadrant
     * @param gradientColor colour resource of the small window's border
     */
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (winId: Int) -> Unit,
        gradientColor: Int?
    ): View

    fun getPlaySources(): ArrayList<LCLiveSource?>

    fun reverseQuadrant(toLeft: Boolean)

    /** Plays every channel that is not already playing or loading. */
    fun startPlay()

    /** Sets the sources of two channels, each by its cid. */
    fun addLiveSources(realSource: LCLiveSource, pairSource: LCLiveSource)

    fun playStop(isKeepLastFrame: Boolean)

    fun recoverEZoom(winId: Int)

    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C)

    fun isIntercepted(event: MotionEvent?): Boolean

    fun getSmallWinId(): Int

    fun setPriorityWinId(cid: Int)

    fun setSwapChangedListener(onSwapChanged: (smallWinId: List<Int?>, bigWinId: List<Int?>) -> Unit)

    fun setEnableHWDecode(isEnable: Boolean): Boolean

    fun setWindowChangedListener(onWindowChanged: (smallWinId: List<Int?>, bigWinId: List<Int?>, isShowSmallWnd: Boolean) -> Unit)

    fun setWindowSpace(windowSpace: Int)

    /** One snapshot per channel, each to the path replaceCoverPath gives for it. */
    fun snapPic(filePath: String, isCallback: Boolean): Boolean

    fun snapPic(winId: Int, filePath: String, isCallback: Boolean): Boolean

    fun startRecord(coverPath: String, filePath: String)

    fun isRecording(): Boolean

    fun renderVideo(bEnable: Boolean)

    fun stopRecord()

    fun setPipMode(isPip: Boolean)

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)

    fun isPipMode(): Boolean

    fun addObserver(observer: LCLiveObserver)

    fun getPlayState(): String

    fun addWindowObserver(observer: LCPlayWindowObserver)

    fun getSelectWinId(): Int

    fun setQua(mQua: Int)

    fun getPlaySource(): LCLiveSource?

    fun playAudio(isCallback: Boolean)

    fun stopAudio(isCallback: Boolean)

    fun getDebugInfo(): String

    fun setSupportWindowSwap(support: Boolean)

    fun onDestory()
}
