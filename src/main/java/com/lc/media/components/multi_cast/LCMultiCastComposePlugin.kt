/*
 * Merges several LCComPlugin players, one per channel, into a single player that is shown in an
 * LCTwoCastWindow. The init block builds one plugin per channel id starting at startIndex. Each
 * plugin is wired to a shared window observer that swaps windows on selection, and to one shared
 * play observer that filters and merges the per-channel callbacks before passing them to observers
 * added from outside. onCreateView must run before any window-dependent call: it creates the
 * window, attaches each plugin's play window and joins all plugins to one play group. Playback,
 * recording, snapshot, stop and pause commands go to every plugin, while state queries read only
 * the first plugin.
 */
package com.lc.media.components.multi_cast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.LCComPlugin
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.opensdk.media.LCOpenSDK_PlayGroupManager

/**
 * Channel ids run from startIndex to startIndex + channelNum - 1, while composePluginList slots
 * run from 0 to channelNum - 1. For example, with startIndex 2 and channelNum 2, channel 3 lives
 * in slot 1. replaceCoverPath is given a base path and a channel id, and returns the path for that
 * channel.
 */
class LCMultiCastComposePlugin(
    private val context: Context,
    private val isPipMode: Boolean,
    private val replaceCoverPath: (String, Int) -> String,
    private val channelNum: Int = 2,
    private val startIndex: Int = 0,
) : ILCMultiCastComposePlugin {

    /**
     * Null until onCreateView runs, so every call made through ?. on it before then does nothing.
     */
    private var multiCastWindow: LCTwoCastWindow? = null
    /**
     * Holds an adapter passed to setAdapter before the window exists, so that onCreateView can
     * apply it later.
     */
    private var coverViewAdapter: LCCoverViewAdapter<*>? = null
    /**
     * Counts onPlaySuccess callbacks from any window since the last loading event on the
     * startIndex window.
     */
    private var successCount = 0

    /**
     * Passes the 0-based slot index to the action; callers add startIndex to it to get the channel
     * id.
     */
    private fun <T> Array<T>.forEachIndexedChannel(action: (Int, T) -> Unit) {
        for (i in 0 until channelNum) {
            val element = get(i)
            action(i, element)
        }
    }

    /**
     * Slot i holds the plugin for channel startIndex + i. The init block fills every slot, so the
     * array is never shorter than channelNum.
     */
    private val composePluginList: Array<LCComPlugin?> = arrayOfNulls(channelNum)

    // Shared player group so all channels play in sync
    private val groupHandle: Long by lazy { LCOpenSDK_PlayGroupManager.getInstance().createPlayGroup() }

    /**
     * Every plugin registers this observer, so selecting any play window asks the multi-cast
     * window to swap to that window id.
     */
    private val mulPlayWindowObserver = object : LCPlayWindowObserver() {
        override fun onWindowSelected(winId: Int) {
            super.onWindowSelected(winId)
            multiCastWindow?.swap(winId)
        }
    }

    /**
     * A single instance is registered on every plugin, so each callback arrives tagged with its
     * own winId. Most events are forwarded only for the startIndex window, so outside observers
     * see a single stream. Password retrieval, IVS info, received data, record finish, snapshot
     * success and sound changes are forwarded for every window.
     */
    private val playObserver = object : LCComObserver() {

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // A new load on the primary window resets the success pairing and marks the window as
            // not playing.
            if (winId == startIndex) {
                successCount = 0
                playObservers.forEach { observer ->
                    observer.onPlayLoading(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach { observer ->
                observer.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach { observer ->
                observer.onDevPasRetrievalStart(winId)
            }
        }

        // Starting from 0, the first success sees 0 % 2 == 0, so nothing is forwarded and the
        // count becomes 1. The second success sees 1, so onPlaySuccess(startIndex) is forwarded
        // and the count becomes 2. Successes are paired regardless of winId or channelNum.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            //多窗播放 当两个成功后才执行播放成功
            if (successCount%2!=0){
                playObservers.forEach { observer ->
                    observer.onPlaySuccess(startIndex)
                }
                multiCastWindow?.updatePlayStatus(true)
            }
            successCount++
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onAutoTrackInfo(winId, context, enable)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onDataAnalysis(winId, data)
                }
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach { observer ->
                observer.onIVSInfo(winId, ivsDirection)
            }
        }

        // A failure on any window stops every plugin asynchronously and marks the window as not
        // playing. Observers then get the failure under startIndex, once for each failing window.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            composePluginList.forEach { plugin ->
                plugin?.playStopAsync(false, false)
            }
            multiCastWindow?.updatePlayStatus(false)
            playObservers.forEach { observer ->
                observer.onPlayFailure(startIndex, code, info)
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onPlayStop(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        // Prepare success is forwarded only when it comes from the last channel id. For example,
        // with startIndex 0 and channelNum 2, it is forwarded on winId 1 and reported under
        // startIndex.
        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            //因为差一个0开始
            if (winId == startIndex + channelNum - 1) {
                playObservers.forEach { observer ->
                    observer.onPrepareSuccess(startIndex)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onRecordFail(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onProgressStatus(winId, logMessage)
                }
            }
        }

        // Forwarded for every window, so observers receive one call per channel for each chunk of
        // data.
        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach { observer ->
                observer.onReceiveData(winId, len)
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach { observer ->
                observer.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onRecordSuccess(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach { observer ->
                observer.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                }
            }
        }

        // Finishing on the primary window alone marks the whole multi-cast window as not playing.
        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onComPlayFinished(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onComPlayPause(winId)
                }
            }
        }

        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onComPlayerTime(winId, playTime)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach { observer ->
                observer.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == startIndex) {
                playObservers.forEach { observer ->
                    observer.onStreamLogInfo(winId, logMessage)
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
                playObservers.forEach { observer ->
                    observer.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }
    }

    /**
     * Maps each channel id to its slot through index - startIndex. Double-click is turned off on
     * every plugin, and all of them share the two observers above.
     */
    init {
        (startIndex until startIndex + channelNum).forEach { index ->
            val plugin = LCComPlugin(context)
            plugin.setSupportDoubleClick(false)
            plugin.addWindowObserver(mulPlayWindowObserver)
            plugin.addObserver(playObserver)
            composePluginList[index - startIndex] = plugin
        }
    }

    private val playObservers = arrayListOf<LCComObserver>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (Int) -> Unit,
        gradientColor: Int?
    ): View {
        // Creating the window here makes multiCastWindow non-null, which the !! calls below depend
        // on.
        multiCastWindow = LCTwoCastWindow(inflater, container, isPipMode)
        gradientColor?.let {
            multiCastWindow!!.setGradientDrawableColor(it)
        }
        multiCastWindow!!.onQuaChanged(onQuaChanged)
        // Walks the channels from last to first. The view position channelNum - 1 - (i -
        // startIndex) puts the highest channel at position 0: with startIndex 0 and channelNum 2,
        // channel 1 goes to position 0 and channel 0 to position 1.
        for (i in startIndex + channelNum - 1 downTo startIndex) {
            val plugin: LCComPlugin? = composePluginList[i - startIndex]
            plugin?.let {
                it.onCreateView(inflater, container, i)
                // The first access here creates the shared play group lazily. Every plugin joins
                // it, and the flag is true only for the startIndex channel.
                it.addPlayerGroup(groupHandle, i == startIndex)
                multiCastWindow!!.addView(plugin.playWindow!!, channelNum - 1 - (i - startIndex))
            }
        }
        // Applies any adapter that setAdapter buffered before the window existed.
        coverViewAdapter?.let {
            multiCastWindow!!.setAdapter(startIndex, it)
        }
        return multiCastWindow!!.getRootView()
    }

    /**
     * Plugins that are already PLAYING or LOADING are skipped. Every remaining plugin gets its own
     * copy of the source, with its cid set to that plugin's channel id. A null source is passed on
     * as null.
     */
    private fun startDevPlay(source: BaseDevSource?) {
        composePluginList.forEachIndexedChannel { index, plugin ->
            plugin?.takeIf { it.getPlayState() != "PLAYING" && it.getPlayState() != "LOADING" }
                ?.playDeviceRecordStream(
                    (source?.clone() as BaseDevSource?)?.apply {
                        setCid(startIndex + index)
                    }
                )
        }
    }

    override fun supportTranslate(support: Boolean) {
        composePluginList.forEachIndexed { index, plugin ->
            plugin?.supportTranslate(support)
        }
    }

    /**
     * Cloud sources go to the cloud path. Any other source is cast to BaseDevSource, which gives
     * null when it is not one, and is sent to device playback.
     */
    override fun playRecordStream(source: RecordRemoteSource?) {
        if (source is LCCloudSource) {
            startCloudPlay(source)
        } else {
            startDevPlay(source as? BaseDevSource)
        }
    }

    /**
     * Must be assigned before cloud playback starts, because the default throws. It is called once
     * per channel with the channel id and must return the source for that channel.
     */
    var getCloudSource: (LCCloudSource, Int) -> LCCloudSource =
        { _, _ -> throw RuntimeException("getCloudSource is not set!") }

    /**
     * Plugins that are PLAYING or LOADING are skipped, so getCloudSource is not called for them.
     */
    private fun startCloudPlay(source: LCCloudSource) {
        composePluginList.forEachIndexedChannel { index, plugin ->
            plugin?.takeIf { it.getPlayState() != "PLAYING" && it.getPlayState() != "LOADING" }
                ?.playCloudRecordStream(getCloudSource(source, startIndex + index))
        }
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        composePluginList.forEach { plugin ->
            plugin?.playStop(isKeepLastFrame)
        }
    }

    /**
     * Returns 0 until the window exists.
     */
    override fun getSmallWinId(): Int {
        return multiCastWindow?.getSmallWinId() ?: 0
    }

    /**
     * When the window exists, the adapter is applied to the startIndex window. Otherwise the elvis
     * branch stores it for onCreateView.
     */
    override fun <C : LCCoverViewAdapter<*>> setAdapter(coverViewAdapter: C) {
        multiCastWindow?.setAdapter(startIndex, coverViewAdapter)
            ?: let {
                this.coverViewAdapter = coverViewAdapter
            }
    }

    /**
     * Gives the same adapter instance to every child plugin.
     */
    override fun <C : LCCoverViewAdapter<*>> setChildAdapter(coverViewAdapter: C) {
        composePluginList.forEach { plugin ->
            plugin?.setAdapter(coverViewAdapter)
        }
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        multiCastWindow?.onWindowChanged(onWindowChanged)
    }

    /**
     * winId is used directly as the slot index, so it must be in the range 0 to channelNum - 1.
     */
    fun supportGestureZoom(winId: Int, support: Boolean) {
        composePluginList[winId]?.supportGestureZoom(support)
    }

    override fun setWindowSpace(windowSpace: Int) {
        multiCastWindow?.setWindowSpace(windowSpace)
    }

    /**
     * Takes one snapshot per channel, from the last slot down, each to a path built by
     * replaceCoverPath for that channel id. The result comes from the last call made, which is
     * slot 0 when it exists, and is false when no plugin exists.
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        var isSuccess = false
        for (i in channelNum - 1 downTo 0) {
            val plugin = composePluginList[i]
            plugin?.let {
                // 每个摄像头缩略图类型注意要区分
                isSuccess =
                    it.snapPic(replaceCoverPath(filePath, startIndex + i), isCallback)
            }
        }
        return isSuccess
    }

    /**
     * Both the cover path and the file path are rewritten per channel id, so every camera records
     * to its own files.
     */
    override fun startRecord(coverPath: String, filePath: String) {
        for (i in channelNum - 1 downTo 0) {
            val plugin = composePluginList[i]
            plugin?.apply {
                val realPath = replaceCoverPath(filePath, startIndex + i)
                startRecord(replaceCoverPath(coverPath, startIndex + i), realPath)
            }
        }
    }

    /**
     * Recording state is read only from slot 0, because all channels start and stop recording
     * together.
     */
    override fun isRecording(): Boolean {
        return composePluginList[0]?.isRecording() ?: false
    }

    override fun stopRecord() {
        for (i in channelNum - 1 downTo 0) {
            val plugin = composePluginList[i]
            plugin?.stopRecord()
        }
    }

    override fun setPipMode(isPip: Boolean) {
        multiCastWindow?.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean {
        return multiCastWindow?.isPipMode() ?: false
    }

    /**
     * Observers added here receive only the merged callbacks from playObserver, not the raw
     * per-plugin ones.
     */
    override fun addObserver(observer: LCComObserver) {
        playObservers.add(observer)
    }

    /**
     * Returns STOPPED when slot 0 is empty.
     */
    override fun getPlayState(): String {
        return composePluginList[0]?.getPlayState() ?: "STOPPED"
    }

    /**
     * Unlike addObserver, this registers the window observer directly on every plugin, so it sees
     * each window's own events.
     */
    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        composePluginList.forEach { plugin ->
            plugin?.addWindowObserver(observer)
        }
    }

    override fun getWinId(): Int {
        return composePluginList[0]?.winId ?: 0
    }

    override fun getPlaySpeed(): Float {
        return composePluginList[0]?.getPlaySpeed() ?: 1f
    }

    override fun setQua(mQua: Int) {
        multiCastWindow?.setQua(mQua)
    }

    /**
     * Finds the target plugin by comparing its play window's id with winId, not by slot index.
     */
    override fun recoverEZoom(winId: Int) {
        composePluginList.forEach { plugin ->
            val window = plugin?.playWindow
            if (plugin != null && window?.getWinId() == winId) {
                plugin.recoverEZoom()
            }
        }
    }

    /**
     * Builds one entry per slot in slot order, with null for an empty slot.
     */
    override fun getPlaySources(): ArrayList<RecordRemoteSource?> {
        val playSources = arrayListOf<RecordRemoteSource?>()
        composePluginList.forEach { plugin ->
            playSources.add(plugin?.playSource)
        }
        return playSources
    }

    override fun getPlaySource(): RecordRemoteSource? {
        return composePluginList[0]?.playSource
    }

    /**
     * Every plugin receives the same source object.
     */
    override fun setPlaySource(source: RecordRemoteSource?) {
        composePluginList.forEach { plugin ->
            plugin?.playSource = source
        }
    }

    override fun reverseQuadrant(toLeft: Boolean) {
        multiCastWindow?.reverseQuadrant(toLeft)
    }

    override fun setPlaySpeed(speed: Float) {
        composePluginList.forEach { plugin ->
            plugin?.setPlaySpeed(speed)
        }
    }

    override fun renderVideo(bEnable: Boolean) {
        composePluginList.forEach { plugin ->
            plugin?.renderVideo(bEnable)
        }
    }

    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        multiCastWindow?.onSwapChanged(onSwapChanged)
    }

    override fun pauseAsync() {
        composePluginList.forEach { plugin ->
            plugin?.pauseAsync()
        }
    }

    override fun resumeAsync() {
        composePluginList.forEach { plugin ->
            plugin?.resumeAsync()
        }
    }

    override fun debugInfo(): String {
        return composePluginList[0]?.debugInfo ?: ""
    }

    override fun playStopAsync(isByUser: Boolean) {
        composePluginList.forEach { plugin ->
            plugin?.playStopAsync(isByUser)
        }
    }

    /**
     * Only slot 0 plays audio.
     */
    override fun playAudio(isCallback: Boolean) {
        composePluginList[0]?.playAudio(isCallback)
    }

    /**
     * Resumes only when slot 0's source is a device source; with a cloud source the call does
     * nothing.
     */
    override fun continuePlay() {
        val playSource = getPlaySource()
        if (playSource is BaseDevSource) {
            composePluginList.forEach { plugin ->
                plugin?.continuePlay()
            }
        }
    }

    override fun stopAudio(isCallback: Boolean) {
        composePluginList[0]?.stopAudio(isCallback)
    }

    override fun getDebugInfo(): String {
        return composePluginList[0]?.debugInfo ?: ""
    }

    override fun setSupportWindowSwap(support: Boolean) {
        multiCastWindow?.setSupportWindowSwap(support)
    }

    /**
     * Destroys the window first, then every plugin.
     */
    override fun onDestory() {
        multiCastWindow?.onDestroy()
        composePluginList.forEach { plugin ->
            plugin?.onDestroy()
        }
    }
}
