/*
 * Shows a list of live sources one page at a time in a single play window, where each page holds
 * one source and a swipe moves to the neighbouring page. PagePlayerManagerImpl keeps the list of
 * sources, possibly with null slots, and the current start index. One lazily built LCLivePlugin
 * renders whichever source the current page maps to. Swipes reach pageLiveWindowObserver, which
 * calls slideNextPage or slideLastPage; these stop playback, move the manager's page, prepare the
 * source in the new slot or report an empty window, and then animate. Most window-level calls pass
 * straight through to the LCLivePlugin and ignore winId.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.lc.media.components.live.manager.PagePlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter.LCCoverHolder
import com.lc.media.components.ui.observer.LCPlayWindowObserver

class LCPageLivePlugin(private val context: Context) : ILCPageLivePlugin {
    companion object {
        private const val TAG = "LCPageLivePlugin"
        private const val MAX_PLAYER_SIZE = 128
    }

    /**
     * With one window, the selected window is always 0, the count is 1 and the window always
     * counts as maximized.
     */
    override fun getSelectWinId() = 0

    override fun getWindowCount() = 1

    override fun isMaximized() = true

    /**
     * Set by addMultiWindowObserver and told onWindowEmpty(0) when a page slide lands on a null
     * slot.
     */
    internal var mulPlayWindowObserver: LCMulPlayWindowObserver? = null

    /**
     * Owns the paged source list; every page method below reads or moves its start index.
     */
    private val playerManager: PagePlayerManagerImpl by lazy {
        PagePlayerManagerImpl()
    }

    /**
     * Built on first use; the single player that every pass-through method below drives.
     */
    private val livePlugin: LCLivePlugin by lazy {
        LCLivePlugin(context)
    }
    // Swipes page through the list; like LCMulLivePlugin, only while a page lies that way.
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // Pages are numbered from 1, so with 5 pages a back swipe acts on pages 2 to 5 and
                // is ignored on page 1.
                if (getCurPageIndex() > 1 && getCurPageIndex() <= getTotalPages()) {
                    slideLastPage()
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // With 5 pages a forward swipe acts on pages 1 to 4; on page 5 there is nothing
                // further, so it is ignored.
                if (getCurPageIndex() >= 1 && getCurPageIndex() < getTotalPages()) {
                    slideNextPage()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int): View {
        val window = livePlugin.onCreateView(inflater, container, winId)
        // The slide observer and slide support are set here, so swipes only page once the view has
        // been created.
        livePlugin.addWindowObserver(pageLiveWindowObserver)
        livePlugin.setSupportSlide(true)
        return window
    }

    override fun removePlayWindow(winId: Int) {
        playStop()
        // Drops the current source from the list after stopping it, so later page moves no longer
        // reach it.
        livePlugin.playSource?.let {
            playerManager.removePlayer(it)
        }
        livePlugin.playSource = null
    }

    override fun prepareLiveSource(winId: Int, realSource: LCRealSource) {
        val startIndex = playerManager.getStartIndex()
        val containPosition = playerManager.containsPlayer(realSource)
        // A source is kept in one slot only: an earlier copy is blanked to null before it is
        // placed at the start index.
        if (containPosition != -1) {
            playerManager.editPlayer(containPosition, null)
        }
        if (startIndex >= playerManager.playerSize) {
            // Pads the list with nulls up to the start index. For example, with 3 slots and start
            // index 5, n is 3, so nulls go in slots 3 and 4 and the source goes in slot 5.
            val n = startIndex - playerManager.playerSize + 1
            for (i in 0 until n) {
                if (i == n - 1) {
                    playerManager.addPlayer(realSource)
                } else {
                    playerManager.addPlayer(null)
                }
            }
        } else {
            playerManager.editPlayer(startIndex, realSource)
        }
        livePlugin.prepareLiveSource(realSource)
    }

    override fun addLiveSource(realSource: LCRealSource) {
        val containPosition = playerManager.containsPlayer(realSource)
        // A source that is already listed is blanked in its old slot and appended again, so it
        // moves to the end.
        if (containPosition == -1) {
            playerManager.addPlayer(realSource)
        } else {
            playerManager.editPlayer(containPosition, null)
            playerManager.addPlayer(realSource)
        }
    }

    override fun addLiveSources(soureList: List<LCRealSource?>, index: Int) {
        // Replaces the whole list; the current stream is stopped without keeping the last frame,
        // and the source is cleared before rebuilding.
        playerManager.clearPlayers()
        livePlugin.playSource?.let {
            livePlugin.playStop(false)
            livePlugin.playSource = null
        }
        val startIndex = index + 1
        // index is zero-based in soureList, while the manager gets it plus one.
        playerManager.initPageIndexOfSplitState(startIndex)
        val currentPlayIndex = startIndex - 1
        for (position in soureList.indices) {
            playerManager.addPlayer(soureList[position])
            // The range holds only currentPlayIndex, so only the source at index is prepared, and
            // only if it is not null; prepareLiveSource then sees the entry just added through its
            // own lookup.
            if (position in currentPlayIndex..currentPlayIndex) {
                soureList[position]?.let {
                    prepareLiveSource(0, it)
                }
            }
        }
    }

    override fun startPlayCurPage() {
        // Playback can start only when a source is set and the state is neither LOADING nor
        // PLAYING; with no source, status is false.
        val status = livePlugin.playSource?.let {
            val isLoading = getPlayState() == "LOADING" || getPlayState() == "PLAYING"
            !isLoading
        } ?: false

        // When status is false, the call is skipped and a message is logged instead.
        takeIf { status }?.let {
            livePlugin.playDeviceRTStream()
        } ?: LCMediaLogger.log(4, TAG, "this window is loading or playing ")
    }

    override fun startPlay(winId: Int) {
        // Unlike startPlayCurPage, this does not check for a source and logs nothing when it
        // skips.
        livePlugin.takeUnless { livePlugin.getPlayState() == "PLAYING" || livePlugin.getPlayState() == "LOADING" }
            ?.playDeviceRTStream()
    }

    override fun playStopAll(isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        livePlugin.renderVideo(bEnable)
    }

    /**
     * 页面翻页时将所有播放源都停止预览, 并在最后发送组件正准备开始播放
     */
    internal fun slideNextPage() {
        playStopAll()
        playerManager.nextPage()
        // After the page moves, the slot at the new start index plus the player's winPos is read.
        // playSource is cleared first, so an empty slot leaves no stale source behind.
        playerManager.getPlayer(playerManager.getStartIndex() + livePlugin.winPos)
            .also { livePlugin.playSource = null }?.let {
            livePlugin.prepareLiveSource(it)
        } ?: mulPlayWindowObserver?.onWindowEmpty(0)
        slidePageAnimation(true)
    }

    /**
     * 页面翻页时将所有播放源都停止预览, 并在最后发送组件正准备开始播放
     */
    internal fun slideLastPage() {
        playStopAll()
        playerManager.previousPage()
        // Same as slideNextPage, except that the manager steps back one page and the animation
        // comes from the left.
        playerManager.getPlayer(playerManager.getStartIndex() + livePlugin.winPos)
            .also { livePlugin.playSource = null }?.let {
            livePlugin.prepareLiveSource(it)
        } ?: mulPlayWindowObserver?.onWindowEmpty(0)
        slidePageAnimation(false)
    }

    override fun slidePageAnimation(isNextPage: Boolean) {
        // A forward slide starts one view width to the right, and a back slide starts one width to
        // the left. Both slide in to 0 over 150 ms.
        val width = livePlugin.playWindow?.rootView?.width?.toFloat()?.let {
            if (!isNextPage) {
                -it
            } else it
        }
        val translateAnimation = width?.let {
            TranslateAnimation(it, 0f, 0f, 0f)
        }
        translateAnimation?.duration = 150
        // With no play window or root view, the safe calls leave the animation null and nothing is
        // started.
        livePlugin.playWindow?.rootView?.startAnimation(translateAnimation)
    }

    internal fun getCurPageIndex(): Int {
        // Page number as the manager reports it for winPos + 1. The slide bounds above treat it as
        // 1-based.
        return playerManager.getCurPages(true, livePlugin.winPos + 1)
    }

    internal fun getTotalPages(): Int {
        // One source per page, so the slot count, including null slots, is the page count.
        return playerManager.playerSize
    }

    /**
     * 获取播放源
     *
     * @param winId 窗口序号
     * @return 播放源
     */
    override fun getPlaySource(winId: Int): LCRealSource? {
        return livePlugin.playSource
    }

    /**
     * 获取播放组件的信息
     * @param winId winId 窗口序号
     * @return debugInfo
     */
    override fun getDebugInfo(winId: Int): String {
        return livePlugin.debugInfo
    }

    /**
     * 是否打开云台控制功能
     * @param winId 窗口号
     * @param isOpenPTZ true：打开, false：关闭
     */
    override fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean) {
        livePlugin.setOpenPTZ(isOpenPTZ)
    }

    /**
     * 获取取流端口号
     * @param winId 窗口序号
     * @return 流号
     */
    override fun getStreamHandle(winId: Int): LongArray {
        return livePlugin.getStreamHandle()
    }

    /**
     * 数字放大的缩放复原
     * @param winId 窗口序号
     */
    override fun recoverEZoom(winId: Int) {
        livePlugin.recoverEZoom()
    }

    /**
     * 恢复所有窗口的缩放倍数
     */
    override fun recoverEZooms() {
        // With only one window, restoring every window's zoom is the same as restoring this one.
        recoverEZoom()
    }

    /**
     * 播放声音
     * @param winId 窗口序号
     * @param isCallback 是否回调
     */
    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePlugin.playAudio(isCallback)
    }

    /**
     * 停止播放声音
     * @param winId 窗口序号
     * @param isCallback 是否回调
     */
    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePlugin.stopAudio(isCallback)
    }

    /**
     * 播放中捕获实时图片功能
     * @param filePath  本地的图片文件路径，包含文件名和后缀
     * @param winId 窗口序号
     * @param isCallback 是否回调
     * @return true:调用成功，false:调用失败
     */
    override fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean {
        return livePlugin.snapPic(filePath, isCallback)
    }

    /**
     * 当前是否正在录制中
     * @param winId 窗口序号
     * @return 返回当前是否录制中
     */
    override fun isRecording(winId: Int): Boolean {
        return livePlugin.isRecording()
    }

    /**
     * 播放过程中录像，以保存文件的形式获取视频流数据
     * @param coverPath 截图地址
     * @param filePath 录制路径
     * @param winId 窗口序号
     */
    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        livePlugin.startRecord(coverPath, filePath)
    }

    /**
     * 停止视频录制
     * @param winId 窗口序号
     */
    override fun stopRecord(winId: Int) {
        livePlugin.stopRecord()
    }

    /**
     * 设置硬解码
     * @param winId 窗口序号
     * @param isEnable true:开启；false：关闭
     */
    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        return livePlugin.setEnableHWDecode(isEnable)
    }

    /**
     * 获取播放状态
     * @param winId 窗口序号
     */
    override fun getPlayState(winId: Int) = livePlugin.getPlayState()

    /**
     * 获取数字放大的倍数
     * @param winId 窗口序号
     * @return 放大倍数
     */
    override fun getEZoomScale(winId: Int) = livePlugin.getEZoomScale()

    /**
     * 该窗口恢复播放
     * @param winId 窗口序号
     */
    override fun continuePlay(winId: Int) {
        livePlugin.continuePlay()
    }

    /**
     * 设置requestId
     * @param winId 窗口序号
     * @param requestId 请求ID
     */
    override fun setRequestId(winId: Int, requestId: String) {
        livePlugin.setRequestId(requestId)
    }

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        this.mulPlayWindowObserver = observer
    }

    override fun addObserver(observer: LCLiveObserver) {
        livePlugin.addObserver(observer)
    }

    override fun <C : LCCoverViewAdapter<out LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        livePlugin.setAdapter(coverViewAdapter)
    }

    override fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    override fun setMutiWindowAutoTrackEnable(
        winId: Int, isEnable: Boolean, trackType: Int, senceType: Int
    ) {
        livePlugin.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    override fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    override fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    override fun openChildView(container: ViewGroup?) {
        livePlugin.openChildView(container)
    }

    override fun onDestroy() {
        // The player is destroyed first, and then the source list is emptied.
        livePlugin.onDestroy()
        playerManager.clearPlayers()
    }
}
