/*
 * Plays a local recording on a main LCLocalPlugin and each of its associated channels on an extra
 * plugin, and shows them together in a single-window, two-window or three-window layout.
 * playLocalFile starts the main plugin, then openCastWindow reuses or rebuilds the extra plugins
 * and picks the layout from how many there are. Every plugin reports to the shared playObserver,
 * which counts successes and finishes across windows and forwards many events only for maxCid, the
 * window with the longest file. Control calls such as pause, seek, snapshot and recording go to
 * every plugin. onCreateView must run before playback, because the containers it finds hold all
 * the windows.
 */
package com.lc.media.components.local_play

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 * 说明：提供与其他组件相适配的高级接口
 */
class LCLocalPluginEx constructor(
    val context: Context,
    private val replaceCoverPath: ((path: String, winIndex: Int) -> String) = { path, _ -> path }
) : ILCLocalPluginEx {
    companion object {
        private val TAG = "LCLocalPluginEx--------"
    }

    // Play container found by onCreateView; every layout, single or multi-window, is added to it.
    // While it is null, openCastWindow skips its whole body, including playing the associated
    // sources, and initCastView adds nothing.
    private var windowGroup: ViewGroup? = null

    // Color given to onCreateView and passed to setGradientDrawableColor on each two-window or
    // three-window layout as it is built; null skips that call.
    private var gradientColor: Int? = null

    // Cover container found by onCreateView; setAdapter replaces its content.
    private var playCover: ViewGroup? = null

    // Adapter from setChildAdapter, kept so that associated plugins built later in openCastWindow
    // get the same cover adapter as the main plugin.
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null

    // Last value written to screenMode. It is applied to a three-window layout when one is built,
    // and again to the current layout when openCastWindow replays existing plugins.
    private var screenType: Int? = null

    // Windows that reported play success since the last loading or pause event. The merged success
    // fires when this equals the associated channel count plus one.
    private var successCount = 0

    // Windows that reported local play finished since the last loading event; only onPlayLoading
    // resets it.
    private var finishCount = 0

    // Current two-window or three-window layout, or null while the main window is shown alone.
    // initCastView, initTwoCastView and initThreeCastView each replace it.
    internal var twoCastView: BaseMultiCastLayout? = null

    // Longest file duration (end minus begin) reported so far by any window. playLocalFile resets
    // it to 0 so the election of maxCid starts over.
    private var fileLength = 0L

    private var isExIntelConsumed = false

    // Plugins for the associated channels, kept in the order of the source list that created them.
    // Reused while there are no more than the sources to play.
    private val otherPluginList by lazy {
        arrayListOf<LCLocalPlugin>()
    }

    // Main plugin, created on first use with view index 0. Its winId is the id reported for merged
    // events, and it gets the same observers and slide support as the associated plugins.
    private val comPlugin: LCLocalPlugin by lazy {
        LCLocalPlugin(context).apply {
            onCreateView(LayoutInflater.from(context), null, 0)
            addWindowObserver(pageLiveWindowObserver)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }

    // PIP flag kept by both setPipMode overloads; initTwoCastView applies it to each new
    // two-window layout. It starts as true.
    private var isPip = true

    private var supportTranslate = false

    // Listener from setWindowChangedListener, attached to each new two-window or three-window
    // layout; the default does nothing.
    private var onWindowChanged: ((List<Int>, List<Int>, Boolean) -> Unit) = { _, _, _ -> }

    // Quality listener from onQuaChanged, copied onto each new multi-window layout.
    private var onQuaChanged: ((Int) -> Unit) = {}

    // Listener from setSwapChangedListener, attached to each new multi-window layout.
    private var onSwapChanged: ((List<Int>, List<Int>) -> Unit) = { _, _ -> }

    // Reads 3 when no multi-window layout exists. The setter also stores the value in screenType,
    // so a three-window layout built later still receives it.
    override var screenMode: Int
        get() = twoCastView?.screenMode ?: 3
        set(value) {
            twoCastView?.screenMode = value
            screenType = value
        }

    // Outside observers from addObserver. They only receive what playObserver lets through, merged
    // across windows.
    private val playObservers = arrayListOf<LCLocalObserver>()

    // Shared observer of the main plugin and every associated plugin. A success or finish is
    // reported once every window has sent one. A failure in any window stops all of them. Many
    // other events pass only when they come from maxCid.
    private val playObserver = object : LCLocalObserver() {

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // A new loading round from any window resets both counters, but only the main window's
            // loading is forwarded to outside observers.
            successCount = 0
            finishCount = 0
            if (winId == comPlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            successCount++
            if (successCount == getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach {
                    it.onPlaySuccess(comPlugin.winId)
                }
            }
        }

        override fun onAutoTrackInfo(winId: Int, AutoTrackInfo: String, serviceId: Boolean) {
            super.onAutoTrackInfo(winId, AutoTrackInfo, serviceId)
            // Like most handlers below, this passes only events from maxCid. Until onLocalFileTime
            // has chosen a window, maxCid stays -1, so only an id of -1 would pass.
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, AutoTrackInfo, serviceId)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, extend: String) {
            super.onDataAnalysis(winId, extend)
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, extend)
                }
            }
        }

        override fun onIVSInfo(winId: Int, data: Int) {
            super.onIVSInfo(winId, data)
            // Intelligent-analysis info is forwarded from every window without filtering.
            playObservers.forEach {
                it.onIVSInfo(winId, data)
            }
        }

        override fun onPlayFailure(winId: Int, errorType: Int, failInfo: String) {
            // A failure in one window stops the main plugin and all associated plugins with both
            // flags false. The failure is then reported under the main winId.
            super.onPlayFailure(winId, errorType, failInfo)
            twoCastView?.updatePlayStatus(false)
            comPlugin.playStop(false, false)
            otherPluginList.forEach {
                it.playStop(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, errorType, failInfo)
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == maxCid) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
            }
        }

        // The first argument is matched against maxCid as a window id here, in the next two
        // handlers and in the record-success and snapshot-fail handlers.
        override fun onRecordFail(recordPath: Int) {
            super.onRecordFail(recordPath)
            if (recordPath == maxCid) {
                playObservers.forEach {
                    it.onRecordFail(recordPath)
                }
            }
        }

        override fun onNetworkDisconnected(protocol: Int) {
            super.onNetworkDisconnected(protocol)
            if (protocol == maxCid) {
                playObservers.forEach {
                    it.onNetworkDisconnected(protocol)
                }
            }
        }

        override fun onProgressStatus(status: Int, progress: String) {
            super.onProgressStatus(status, progress)
            if (status == maxCid) {
                playObservers.forEach {
                    it.onProgressStatus(status, progress)
                }
            }
        }

        override fun onReceiveData(bytes: Int, dataCount: Int) {
            super.onReceiveData(bytes, dataCount)
            // Received-data events pass from every window unfiltered, as do record-finish,
            // snapshot-success, file-time and sound events.
            playObservers.forEach {
                it.onReceiveData(bytes, dataCount)
            }
        }

        override fun onRecordFinish(recordResult: Int, code: String, ret: Int) {
            super.onRecordFinish(recordResult, code, ret)
            playObservers.forEach {
                it.onRecordFinish(recordResult, code, ret)
            }
        }

        override fun onRecordSuccess(recordStatus: Int) {
            super.onRecordSuccess(recordStatus)
            if (recordStatus == maxCid) {
                playObservers.forEach {
                    it.onRecordSuccess(recordStatus)
                }
            }
        }

        override fun onSnapPicFail(recordId: Int) {
            super.onSnapPicFail(recordId)
            if (recordId == maxCid) {
                playObservers.forEach {
                    it.onSnapPicFail(recordId)
                }
            }
        }

        override fun onSnapPicSuccess(recordId: Int, extraData: String) {
            super.onSnapPicSuccess(recordId, extraData)
            playObservers.forEach {
                it.onSnapPicSuccess(recordId, extraData)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onLocalPlayFinished(playerT: Int) {
            super.onLocalPlayFinished(playerT)
            finishCount++
            if (finishCount == getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach {
                    it.onLocalPlayFinished(comPlugin.winId)
                }
            }
        }

        override fun onLocalPlayPuase(playerT: Int) {
            super.onLocalPlayPuase(playerT)
            // A pause from any window clears successCount, so after resuming every window must
            // report success again before the merged success fires. Only the pause from maxCid is
            // forwarded.
            successCount = 0
            if (playerT == maxCid) {
                playObservers.forEach {
                    it.onLocalPlayPuase(playerT)
                }
            }
        }

        override fun onLocalFileTime(winId: Int, lBeginTime: Long, lendTime: Long) {
            super.onLocalFileTime(winId, lBeginTime, lendTime)
            // Elects the window with the longest file. Example: window 0 reports 0..60000 and
            // window 1 reports 0..90000, so fileLength becomes 90000 and maxCid becomes 1. The
            // comparison is strict, so on a tie the window that reported first keeps the role.
            if (fileLength < lendTime - lBeginTime) {
                fileLength = lendTime - lBeginTime
                //记录最大时长的窗口id
                maxCid = winId
            }
            playObservers.forEach {
                it.onLocalFileTime(winId, lBeginTime, lendTime)
            }
        }

        override fun onLocalPlayerTime(winId: Int, lplayerTime: Long) {
            super.onLocalPlayerTime(winId, lplayerTime)
            // Playback time is forwarded only from maxCid, so outside observers follow the longest
            // file's clock.
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onLocalPlayerTime(winId, lplayerTime)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isOpen: Boolean) {
            super.onSoundChanged(winId, isOpen)
            playObservers.forEach {
                it.onSoundChanged(winId, isOpen)
            }
        }

        override fun onStreamInfo(winId: Int, infoId: Int, info: String) {
            super.onStreamInfo(winId, infoId, info)
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onStreamInfo(winId, infoId, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logInfo: String) {
            super.onStreamLogInfo(winId, logInfo)
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logInfo)
                }
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == maxCid) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }
    }

    // Outside window observers from addWindowObserver; pageLiveWindowObserver forwards gestures
    // and zoom events to them.
    internal val playWindowObservers = arrayListOf<LCPlayWindowObserver>()
    //页面窗口的外观和交互事件回调
    private val pageLiveWindowObserver by lazy {
        // Shared window observer of every plugin, created on first use by comPlugin or
        // openCastWindow.
        object : LCPlayWindowObserver() {

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                // Selecting a small window swaps it into the main place and is not forwarded. Any
                // other selection, or any selection without a layout, goes to the outside
                // observers.
                if (twoCastView != null && twoCastView!!.isSmallWindow(winId)) {
                    twoCastView?.swap(winId)
                } else {
                    playWindowObservers.forEach {
                        it.onWindowSelected(winId)
                    }
                }
            }

            override fun onEZoomChanged(winId: Int, oldScale: Float) {
                super.onEZoomChanged(winId, oldScale)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, oldScale)
                }
            }

            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                playWindowObservers.forEach {
                    it.onDoubleClick(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomType: String) {
                super.onPTZZoomEndEvent(winId, zoomType)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId, zoomType)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.onTranslateEnd(winId)
                }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach {
                    it.onTranslate(winId, dx, dy)
                }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.onTranslateBegin(winId)
                }
            }
        }
    }

    // Inflates the compose layout into container and keeps its play and cover containers. This
    // must run before playLocalFile or setAdapter, because both work only through the containers
    // found here.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {
        LayoutInflater.from(context).inflate(R.layout.play_compose_window_layout, container, true).run {
            windowGroup = findViewById(R.id.cast_play_layout)
            this@LCLocalPluginEx.gradientColor = gradientColor
            playCover = findViewById(R.id.cast_play_cover)
        }
    }

    // Window id with the longest file, chosen by onLocalFileTime and reset to -1 by playLocalFile.
    // Audio calls and most forwarded events follow it.
    private var maxCid = -1

    private fun openCastWindow(source: List<LCLocalSource>, cid: Int, isPip: Boolean) {
        windowGroup?.run {
            // The container is stretched to full height before any layout is placed or replayed.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // As many plugins as sources already exist, so they only replay. The current layout is
            // corrected and the stored screen mode is applied again.
            if (otherPluginList.size == source.size) {
                source.forEachIndexed { i, itemSource ->
                    otherPluginList[i].playLocalFile(itemSource)
                }
                (twoCastView as? LCThreeCastView)?.rectifyWindow()
                // Only the side effect matters: the stored mode is written to the current layout
                // if there is one.
                screenType?.takeIf {
                    twoCastView?.run {
                        screenMode = it
                        true
                    } ?: false
                }
                twoCastView?.onWindowLayout()
            } else {
                // Plugins beyond the new sources would keep playing the old files, so with fewer
                // sources all of them are closed first and built again.
                if (otherPluginList.size > source.size) closeCastWindow()
                // A plugin is built only where none exists. New plugins get view indexes i + 1,
                // since 0 is used by the main plugin. They reuse the stored cover adapter.
                source.forEachIndexed { i, itemSource ->
                    if (otherPluginList.size <= i) {
                        LCLocalPlugin(context).apply {
                            onCreateView(LayoutInflater.from(this@run.context), this@run, i + 1)
                            addWindowObserver(pageLiveWindowObserver)
                            addObserver(playObserver)
                            setSupportSlide(true)
                            coverViewAdapter?.let {
                                setAdapter(it)
                            }
                        }.run {
                            otherPluginList.add(this)
                        }
                    }
                    otherPluginList[i].playLocalFile(itemSource)
                }
                when {
                    source.isEmpty() -> {
                        initCastView()
                    }
                    source.size == 1 -> {
                        initTwoCastView(otherPluginList[0])
                    }
                    source.size == 2 -> {
                        initThreeCastView(otherPluginList[0], otherPluginList[1])
                    }
                }
            }
        }
    }

    // Builds the two-window layout with the main window at index 0 and the associated window at
    // index 1. It returns at once when a two-window layout is already shown.
    private fun initTwoCastView(otherPlugin: LCLocalPlugin) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        twoCastView?.run {
            if (this is LCTwoCastView) return
        }
        // The container and the old layout are emptied before inflating, so the window views no
        // longer have a parent when they are added to the new layout.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true)
            .findViewById<LCTwoCastView>(R.id.two_cast_view)!!.run {
                gradientColor?.let { setGradientDrawableColor(it) }
                addView(comPlugin.playWindow!!, 0)
                addView(otherPlugin.playWindow!!, 1)
                // The stored listeners are attached here.
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCLocalPluginEx.onQuaChanged
                addSwapChanged(onSwapChanged)
                // The stored PIP flag is applied here, while the three-window layout gets the
                // stored screenType instead.
                setPipMode(isPip)
                twoCastView = this
            }
    }

    // Same steps as initTwoCastView, for three windows. rectifyWindow runs only after all three
    // windows are added.
    private fun initThreeCastView(twoPlugin: LCLocalPlugin, threePlugin: LCLocalPlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        twoCastView?.run {
            if (this is LCThreeCastView) return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true)
            .findViewById<LCThreeCastView>(R.id.three_cast_view)!!.run {
                gradientColor?.let { setGradientDrawableColor(it) }
                addView(comPlugin.playWindow!!)
                addView(twoPlugin.playWindow!!)
                addView(threePlugin.playWindow!!)
                rectifyWindow()
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCLocalPluginEx.onQuaChanged
                addSwapChanged(onSwapChanged)
                screenType?.let {
                    this.screenMode = it
                }
                twoCastView = this
            }
    }

    private fun initCastView() {
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:" + (comPlugin.playWindow?.rootView?.parent == windowGroup))
        // Nothing changes when no multi-window layout exists and the main window's root view
        // already sits in the container.
        if (twoCastView == null && comPlugin.playWindow?.rootView?.parent == windowGroup) {
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(Log.INFO, TAG, "initCastView isVisible:" + comPlugin.playWindow?.rootView?.run { visibility == View.VISIBLE } + "  width:" + comPlugin.playWindow?.rootView?.width + " height:" + comPlugin.playWindow?.rootView?.height)
        // The root view is made visible and then added to fill the container.
        comPlugin.playWindow?.rootView?.run {
            visibility = View.VISIBLE
        }
        windowGroup?.run {
            addView(
                comPlugin.playWindow?.rootView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    // Only a three-window layout can expand a window; otherwise the call does nothing.
    override fun expandWindow(winId: Int, expand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, expand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        // Recomputes the layout of the current multi-window layout. A three-window layout is also
        // rectified first.
        twoCastView?.onWindowLayout()
    }

    // Each associated plugin is detached, stopped, stripped of its adapter, cleared and destroyed
    // before the list is emptied. The main plugin is only detached, not stopped.
    private fun closeCastWindow() {
        twoCastView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.forEach {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.playSource = null
            it.onDestroy()
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    // The longest-file election is reset before the main plugin starts, so maxCid is chosen again
    // from this file's windows.
    override fun playLocalFile(source: LCLocalSource) {
        fileLength = 0L
        maxCid = -1
        comPlugin.playLocalFile(source)
        val associcatChannels = source.associcatChannels
        // Associated channels play in extra plugins. With none, any extra plugins are closed and
        // only the main window is shown.
        if (associcatChannels.isNotEmpty()) {
            openCastWindow(associcatChannels, 0, isPip)
        } else {
            if (otherPluginList.isNotEmpty()) {
                closeCastWindow()
            }
            initCastView()
        }
    }

    override fun seekAsync(startTime: Long) {
        // Every window seeks to the same start time, the main window first.
        comPlugin.seekAsync(startTime)
        otherPluginList.forEach {
            it.seekAsync(startTime)
        }
    }

    // Maps a channel cid to the window playing it. The last associated plugin with that cid wins,
    // and the main winId is returned when none matches.
    private fun getPriorityWinId(cid: Int): Int {
        var winId = comPlugin.winId
        otherPluginList.forEach {
            if (it.playSource?.cid == cid) {
                winId = it.winId
            }
        }
        return winId
    }

    override fun supportTranslate(support: Boolean) {
        // The flag is stored, but the call reaches only the main plugin and the plugins that exist
        // now.
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it.supportTranslate(support)
        }
    }

    override fun supportGestureZoom(support: Boolean) {
        comPlugin.supportGestureZoom(support)
        otherPluginList.forEach {
            it.supportGestureZoom(support)
        }
    }

    // Attaches directly when a layout exists. The listener is always stored and attached when a
    // two- or three-window layout is built.
    override fun setSwapChangedListener(onSwapChanged: ((List<Int>, List<Int>) -> Unit)) {
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    override fun isIntercepted(event: MotionEvent): Boolean {
        // Without a multi-window layout every event counts as intercepted.
        return twoCastView?.isIntercepted(event) ?: true
    }

    // The value is stored and passed to the main plugin and every existing associated plugin.
    override fun setExIntelConsumed(isNewVersion: Boolean) {
        isExIntelConsumed = isNewVersion
        comPlugin.setExIntelConsumed(isNewVersion)
        otherPluginList.forEach {
            it.setExIntelConsumed(isNewVersion)
        }
    }

    override fun pause() {
        comPlugin.pause()
        otherPluginList.forEach {
            it.pause()
        }
    }

    override fun resume() {
        comPlugin.resume()
        otherPluginList.forEach {
            it.resume()
        }
    }

    override fun debugInfo(): String {
        return comPlugin.debugInfo
    }

    override fun playStopAsync(isLastFrame: Boolean) {
        comPlugin.playStopAsync(isLastFrame)
        otherPluginList.forEach {
            it.playStopAsync(isLastFrame)
        }
    }

    // Reads -1 unless the two-window layout is shown.
    override val smallWinId get() = (twoCastView as? LCTwoCastView)?.getSmallWinId() ?: -1

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
    }

    // Fills the cover container with the adapter's view for the main winId at full size, replacing
    // any earlier cover. Does nothing before onCreateView.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(adapter: C) {
        playCover?.run {
            val view = adapter.getView(comPlugin.winId, null, this)
            removeAllViews()
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            view?.layoutParams = params
            addView(view)
        }
    }

    // The adapter is stored for plugins built later and set on the main plugin now.
    override fun setChildAdapter(adapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        coverViewAdapter = adapter
        comPlugin.setAdapter(adapter)
    }

    override fun setWindowChangedListener(onWindowChanged: (allW: List<Int>, smallW: List<Int>, isSmallExpand: Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    // Each associated window saves to the path that replaceCoverPath returns for its winId. The
    // main window keeps the given path, and with the default replaceCoverPath every window gets
    // the same path. Only the main plugin's result is returned.
    override fun snapPic(path: String, isOriginal: Boolean): Boolean {
        otherPluginList.forEach {
            it.snapPic(replaceCoverPath(path, it.winId), isOriginal)
        }
        return comPlugin.snapPic(path, isOriginal)
    }

    override fun renderVideo(enable: Boolean) {
        comPlugin.renderVideo(enable)
        otherPluginList.forEach {
            it.renderVideo(enable)
        }
    }

    // Associated recordings start before the main one, and their cover and video paths are both
    // rewritten for each winId by replaceCoverPath.
    override fun startRecord(coverPath: String, videoPath: String) {
        otherPluginList.forEach {
            it.startRecord(replaceCoverPath(coverPath, it.winId), replaceCoverPath(videoPath, it.winId))
        }
        comPlugin.startRecord(coverPath, videoPath)
    }

    override fun isRecording(): Boolean {
        // Reports only the main plugin's state.
        return comPlugin.isRecording()
    }

    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    // Returns 1f for a window id that matches no plugin.
    override fun getEZoomScale(winId: Int): Float {
        return if (winId == comPlugin.winId) {
            comPlugin.eZoomScale
        } else {
            var scale = 1f
            otherPluginList.forEach {
                if (it.winId == winId) {
                    scale = it.eZoomScale
                }
            }
            scale
        }
    }

    // cid is turned into a window id by getPriorityWinId. The flag is stored either way, so a
    // two-window layout built later uses it.
    override fun setPipMode(isPip: Boolean, cid: Int) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, getPriorityWinId(cid))
    }

    override fun setPipMode(isPip: Boolean) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean {
        // Reads false while no multi-window layout exists.
        return twoCastView?.isPipMode ?: false
    }

    override fun addObserver(playObserver: LCLocalObserver) {
        playObservers.add(playObserver)
    }

    override fun addWindowObserver(playWindowObserver: LCPlayWindowObserver) {
        playWindowObservers.add(playWindowObserver)
    }

    override fun getPlaySource(): LCLocalSource? {
        return comPlugin.playSource
    }

    // Returns null when no plugin has this winId; if several match, the last one wins.
    override fun getPlaySource(winId: Int): LCLocalSource? {
        return if (winId == comPlugin.winId) {
            comPlugin.playSource
        } else {
            var s: LCLocalSource? = null
            otherPluginList.forEach {
                if (it.winId == winId) {
                    s = it.playSource
                }
            }
            s
        }
    }

    // Main source first, then the associated sources in list order; entries may be null. The size
    // is one plus the number of associated plugins.
    override fun getPlaySources(): ArrayList<LCLocalSource?> {
        val sources = arrayListOf<LCLocalSource?>()
        sources.add(comPlugin.playSource)
        otherPluginList.forEach {
            sources.add(it.playSource)
        }
        return sources
    }

    // The same source, null included, is set on every plugin, the main one last.
    override fun setPlaySource(source: LCLocalSource?) {
        otherPluginList.forEach {
            it.playSource = source
        }
        comPlugin.playSource = source
    }

    override fun reverseQuadrant(isZoomIn: Boolean, animator: Boolean) {
        twoCastView?.reverseQuadrant(isZoomIn, animator)
    }

    override fun getWinId(): Int {
        return comPlugin.winId
    }

    override fun setQua(qua: Int) {
        twoCastView?.setQua(qua)
    }

    // Stored for layouts built later and set on the current layout.
    fun onQuaChanged(quaChanged: ((Int) -> Unit)) {
        this.onQuaChanged = quaChanged
        twoCastView?.let { it.onQuaChanged = quaChanged }
    }

    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    // An unknown winId leaves every zoom as it is.
    override fun recoverEZoom(winId: Int) {
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override val playState get() = comPlugin.playState

    // Audio comes from the window elected as maxCid. Example: maxCid 1 with main winId 0 uses the
    // associated plugin whose winId is 1. If no plugin has that id, including while maxCid is
    // still -1, the result is false.
    override fun playAudio(casActive: Boolean): Boolean {
        return if (maxCid != comPlugin.winId) {
            otherPluginList.firstOrNull {
                it.winId == maxCid
            }?.playAudio(casActive) ?: false
        } else {
            comPlugin.playAudio(casActive)
        }
    }

    // Uses the same window choice as playAudio, so audio stops where it was started.
    override fun stopAudio(anIntVoid: Boolean): Boolean {
        return if (maxCid != comPlugin.winId) {
            otherPluginList.firstOrNull {
                it.winId == maxCid
            }?.stopAudio(anIntVoid) ?: false
        } else {
            comPlugin.stopAudio(anIntVoid)
        }
    }

    override fun getDebugInfo(): String = comPlugin.debugInfo

    override fun setSupportWindowSwap(swap: Boolean) {
        twoCastView?.supportWindowSwap = swap
    }

    // Reads false while no multi-window layout exists.
    override fun isSmallWinId(winId: Int) = twoCastView?.isSmallWindow(winId) ?: false

    override fun setRequestId(cid: String) {
        comPlugin.setRequestId(cid)
    }

    // After the matching window is shown or hidden, the layout's dismissFillView runs, even when
    // no window matched.
    override fun displayPlayWindow(winId: Int, display: Boolean, animator: Boolean) {
        LCLogger.d(TAG, "displayPlayWindow  winId:$winId isShow:$display isAnimator:$animator")
        if (winId == comPlugin.winId) {
            comPlugin.displayPlayWindow(display, animator)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.displayPlayWindow(display, animator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    // Associated channels in the main plugin's source, 0 when there is none. This count plus one
    // is the number of windows that the success and finish counters wait for.
    private fun getAssocicatChannelsCount() = comPlugin.playSource?.associcatChannels?.size ?: 0

    // closeCastWindow runs first and destroys and removes the associated plugins. Then the layout
    // and the main plugin are destroyed and both observer lists are cleared, so outside observers
    // get no further events unless they are added again.
    override fun onDestory() {
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        otherPluginList.forEach {
            it.onDestroy()
        }
        playObservers.clear()
        playWindowObservers.clear()
    }
}
