/*
 * Runs a fixed number of single-window live players inside one multi-cell view, and pages a longer
 * list of live sources through those cells. onCreateView must run first. It builds the
 * LCMultiWindow and one LCLivePlugin per cell, and routes cell gestures and multi-window callbacks
 * back here. All sources sit in a PlayerManagerImpl list; the manager's startIndex plus a cell's
 * winPos picks the source that cell shows, so turning a page moves the start and refills every
 * cell. Per-window calls index livePluginList by winId, so winId must lie in 0 until windowCount,
 * and they do nothing while that slot is null.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.manager.PlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCMultiWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCMediaConfig

/**
 * windowCount is fixed for the instance's life: it sets how many cells and plugins exist and how
 * many sources make one page.
 */
class LCMulLivePlugin internal constructor(
    private val context: Context,
    private val windowCount: Int = 4
) : ILCMulLivePlugin {
    /**
     * One slot per cell, indexed by winId. Every slot stays null until onCreateView fills it, so
     * calls made before then affect no player.
     */
    private val livePluginList: Array<LCLivePlugin?>
    /**
     * Holds the full ordered source list, with null entries standing for empty cells, and the
     * index where the current page starts.
     */
    private val playerManager: PlayerManagerImpl by lazy {
        PlayerManagerImpl(windowCount)
    }
    /**
     * When false, a double click is passed to the view as is instead of toggling between maximized
     * and split mode.
     */
    private var supportWindowModeChanged = true
    private var mulPlayWindow: LCMultiWindow? = null
    /**
     * Kept so that plugins created later in onCreateView still receive an observer that was
     * registered before the view existed.
     */
    private var liveObserver: LCLiveObserver? = null
    private var mulWindowObserver: LCMulPlayWindowObserver? = null
    /**
     * One instance is shared by every cell's plugin, so each callback acts on the whole
     * multi-window using the winId it receives.
     */
    private val mulPlayWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                // Toggles the tapped cell between maximized and split mode. The page indicator is
                // refreshed afterwards because curPageIndex and totalPages both depend on
                // isMaximized.
                if (supportWindowModeChanged) {
                    if (mulPlayWindow?.isMaximized == true) {
                        mulPlayWindow?.resume(winId)
                    } else {
                        mulPlayWindow?.maximize(winId)
                    }
                    mulPlayWindow?.onPageChanged(curPageIndex, totalPages)
                } else {
                    mulPlayWindow?.onDoubleClick(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                mulPlayWindow?.setDraggingWindow(winId)
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                mulPlayWindow?.setWindowBorder(winId)
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                mulPlayWindow?.onSlideDownPage(winId)
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                mulPlayWindow?.onSlideUpPage(winId)
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // Moves back only when a previous page exists. slideLastPage runs before
                // onPageChanged, so the indicator shows the new page number.
                if (curPageIndex > 1 && curPageIndex <= totalPages) {
                    slideLastPage()
                    mulPlayWindow?.onPageChanged(curPageIndex, totalPages)
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // Example: with totalPages 3, a slide on page 3 is ignored and a slide on page 2
                // moves to page 3.
                if (curPageIndex >= 1 && curPageIndex < totalPages) {
                    slideNextPage()
                    mulPlayWindow?.onPageChanged(curPageIndex, totalPages)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                mulPlayWindow?.onPTZZoomEndEvent(winId, zoomFocusType)
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                mulPlayWindow?.onEZoomChanged(winId, scale)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        isSingleWindow: Boolean
    ): View {
        // Cells are added in winId order, so cell i always belongs to livePluginList[i]. The !! on
        // playWindow throws if a plugin's onCreateView did not create its window.
        mulPlayWindow = LCMultiWindow(inflater, container, isSingleWindow, windowCount)
        for (i in 0 until windowCount) {
            val livePlugin = LCLivePlugin(context)
            livePlugin.onCreateView(inflater, container, i)
            livePlugin.setSupportSlide(true)
            livePlugin.addWindowObserver(mulPlayWindowObserver)
            if (liveObserver != null) {
                livePlugin.addObserver(liveObserver!!)
            }
            mulPlayWindow!!.addCellWindow(livePlugin.playWindow!!)
            livePluginList[i] = livePlugin
        }
        if (mulWindowObserver != null) {
            mulPlayWindow?.addMultiWindowObserver(mulWindowObserver!!)
        }
        // Deleting a cell stops it, removes its source from the list and clears playSource, so
        // getWinIDByPlaySource no longer finds that source in any cell.
        mulPlayWindow?.onDelete {
            if (null != livePluginList[it]) {
                livePluginList[it]?.playStop()
                livePluginList[it]?.playSource?.let { it1 ->
                    playerManager.removePlayer(it1)
                }
                livePluginList[it]?.playSource = null
            }
        }
        // Keeps the source list in step with the cells, so a later page refill still gives each
        // swapped cell the right source.
        mulPlayWindow?.onSwapWindowChanged { winId1, winId2 ->
            playerManager.swap(winId1, winId2)
        }
        // playStop(false) does not keep the last frame. The maximized cell is skipped by matching
        // its winId, so only it keeps playing.
        mulPlayWindow?.onWindowModeChanged { winId, _, windowMode ->
            if (windowMode == 1) { // 单个放大时，其他停止播放
                for (livePlugin in livePluginList) {
                    if (livePlugin == null || livePlugin.winId == winId) continue
                    livePlugin.playStop(false)
                }
            }
        }
        return mulPlayWindow!!.rootView
    }

    /**
     * Moves the page start forward, then loads the new page into every cell.
     */
    private fun getNextPageData() {
        playerManager.nextPage()
        addPlayerOfPageToCellWindowManager()
    }

    private fun getLastPageData() {
        playerManager.previousPage()
        addPlayerOfPageToCellWindowManager()
    }

    /**
     * Each cell loads the source at startIndex + winPos. Example: with 4 windows on page 2,
     * startIndex is 4 and the cell at winPos 2 takes entry 6. playSource is cleared first, so a
     * cell whose entry is null shows as empty instead of keeping its old source.
     */
    private fun addPlayerOfPageToCellWindowManager() {
        val startIndex = playerManager.startIndex
        for (livePlugin in livePluginList) {
            if (livePlugin == null) continue
            val liveRealSource = playerManager.getPlayer(startIndex + livePlugin.winPos)
            livePlugin.playSource = null
            if (liveRealSource != null) {
                livePlugin.prepareLiveSource(liveRealSource)
            } else {
                mulPlayWindow?.showWindowEmpty(livePlugin.winId)
            }
        }
    }

    override fun renderVideo(bEnable: Boolean) {
        for (livePlugin in livePluginList) {
            livePlugin?.renderVideo(bEnable)
        }
    }

    /**
     * Stored for a view created later, and forwarded at once if the view already exists.
     */
    override fun addMultiWindowObserver(mulPlayWindowObserver: LCMulPlayWindowObserver) {
        mulWindowObserver = mulPlayWindowObserver
        if (this.mulPlayWindow != null) {
            this.mulPlayWindow!!.addMultiWindowObserver(mulPlayWindowObserver)
        }
    }

    override fun addObserver(observer: LCLiveObserver) {
        liveObserver = observer
        for (livePlugin in livePluginList) {
            livePlugin?.addObserver(observer)
        }
    }

    /**
     * Does the same work as the view's delete callback, but leaves the cell's view as it is.
     */
    override fun removePlayWindow(winId: Int) {
        if (null != livePluginList[winId]) {
            livePluginList[winId]?.playStop()
            livePluginList[winId]?.playSource?.let { it1 ->
                playerManager.removePlayer(it1)
            }
            livePluginList[winId]?.playSource = null
        }
    }

    /**
     * If the source already plays in another cell, the two cells are swapped instead of loading it
     * again; if it is already in win_id, nothing happens. liveSource must be an LCRealSource or
     * the cast throws.
     */
    override fun prepareLiveSource(win_id: Int, liveSource: LCLiveSource) {
        val livePlugin = livePluginList[win_id] ?: return
        val oldWinId: Int = getWinIDByPlaySource(liveSource)
        if (oldWinId != -1) {
            if (oldWinId != win_id) {
                mulPlayWindow?.swapCellWindow(oldWinId, win_id)
            }
        } else {
            // Absolute index in the source list for the cell's position on the current page.
            val playerIndex = playerManager.startIndex + livePlugin.winPos
            val index = playerManager.containsPlayer(liveSource as LCRealSource)
            if (index != -1) {
                playerManager.editPlayer(index, null) // 显示同一个源出现在多个窗口中，先置为null在添加source
            }
            // Pads the list with nulls so the source lands exactly at playerIndex. Example: size
            // 5, startIndex 4, winPos 3 gives playerIndex 7 and emptyCount 3, so null, null, then
            // the source are added at indices 5, 6 and 7.
            if (playerIndex >= playerManager.playerSize) {
                val emptyCount = playerIndex + 1 - playerManager.playerSize
                for (i in 0 until emptyCount) {
                    if (i == emptyCount - 1) {
                        playerManager.addPlayer(liveSource)
                    } else {
                        playerManager.addPlayer(null)
                    }
                }
            } else {
                playerManager.editPlayer(playerIndex, liveSource)
            }
            livePluginList[win_id]?.prepareLiveSource(liveSource)
        }
    }

    /**
     * Returns the winId of the first cell whose playSource equals the given source by equals, or
     * -1 when no cell holds it.
     */
    private fun getWinIDByPlaySource(livePlaySource: LCLiveSource): Int {
        for (livePlugin in livePluginList) {
            if (livePlugin?.playSource != null && livePlugin.playSource!!
                    .equals(livePlaySource)
            ) {
                return livePlugin.winId
            }
        }
        return -1
    }

    /**
     * Appends to the list only and starts no cell. An existing copy is nulled first, so the source
     * then exists once, at the end of the list.
     */
    override fun addLiveSource(liveSource: LCLiveSource) {
        val index = playerManager.containsPlayer(liveSource as LCRealSource)
        if (index == -1) {
            playerManager.addPlayer(liveSource)
        } else {
            playerManager.editPlayer(index, null) // 显示同一个源出现在多个窗口中，先置为null在添加source
            playerManager.addPlayer(liveSource)
        }
    }

    /**
     * Replaces the whole list: it clears the manager, stops every cell that holds a source without
     * keeping frames, and detaches that source. index is the absolute list position to focus.
     */
    override fun addLiveSources(soureList: List<LCLiveSource?>, index: Int, isMaximized: Boolean) {
        playerManager.clearPlayers()
        for (livePlugin in livePluginList) {
            if (livePlugin != null && livePlugin.playSource != null) {
                livePlugin.playStop(false)
                livePlugin.playSource = null
            }
        }
        // Example: with 4 windows and index 9, the focused cell is 9 % 4 = 1. Before the view is
        // initialised, only the mode flag and the selection are stored, for the view to use later.
        var cuttWinId = index % windowCount
        if (isMaximized) {
            if (mulPlayWindow?.isInit == true) {
                mulPlayWindow?.maximize(cuttWinId)
            } else {
                mulPlayWindow?.isOneWindow = true
                mulPlayWindow?.selectedWinId = cuttWinId
            }
        } else {
            if (mulPlayWindow?.isInit == true) {
                mulPlayWindow?.resume(cuttWinId)
            } else {
                mulPlayWindow?.isOneWindow = false
                mulPlayWindow?.selectedWinId = cuttWinId
            }
        }
        // The variable is reused as the 1-based page number. Example: index 9 with 4 windows gives
        // page 3, startIndex 8 and endIndex 11.
        cuttWinId = index / windowCount + 1
        playerManager.initPageIndexOfSplitState(cuttWinId)
        val startIndex = (cuttWinId - 1) * windowCount
        val endIndex = cuttWinId * windowCount - 1
        // 填充剩余数据
        for (i in 0 until soureList.size) {
            playerManager.addPlayer(soureList[i])
            //初始化播放窗口
            if (i in startIndex..endIndex) {
                val liveSource: LCLiveSource? = soureList[i]
                if (liveSource != null) {
                    prepareLiveSource(i % windowCount, liveSource)
                } else {
                    mulPlayWindow?.showWindowEmpty(i % windowCount)
                }
            }
        }
    }

    /**
     * In maximized mode only the selected cell, or cell 0 when no cell is selected, is started,
     * and only if it has a source and is neither LOADING nor PLAYING.
     */
    override fun startPlayCurPage() {
        mulPlayWindow?.let { window ->
            if (window.isMaximized) {
                // The log call runs whenever the chain yields null, which covers each skipped
                // case. The return keeps split mode's loop from also starting the hidden cells.
                livePluginList[window.selectedWindow?.winId ?: 0]
                    ?.takeIf { it.playSource != null && (it.playState != "LOADING" && it.playState != "PLAYING") }
                    ?.playDeviceRTStream() ?: LCMediaLogger.log(
                    4,
                    TAG,
                    "this window is loading or playing "
                )
                return
            }
        }
        // In split mode every cell with a source that is not already playing or loading is
        // started.
        livePluginList.forEach {
            it?.takeIf { it.playSource != null && (it.playState != "PLAYING" && it.playState != "LOADING") }
                ?.let { it.playDeviceRTStream() }
        }
    }

    /**
     * Unlike startPlayCurPage, this does not check whether the cell has a source.
     */
    override fun startPlay(winId: Int) {
        livePluginList[winId]?.takeIf { it.playState != "PLAYING" && it.playState != "LOADING" }
            ?.let { it.playDeviceRTStream() }
    }

    override fun playStopAll(isKeepLastFrame: Boolean) {
        for (livePlugin in livePluginList) {
            livePlugin?.playStop(isKeepLastFrame)
        }
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        livePluginList[winId]?.let {
            it.playStop(isKeepLastFrame)
        }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder?>> setAdapter(coverViewAdapter: C) {
        for (livePlugin in livePluginList) {
            livePlugin?.setAdapter(coverViewAdapter)
        }
    }

    override fun selectWindowId(winId: Int) {
        mulPlayWindow?.setWindowBorder(winId)
    }

    /**
     * In maximized mode this steps to the next cell and turns the page only at the page edge.
     * Example with 4 windows: from winPos 3 the page advances and the cell at winPos 0 is
     * maximized and every cell is refilled; from winPos 1 only the cell at winPos 2 reloads its
     * current source. Nothing happens when no cell is selected.
     */
    internal fun slideNextPage() {
        playStopAll()
        mulPlayWindow?.selectedWindow?.let { selectedWindow ->
            if (mulPlayWindow!!.isMaximized) {
                var isSlidePage = false
                if (selectedWindow.winPos == windowCount - 1) {
                    playerManager.nextPage()
                    isSlidePage = true
                }
                val id: Int = (selectedWindow.winPos + 1) % windowCount
                // The target cell is looked up by winPos rather than winId, because the two are
                // separate values on each cell.
                livePluginList.firstOrNull {
                    val window = it?.playWindow
                    it != null && null != window && id == window.winPos
                }?.let { mulPlayWindow?.maximize(it.winId) }
                for (livePlugin in livePluginList) {
                    if (livePlugin != null) {
                        if (isSlidePage) {
                            val liveRealSource = playerManager.getPlayer(
                                livePlugin.winPos + playerManager.startIndex
                            )
                            livePlugin.playSource = null
                            if (liveRealSource != null) {
                                livePlugin.prepareLiveSource(liveRealSource)
                            } else {
                                mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                            }
                        } else {
                            if (id != livePlugin.winPos) {
                                continue
                            }
                            livePlugin.playSource?.let { realSource ->
                                livePlugin.prepareLiveSource(realSource)
                            } ?: run {
                                mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                            }
                        }
                    }
                }
            } else {
                // In split mode a slide always turns a whole page.
                getNextPageData()
            }
            mulPlayWindow?.slidePageAnimation(true)
        }
    }

    /**
     * Mirror of slideNextPage: it steps back one cell and moves to the previous page only when
     * leaving winPos 0.
     */
    internal fun slideLastPage() {
        playStopAll()
        mulPlayWindow?.selectedWindow?.let {
            if (mulPlayWindow?.isMaximized == true) {
                var isChanageList = false
                if (it.winPos == 0) {
                    playerManager.previousPage()
                    isChanageList = true
                }
                // Adding windowCount - 1 before the modulo keeps the result non-negative. Example
                // with 4 windows: winPos 0 gives (0 + 3) % 4 = 3, the last cell of the previous
                // page.
                var id: Int = it.winPos + windowCount - 1
                id %= windowCount
                livePluginList.firstOrNull {
                    val window = it?.playWindow
                    it != null && null != window && id == window.winPos
                }?.let { mulPlayWindow?.maximize(it.winId) }
                for (livePlugin in livePluginList) {
                    if (livePlugin == null) continue
                    if (isChanageList) {
                        val liveRealSource = playerManager.getPlayer(
                            livePlugin.winPos + playerManager.startIndex
                        )
                        livePlugin.playSource = null
                        if (liveRealSource != null) {
                            livePlugin.prepareLiveSource(liveRealSource)
                        } else {
                            mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                        }
                    } else {
                        if (id != livePlugin.winPos) continue
                        val realSource = livePlugin.playSource
                        if (realSource != null) {
                            livePlugin.prepareLiveSource(realSource)
                        } else {
                            mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                        }
                    }
                }
            } else {
                getLastPageData()
            }
            mulPlayWindow?.slidePageAnimation(false)
        }
    }

    /**
     * Passes the maximized state and the selected cell's 1-based position to the manager. With no
     * selected window, getCurPages(true) is used instead.
     */
    internal val curPageIndex: Int
        get() = mulPlayWindow?.selectedWindow?.let { selectedWindowInfo ->
            playerManager.getCurPages(
                mulPlayWindow != null && mulPlayWindow!!.isMaximized,
                selectedWindowInfo.winPos + 1
            )
        } ?: playerManager.getCurPages(true)
    /**
     * Returns 0 without a view. Otherwise, outside Easy4ip mode, the result is the source count in
     * both modes.
     */
    internal val totalPages: Int
        /**
         * 获取播放器总页数
         */
        get() = if (LCMediaConfig.isEasy4ip) {
            if (mulPlayWindow == null) {
                0
            } else if (mulPlayWindow?.isMaximized == true) {
                val count = (playerManager.playerSize % windowCount == 0)
                    .takeIf { it }
                    ?.let { playerManager.playerSize / windowCount }
                // In maximized Easy4ip mode each source counts as one page, so 10 sources give 10
                // pages.
                playerManager.playerSize
            } else {
                (playerManager.playerSize % windowCount == 0)
                    .takeIf { it }
                    ?.let { playerManager.playerSize / windowCount }
                    ?: run {
                        // Split mode rounds up. Example: 10 sources over 4 windows gives 10 / 4 +
                        // 1 = 3 pages, while 8 sources divide exactly and give 2. An empty list
                        // gives 0.
                        playerManager.playerSize / windowCount + 1
                    }
            }
        } else {
            playerManager.playerSize.takeIf { mulPlayWindow != null } ?: 0
        }

    /**
     * The type check returns null both for an empty slot and for a playSource that is not an
     * LCLiveSource.
     */
    override fun getPlaySource(winId: Int): LCLiveSource? {
        val playSource = livePluginList[winId]?.playSource
        return if (playSource is LCLiveSource) {
            playSource
        } else {
            null
        }
    }

    override fun getDebugInfo(winId: Int): String {
        return livePluginList[winId]?.debugInfo ?: ""
    }

    override fun setOpenPTZ(winId: Int, reOpenPTZ: Boolean) {
        livePluginList[winId]?.setOpenPTZ(reOpenPTZ)
    }

    /**
     * Returns a two-entry array of zeros when the slot is null.
     */
    override fun getStreamHandle(winId: Int): LongArray {
        return livePluginList[winId]?.streamHandle ?: LongArray(2)
    }

    /**
     * Reports true while no view exists.
     */
    override fun isMaximized(): Boolean {
        return mulPlayWindow?.isMaximized ?: true
    }

    override fun recoverEZoom(winId: Int) {
        livePluginList[winId]?.recoverEZoom()
    }

    override fun recoverEZooms() {
        for (livePlugin in livePluginList) {
            livePlugin?.recoverEZoom()
        }
    }

    /**
     * Acts only in maximized mode, then refreshes the page indicator, because the page count
     * differs between the modes.
     */
    override fun setMultiWindow(winId: Int) {
        mulPlayWindow?.takeIf { it.isMaximized }?.let {
            it.resume(winId)
            it.onPageChanged(curPageIndex, totalPages)
        }
    }

    /**
     * Acts only in split mode, then refreshes the indicator for the maximized page count.
     */
    override fun setSingleWindow(winId: Int) {
        mulPlayWindow?.takeIf { !it.isMaximized }?.let {
            it.maximize(winId)
            it.onPageChanged(curPageIndex, totalPages)
        }
    }

    override fun playAudio(winId: Int, callback: Boolean) {
        livePluginList[winId]?.playAudio(callback)
    }

    override fun stopAudio(winId: Int, callback: Boolean) {
        livePluginList[winId]?.stopAudio(callback)
    }

    /**
     * Returns cell 0 while no view exists.
     */
    override fun getSelectWinId(): Int {
        return mulPlayWindow?.selectedWindowId ?: 0
    }

    override fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean {
        return livePluginList[winId]?.snapPic(filePath, isCallback) ?: false
    }

    override fun isRecording(winId: Int): Boolean {
        return livePluginList[winId]?.isRecording ?: false
    }

    override fun startRecord(recordPath: String, recordName: String, winId: Int) {
        livePluginList[winId]?.startRecord(recordPath, recordName)
    }

    override fun stopRecord(winId: Int) {
        livePluginList[winId]?.stopRecord()
    }

    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        return livePluginList[winId]?.setEnableHWDecode(isEnable) ?: false
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        for (livePlugin in livePluginList) {
            livePlugin?.setFreezeMode(isFreezeMode)
        }
    }

    /**
     * Reads cell 0 only. setFreezeMode sets every cell to the same value, so cell 0 stands for all
     * of them.
     */
    override val isFreezeMode: Boolean
        get() = livePluginList[0]?.isFreezeMode ?: false

    override fun onPlayWindowChanged(with: Int, height: Int) {
        mulPlayWindow?.onPlayWindowChanged(with, height)
    }

    override fun setSupportSlide(support: Boolean) {
        for (livePlugin in livePluginList) {
            livePlugin?.setSupportSlide(support)
        }
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        for (livePlugin in livePluginList) {
            livePlugin?.setSupportLongClick(isSupport)
        }
    }

    /**
     * Reports "STOPPED" for an empty slot.
     */
    override fun getPlayState(winId: Int): String {
        return livePluginList[winId]?.playState ?: "STOPPED"
    }

    override fun getWindowCount(): Int {
        return this.windowCount
    }

    /**
     * A scale of 1f is returned when the slot is null.
     */
    override fun getEZoomScale(windowId: Int): Float {
        return livePluginList[windowId]?.eZoomScale ?: 1f
    }

    override fun continuePlay(winId: Int) {
        livePluginList[winId]?.continuePlay()
    }

    override fun setSupportWindowModeChanged(launchFullscreenShift: Boolean) {
        this.supportWindowModeChanged = launchFullscreenShift
    }

    override fun setRequestId(winId: Int, requestID: String) {
        livePluginList[winId]?.setRequestId(requestID)
    }

    /**
     * Plugins are destroyed before the view that holds their cells, and the source list is cleared
     * last. The array still keeps references to the destroyed plugins.
     */
    override fun onDestroy() {
        for (livePlugin in livePluginList) {
            livePlugin?.onDestroy()
        }
        mulPlayWindow?.onDestroy()
        playerManager.clearPlayers()
    }

    override fun openChildView(winId: Int, container: ViewGroup?) {
        livePluginList[winId]?.openChildView(container)
    }

    override fun setMutiWindowAutoTrackEnable(
        winId: Int,
        isContoller: Boolean,
        trackType: Int,
        sceneType: Int
    ) {
        livePluginList[winId]?.setMutiWindowAutoTrackEnable(isContoller, trackType, sceneType)
    }

    override fun openAutoTrack(winId: Int) {
        livePluginList[winId]?.openAutoTrack()
    }

    override fun swapAutoTrack(winId: Int) {
        livePluginList[winId]?.swapAutoTrack()
    }

    override fun closeAutoTrack(winId: Int) {
        livePluginList[winId]?.closeAutoTrack()
    }

    companion object {
        private const val TAG = "LCMulLivePlugin"
        private const val MAX_PLAYER_SIZE = 128
    }

    /**
     * Sizes the array to windowCount with every slot null. The lazy properties above are not
     * touched at construction, so they first run after this.
     */
    init {
        livePluginList = arrayOfNulls(windowCount)
    }
}
