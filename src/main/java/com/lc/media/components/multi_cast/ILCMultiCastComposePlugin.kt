package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * Synchronised record playback of a multi-lens device: one record player per channel in one play
 * group, shown together in a two-window view and reported to the app as one stream.
 */
interface ILCMultiCastComposePlugin {
    /**
     * Builds the view with every channel's window; the app adds the returned view.
     *
     * @param onQuaChanged called with the small window's new quadrant
     * @param gradientColor colour resource of the small window's border
     */
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (Int) -> Unit,
        gradientColor: Int?
    ): View

    fun supportTranslate(support: Boolean)

    /** Plays a cloud source on the cloud path, any other on the device path, in every channel. */
    fun playRecordStream(source: RecordRemoteSource?)

    fun playStop(isKeepLastFrame: Boolean)

    fun getSmallWinId(): Int

    fun <C : LCCoverViewAdapter<*>> setAdapter(coverViewAdapter: C)

    fun <C : LCCoverViewAdapter<*>> setChildAdapter(coverViewAdapter: C)

    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)

    fun setWindowSpace(windowSpace: Int)

    fun snapPic(filePath: String, isCallback: Boolean): Boolean

    fun startRecord(coverPath: String, filePath: String)

    fun isRecording(): Boolean

    fun stopRecord()

    fun setPipMode(isPip: Boolean)

    fun isPipMode(): Boolean

    fun addObserver(observer: LCComObserver)

    fun getPlayState(): String

    fun addWindowObserver(observer: LCPlayWindowObserver)

    fun getWinId(): Int

    fun getPlaySpeed(): Float

    fun setQua(mQua: Int)

    fun recoverEZoom(winId: Int)

    fun getPlaySources(): ArrayList<RecordRemoteSource?>

    fun getPlaySource(): RecordRemoteSource?

    fun setPlaySource(source: RecordRemoteSource?)

    fun reverseQuadrant(toLeft: Boolean)

    fun setPlaySpeed(speed: Float)

    fun renderVideo(bEnable: Boolean)

    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit)

    fun pauseAsync()

    fun resumeAsync()

    fun debugInfo(): String

    fun playStopAsync(isByUser: Boolean)

    fun playAudio(isCallback: Boolean)

    fun continuePlay()

    fun stopAudio(isCallback: Boolean)

    fun getDebugInfo(): String

    fun setSupportWindowSwap(support: Boolean)

    fun onDestory()
}
