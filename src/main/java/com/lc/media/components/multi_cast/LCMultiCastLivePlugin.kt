/*
 * Combines several LCLivePlugin players, one per channel starting at startIndex, into one
 * multi-channel live view hosted in an LCTwoCastWindow. The constructor builds the plugins and
 * attaches shared window and play observers to each of them. onCreateView must run next: it builds
 * the window, adds every plugin's view and joins the plugins to one player group, and most window
 * calls before it do nothing. Play events from all channels reach one private observer, which
 * filters or merges them, often down to the startIndex channel, and forwards them to observers
 * added via addObserver. Commands such as playStop, startRecord and snapPic fan out to every
 * channel, while play state, audio and debug info use the first plugin only.
 */
package com.lc.media.components.multi_cast

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * 多路视频插件
 */
class LCMultiCastLivePlugin(private val context: Context,
                            private val isPipMode: Boolean,          //是否支持画中画
                            private val replaceCoverPath: (String, Int) -> String, //替换封面路径回调
                            private val channelNum: Int = 2,         //通道数量 默认2路视频
                            private val startIndex: Int = 0          //起始通道
) : ILCMultiCastLivePlugin {

    /**
     * Created in onCreateView; until then every safe call on it is skipped, and setAdapter keeps
     * its adapter in coverViewAdapter instead.
     */
    private var multiCastWindow: LCTwoCastWindow? = null
    /**
     * Indexed by channel minus startIndex, e.g. startIndex 1 and channelNum 2 put channel 1 at
     * index 0 and channel 2 at index 1.
     */
    private val livePluginList = arrayOfNulls<LCLivePlugin>(channelNum)
    /**
     * Passed unchanged to every plugin's addPlayerGroup in onCreateView, so all channels share one
     * group value.
     */
    private val groupHandle: Long by lazy { 0L }

    /**
     * Registered on every plugin; a window selection asks the multi-cast window to swap that
     * window with the other position.
     */
    private val mulPlayWindowObserver = object : LCPlayWindowObserver() {
        override fun onWindowSelected(winId: Int) {
            super.onWindowSelected(winId)
            multiCastWindow?.swap(winId)
        }

    }

    /**
     * One instance is shared by all channel plugins, so each callback tells channels apart only by
     * winId before deciding what to forward to playObservers.
     */
    private val playObserver = object : LCLiveObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Loading on the first channel resets successCount so the success pairing in
            // onPlaySuccess starts fresh, and loading is reported once for the whole group.
            if (winId == startIndex) {
                successCount = 0
                playObservers.forEach{
                        it.onPlayLoading(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }


        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            // Prepare success is reported only when the last channel prepares, and always under
            // startIndex; with startIndex 0 and channelNum 2 it fires on winId 1.
            if (winId == startIndex + channelNum - 1) {
                playObservers.forEach{
                        it.onPrepareSuccess(startIndex)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            //双通道取消绑定区域
            if (multiCastWindow?.isPipMode == true && multiCastWindow?.smallWinId == winId) {
                getLivePlugin(winId)?.setRenderPrivateData(false)
            }
            // Only every second success event is forwarded: after a reset the first success sees 0
            // and is skipped, the second sees 1 and is reported under startIndex. With two
            // channels this means success is reported after both have started.
            if (successCount % 2 != 0) {
                playObservers.forEach{
                        it.onPlaySuccess(startIndex)
                }
                multiCastWindow?.updatePlayStatus(true)
            }
            successCount++
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onPlayStop(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onResolutionChanged(winId, width, height)
                }
            }
        }

        // Recording results pass through from every channel with their own winId, since
        // startRecord gives each channel its own file path.
        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach{
                    it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach{
                    it.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach{
                    it.onDevPasRetrievalStart(winId)
            }
        }

        // A failure on any channel stops all plugins and is reported once under startIndex rather
        // than under the failing winId.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            livePluginList.forEach {
                it?.playStopAsync(false,false)
            }
            multiCastWindow?.updatePlayStatus(false)
            playObservers.forEach{
                    it.onPlayFailure(startIndex, code, info)
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach{
                    it.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onSnapPicFail(winId)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        override fun onIVSRawInfo(
            winId: Int,
            pBuf: String?,
            lType: Long,
            lLen: Long,
            lReallen: Long
        ) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onRecordFail(winId)
                }
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onRecordSuccess(winId)
                }
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach{
                    it.onReceiveData(winId, len)
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            playObservers.forEach{
                    it.onDataAnalysis(winId, data)
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            playObservers.forEach{
                    it.onAutoTrackInfo(winId, context, enable)
            }
        }

        override fun onIVSInfo(
            winId: Int,
            ivsDirection: Int,

            ) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach{
                    it.onIVSInfo(winId, ivsDirection)
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach{
                    it.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == startIndex) {
                playObservers.forEach{
                        it.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onPtzAngleChanged(winId: Int, typeofRotation: Int, horizontalAngle: Double, verticalAngle: Double) {
            super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            playObservers.forEach{
                    it.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            }
        }

    }

    /**
     * Builds one plugin per channel with sliding off and double-click on, and attaches the shared
     * observers before any view exists.
     */
    init {
        for (i in startIndex until channelNum + startIndex) {
            val plugin = LCLivePlugin(context)
            plugin.setSupportSlide(false)
            plugin.setSupportDoubleClick(true)
            plugin.addWindowObserver(mulPlayWindowObserver)
            plugin.addObserver(playObserver)
            livePluginList[i - startIndex] = plugin
        }
    }


    /**
     * Holds an adapter given to setAdapter before the window exists; onCreateView applies it once
     * the window is built.
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    /**
     * Number of play-success events since the last loading on startIndex; onPlaySuccess uses its
     * parity.
     */
    private var successCount = 0
    /**
     * Builds the window, wires its listeners, adds each channel's view and applies any pending
     * adapter; it returns the window's root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (winId: Int) -> Unit,
        gradientColor: Int?
    ): View {
        multiCastWindow = LCTwoCastWindow(inflater, container, isPipMode)
        gradientColor?.run { multiCastWindow?.setGradientDrawableColor(this) }
        multiCastWindow?.onQuaChanged(onQuaChanged)
        // After a swap, channels whose window id is in the small list render private data if their
        // source supports bounding boxes; all other channels turn it off.
        multiCastWindow?.onSwapChanged { smallId, _ ->
            livePluginList.forEach {
                val isPlay = smallId.contains(it?.winId)
                (it?.playSource as? LCLiveSource)?.run {
                    it?.setRenderPrivateData(if (isPlay) isSupportBoundingBox() else false)
                }
            }
        }

        // On a window change a channel turns private data off only when it is in the small list
        // and the small window is shown; otherwise it follows bounding-box support.
        multiCastWindow?.onWindowChanged { smallId, _, isShowSmallWnd ->
            livePluginList.forEach {
                val isPlay = !(smallId.contains(it?.winId) && isShowSmallWnd)
                (it?.playSource as? LCLiveSource)?.run {
                    it?.setRenderPrivateData(if (isPlay) isSupportBoundingBox() else false)
                }
            }
        }

        // 窗口从最后一个通道开始依次添加
        var index = 0
        // Walks from the last channel down, so with startIndex 0 and channelNum 2 channel 1 goes
        // to position 0 and channel 0 to position 1; only startIndex passes true to
        // addPlayerGroup. playWindow must exist after the plugin's onCreateView, or the !! throws.
        for (i in channelNum + startIndex - 1 downTo startIndex) {
            livePluginList[i - startIndex]?.run {
                onCreateView(inflater, container, i)
                addPlayerGroup(groupHandle, i == startIndex)
                multiCastWindow?.addView(
                    this.playWindow!!,
                    index
                )
            }
            index++
        }
        //初始化适配器
        coverViewAdapter?.run {
            multiCastWindow?.setAdapter(startIndex, this)
        }
        // The window was assigned at the start of this method, so the !! cannot fail here.
        return multiCastWindow!!.rootView
    }

    /**
     * Returns one entry per channel in array order, null where a plugin's source is not an
     * LCLiveSource.
     */
    override fun getPlaySources(): ArrayList<LCLiveSource?> {
        return ArrayList<LCLiveSource?>().apply {
            livePluginList.forEach {
                add(it?.playSource as? LCLiveSource)
            }
        }
    }

    override fun reverseQuadrant(toLeft: Boolean) {
        //翻转小窗口位置
        multiCastWindow?.reverseQuadrant(toLeft)
    }

    /**
     * Channels already PLAYING or LOADING are skipped, so a repeated call does not restart streams
     * that are running.
     */
    override fun startPlay() {
        livePluginList.forEach {
            if (it?.getPlayState() != "PLAYING" && it?.getPlayState() != "LOADING") {
                it?.playDeviceRTStream()
            }
        }

    }

    /**
     * Each source goes to the plugin at its cid minus startIndex; the cid must lie in the channel
     * range and both must be LCRealSource, or the index or cast throws.
     */
    override fun addLiveSources(realSource: LCLiveSource, pairSource: LCLiveSource) {
        livePluginList[realSource.cid - startIndex]?.prepareLiveSource(realSource as LCRealSource)
        livePluginList[pairSource.cid - startIndex]?.prepareLiveSource(pairSource as LCRealSource)
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        livePluginList.forEach {
            it?.playStop(isKeepLastFrame)
        }
    }

    /**
     * Matches plugins by their window id, not by array index.
     */
    override fun recoverEZoom(winId: Int) {
        livePluginList.forEach {
            if (it?.playWindow?.winId == winId) {
                it?.recoverEZoom()
            }
        }

    }

    /**
     * With a window the adapter is set at once; with none the elvis branch stores it for
     * onCreateView.
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        multiCastWindow?.setAdapter(startIndex, coverViewAdapter)
            ?: run { this.coverViewAdapter = coverViewAdapter }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C) {
        livePluginList.forEach {
            it?.setAdapter(coverViewAdapter)
        }
    }

    /**
     * Without a window every event counts as intercepted.
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return multiCastWindow?.isIntercepted(event) ?: true
    }

    override fun getSmallWinId(): Int {
        return multiCastWindow?.smallWinId ?: 0
    }

    /**
     * Looks up the plugin whose source cid matches and gives its window id to the window; no match
     * changes nothing.
     */
    override fun setPriorityWinId(cid: Int) {
        livePluginList.find {
            it?.playSource?.cid == cid
        }?.run {
            multiCastWindow?.setPriorityWinId(winId)
        }
    }

    override fun setSwapChangedListener(onSwapChanged: (smallWinId: List<Int?>,bigWinId: List<Int?>) -> Unit) {
        multiCastWindow?.onSwapChanged(onSwapChanged)
    }

    /**
     * Returns true whatever the plugins do with the setting.
     */
    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        livePluginList.forEach {
            it?.setEnableHWDecode(isEnable)
        }
        return true
    }

    override fun setWindowChangedListener(onWindowChanged: (smallWinId: List<Int?>, bigWinId: List<Int?>, isShowSmallWnd: Boolean) -> Unit) {
        multiCastWindow?.onWindowChanged(onWindowChanged)
    }

    /**
     * Gesture zoom is switched through each plugin's setOpenPTZ.
     */
    fun supportGestureZoom(support: Boolean) {
        livePluginList.forEach {
            it?.setOpenPTZ(support)
        }
    }

    fun supportGestureZoom(winId: Int, support: Boolean) {
        // winId here is a channel number, indexed as winId minus startIndex.
        livePluginList[winId - startIndex]?.setOpenPTZ(support)
    }

    override fun setWindowSpace(windowSpace: Int) {
        multiCastWindow?.setWindowSpace(windowSpace)
    }

    /**
     * Snapshots each channel from last to first, each to the path replaceCoverPath builds from
     * filePath and the channel. result keeps only the last call, so with startIndex 0 and
     * channelNum 2 it reports channel 0's snapshot.
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        var result = false
        for (i in channelNum - 1 downTo 0) {
            livePluginList[i]?.let {
                val newPath = replaceCoverPath(filePath, i + startIndex)
                result = it.snapPic(newPath, isCallback)
            }
        }
        return result
    }

    override fun snapPic(winId: Int, filePath: String, isCallback: Boolean): Boolean {
        // A winId outside the channel range throws; a missing plugin gives false.
        return livePluginList[winId - startIndex]?.snapPic(filePath,isCallback) ?: false
    }

    /**
     * Like snapPic, each channel gets its own cover and file path from replaceCoverPath, in
     * reverse order.
     */
    override fun startRecord(coverPath: String, filePath: String) {
        for (i in channelNum - 1 downTo 0) {
            livePluginList[i]?.let {
                val newFilePath = replaceCoverPath(filePath, i + startIndex)
                val newCoverFilePath = replaceCoverPath(coverPath, i + startIndex)
                it.startRecord(newCoverFilePath, newFilePath)
            }
        }
    }

    /**
     * Only the first channel's recording state is checked.
     */
    override fun isRecording(): Boolean {
        return livePluginList[0]?.isRecording() ?: false
    }

    override fun renderVideo(bEnable: Boolean) {
        livePluginList.forEach {
            it?.renderVideo(bEnable)
        }
    }

    override fun stopRecord() {
        for (i in channelNum - 1 downTo 0) {
            livePluginList[i]?.let {
                it.stopRecord()
            }
        }
    }

    override fun setPipMode(isPip: Boolean) {
        multiCastWindow?.setPipMode(isPip)
    }

    /**
     * Cover layouts are hidden in picture-in-picture mode and shown again when it ends.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePluginList.forEach {
            it?.playWindow?.coverLayout?.visibility =
                if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        }
        multiCastWindow?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun isPipMode(): Boolean {
        return multiCastWindow?.isPipMode ?: false
    }

    // 存放需要监听的对象
    private val playObservers: ArrayList<LCLiveObserver> = ArrayList<LCLiveObserver>()
    /**
     * 添加观察者
     * @param observer
     */
    override fun addObserver(observer: LCLiveObserver) {
        // Each call appends, so the same observer added twice gets every forwarded event twice.
        playObservers.add(observer)
    }

    /**
     * The first channel's state stands for the group; "STOPPED" if that plugin is missing.
     */
    override fun getPlayState(): String {
        return livePluginList[0]?.getPlayState() ?: "STOPPED"
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        livePluginList.forEach {
            it?.addWindowObserver(observer)
        }
    }

    /**
     * Always the first channel's window id, whichever window was selected.
     */
    override fun getSelectWinId(): Int {
        return livePluginList[0]?.winId ?: 0
    }

    override fun setQua(mQua: Int) {
        multiCastWindow?.setQua(mQua)
    }

    override fun getPlaySource(): LCLiveSource? {
        return livePluginList[0]?.playSource as? LCLiveSource
    }

    override fun playAudio(isCallback: Boolean) {
        livePluginList[0]?.playAudio(isCallback)
    }

    override fun stopAudio(isCallback:Boolean) {
        livePluginList[0]?.stopAudio(isCallback)
    }

    override fun getDebugInfo(): String {
        return livePluginList[0]?.debugInfo ?: ""
    }

    /**
     * Linear search by window id; null when no plugin matches.
     */
    private fun getLivePlugin(winId: Int): LCLivePlugin? {
        livePluginList.forEach {
            if (it?.winId == winId) {
                return it
            }
        }
        return null
    }

    /**
     * 设置是否支持窗口交换
     * @param support
     */
    override fun setSupportWindowSwap(support: Boolean) {
        multiCastWindow?.setSupportWindowSwap(support)
    }

    /**
     * Destroys the window first, then each channel plugin.
     */
    override fun onDestory() {
        multiCastWindow?.onDestroy()
        livePluginList.forEach {
            it?.onDestroy()
        }
    }
}
