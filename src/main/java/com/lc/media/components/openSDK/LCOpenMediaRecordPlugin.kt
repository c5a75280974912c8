/*
 * Drives playback of recorded video for one main channel and up to two associated channels, and
 * shows them as one picture. A main LCComPlugin and a list of extra plugins each play one source.
 * They are placed either in a single full-size window or in a two- or three-window layout stored
 * in twoCastView. Control calls such as seek, pause, speed, snapshot and recording are sent to
 * every plugin. Callbacks from all plugins pass through one shared observer that counts successes
 * and finishes, so record observers hear about a combined play state. Gestures are passed on to
 * gesture observers, except those on small windows.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.compose.LCComPlugin
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger
import kotlin.random.Random

/**
 * The two path callbacks take a device id and channel number. configFilePath gives the snapshot
 * file path. configVideoPath gives an array whose first two elements are passed to startRecord, so
 * it must return at least two entries; by default both are empty strings.
 */
class LCOpenMediaRecordPlugin(
    val context: Context,
    private val configFilePath: (did: String, channel: Int) -> String = { _, _ -> "" },
    private val configVideoPath: (did: String, channel: Int) -> Array<String> = { _, _ -> arrayOf("", "") }
) :
    ILCOpenMediaRecordPlugin {

    // The container inflated in onCreateView that holds either the main window's root view or the
    // inflated multi-window layout; it stays null until onCreateView runs, and every layout method
    // does nothing while it is null.
    private var windowGroup: ViewGroup? = null
    // The cover container from the same inflated layout; setAdapter puts a single cover view here,
    // separate from the per-window covers set through setChildAdapter.
    private var playCover: ViewGroup? = null
    // A random id created on first use and then kept for the plugin's lifetime, so the main and
    // extra plugins always join the same player group.
    private val groupHandle: Long by lazy { Random.nextInt().toLong() }
    // Extra plugins for associated channels, in window order: index 0 has view index 1, index 1
    // has view index 2. Plugins are reused by position and only removed in closeCastWindow and
    // uninitPlayWindow.
    private val otherPluginList: ArrayList<LCComPlugin> by lazy { arrayListOf() }
    // Kept so that extra plugins created later get the same per-window cover adapter as the main
    // plugin.
    private var coverViewAdapter: LCCoverViewAdapter<*>? = null
    // The main plugin is built on first access with view index 0 and no parent; initCastView or
    // the multi-window layouts attach its window later. The first access also registers the shared
    // play and window observers.
    private val comPlugin: LCComPlugin by lazy {
        LCComPlugin(context).apply {
            onCreateView(LayoutInflater.from(context), null, 0)
            addWindowObserver(pageLiveWindowObserver)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }
    // Remembered so that extra plugins created in createPairWindow get the setting last passed to
    // supportTranslate.
    private var supportTranslate = false
    // The gradient and screen-mode values are stored so they can be applied to a multi-window
    // layout that is built after they were set.
    private var gradientColor: Int? = null
    private var screenType: Int? = null
    // Passed to setPipMode each time a two-window layout is built; nothing changes it.
    private var isPip = true
    // Listener fields are defaults handed to a multi-window layout when it is built; the setters
    // always write them.
    private var onQuaChanged: (qua: Int) -> Unit = { }
    private var onSwapChanged: (curIds: List<Int>, oldIds: List<Int>) -> Unit = { _, _ -> }
    private var onWindowChanged: (ids: List<Int>, wins: List<Int>, isCenter: Boolean) -> Unit =
        { _, _, _ -> }
    // Record observers get one combined stream of events. Most per-window events are passed on
    // only when they come from the main window, while aggregated ones are reported with the main
    // window id.
    private val playObservers = arrayListOf<LCOpenRecordObserver>()
    // One observer instance is registered on the main plugin and on every extra plugin, so each
    // method here receives events from all windows and uses winId or the counters to tell them
    // apart.
    private val playObserver: LCComObserver = object : LCComObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Loading from any window resets both counters, so a new play cycle needs a fresh
            // success and finish from every window before observers are told.
            successCount = 0
            finishCount = 0
            twoCastView?.updatePlayStatus(false)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            LCMediaLogger.log(
                4,
                "LCOpenMediaRecordPlugin-----",
                "onPlaySuccess updatePlayStatus winId:${winId}  successCount:${successCount} channels:${getAssocicatChannelsCount()}"
            )
            // Observers are told about success only when every window has succeeded. Main plus
            // associated channels means count + 1; for example, with two associated channels, the
            // third success from any window triggers one onPlaySuccess carrying the main window
            // id.
            successCount++
            if (successCount == getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach {
                    it.onPlaySuccess(comPlugin.winId)
                }
            }
        }

        override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, frameInfo)
            playObservers.forEach {
                it.onAssistFrameInfo(winId, frameInfo)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach {
                it.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach {
                it.onDevPasRetrievalStart(winId)
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, context, enable)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, data)
                }
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
            }
        }

        // A failure in any single window stops the main and all extra plugins without waiting, so
        // the combined view never keeps playing with a channel missing. Observers get the main
        // window id whichever window failed, and info is not passed on.
        override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
            super.onPlayFailure(winId, code, type, info)
            successCount = 0
            twoCastView?.updatePlayStatus(false)
            comPlugin.playStopAsync(false, false)
            otherPluginList.forEach {
                it.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, code, type)
            }
        }

        // Every stop resets the success count, but observers and the layout's play status are
        // updated only for the main window's stop.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            successCount = 0
            if (winId == comPlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach {
                it.onReceiveData(winId, len)
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        // The engine's record-success event is reported to observers as onRecordStart.
        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordStart(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                }
            }
        }

        // Works like the success count: with one associated channel, the second finish from any
        // window reports onPlayFinished once with the main window id. finishCount is reset only in
        // onPlayLoading, so later finishes before a new load push it past the target and are not
        // reported again.
        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            successCount = 0
            finishCount++
            if (finishCount == getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onPlayFinished(comPlugin.winId)
                }
            }
        }

        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            successCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlayPause(winId)
                }
            }
        }

        // Play time is passed on only from the main window and only while every window has
        // succeeded, so time updates stop after any pause, seek, resume or stop resets
        // successCount until all windows succeed again.
        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            if (winId == comPlugin.winId && successCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach {
                    it.onPlayerTime(winId, playTime)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach {
                it.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }
    }
    // Gesture observers registered through addWindowObserver; the window observer below translates
    // engine window events into their gesture methods.
    private val playWindowObservers = arrayListOf<LCOpenGestureObserver>()
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            /**
             * Tapping a small window in a multi-window layout swaps it into the large position and
             * returns without telling gesture observers. Only taps on the large window, or any tap
             * in single-window mode, reach onSingleClick.
             */
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                twoCastView?.let {
                    if (it.isSmallWindow(winId)) {
                        twoCastView?.swap(winId)
                        return
                    }
                }
                playWindowObservers.forEach {
                    it.onSingleClick(winId)
                }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, scale)
                }
            }

            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                playWindowObservers.forEach {
                    it.onDoubleClick(winId)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                playWindowObservers.forEach {
                    it.onLongUpClick(winId)
                }
            }

            /**
             * Swipes on a small window are ignored, so page-turning gestures only come from the
             * large window or from the single window.
             */
            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true)
                    return
                playWindowObservers.forEach {
                    it.onDownSwipe(winId)
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true)
                    return
                playWindowObservers.forEach {
                    it.onUpSwipe(winId)
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true)
                    return
                playWindowObservers.forEach {
                    it.onLeftSwipe(winId)
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true)
                    return
                playWindowObservers.forEach {
                    it.onRightSwipe(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId, zoomFocusType)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.processPanEnd(winId)
                }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach {
                    it.processPan(winId, dx, dy)
                }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.processPanBegin(winId)
                }
            }
        }
    }

    // Returns 3 when no multi-window layout exists; otherwise returns the layout's own mode.
    override fun getScreenMode(): Int {
        return twoCastView?.screenMode ?: 3
    }

    // The mode is stored as well as applied, so a layout built later in initTwoCastView or
    // initThreeCastView starts in the same mode.
    override fun setScreenMode(value: Int) {
        twoCastView?.screenMode = value
        screenType = value
    }

    // The layout is inflated straight into the container. The old window group is emptied before
    // the new one is looked up, which detaches the main window from any earlier container, so
    // initCastView sees a different parent and adds it again.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?) {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.play_compose_window_layout, container, true)
        windowGroup?.removeAllViews()
        windowGroup = rootView.findViewById(R.id.cast_play_layout)
        this.gradientColor = gradientColor
        playCover = rootView.findViewById(R.id.cast_play_cover)
        initCastView()
    }

    // pairCount counts the main window too, so pairCount 3 asks for two extra plugins. Existing
    // plugins at each index are kept and only missing ones are created. Counts above 3 create
    // plugins but leave the layout unchanged, because only 0, 1 and 2 extras have a case.
    override fun createPairWindow(pairCount: Int) {
        LCMediaLogger.log(
            4,
            TAG,
            "createPairWindow pairCount:${pairCount} windowGroup:${windowGroup?.hashCode()}  coverViewAdapter:${coverViewAdapter?.hashCode()}"
        )
        windowGroup?.let {
            it.layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Example: pairCount 2 gives maxSize 1, so one extra plugin with view index 1 is
            // ensured and the two-window layout is built.
            val maxSize = pairCount - 1
            for (index in 0 until maxSize) {
                if (otherPluginList.size > index) {
                    continue
                }
                // New extra plugins copy the current translate setting, the setExIntelConsumed
                // flag and the child cover adapter, so they behave like the main plugin from the
                // start.
                val plugin = LCComPlugin(it.context).apply {
                    onCreateView(LayoutInflater.from(it.context), it, index + 1)
                    addWindowObserver(pageLiveWindowObserver)
                    addObserver(playObserver)
                    setSupportSlide(true)
                    supportTranslate(supportTranslate)
                    setExIntelConsumed(isExIntelConsumed)
                    coverViewAdapter?.let { adapter ->
                        setAdapter(adapter)
                    }
                }
                otherPluginList.add(plugin)
            }
            when (maxSize) {
                0 -> {
                    initCastView()
                }

                1 -> {
                    val otherPlugin = otherPluginList[0]
                    initTwoCastView(otherPlugin)
                }

                2 -> {
                    val otherTwoPlugin = otherPluginList[0]
                    val otherThreePlugin = otherPluginList[1]
                    initThreeCastView(otherTwoPlugin, otherThreePlugin)
                }
            }
        }
    }

    // Starts each associated source on the extra plugin at the same index, then chooses the layout
    // from how many sources there are. Existing plugins are reused; only the missing ones are
    // created as part of the loop.
    private fun openCastWindow(parents: List<LCOpenRecordSource>) {
        windowGroup?.let {
            it.layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (otherPluginList.size >= parents.size) {
                for (index in parents.indices) {
                    val otherPlugin = otherPluginList[index]
                    otherPlugin.playOpenRecordStream(parents[index])
                }
                if (parents.isEmpty()) {
                    initCastView()
                } else if (parents.size == 1) {
                    val otherPlugin = otherPluginList[0]
                    initTwoCastView(otherPlugin)
                } else if (parents.size == 2) {
                    val otherTwoPlugin = otherPluginList[0]
                    val otherThreePlugin = otherPluginList[1]
                    initThreeCastView(otherTwoPlugin, otherThreePlugin)
                }
            } else {
                // A plugin is built only where none exists at the loop index, and added before the
                // source is started on the plugin at that index in otherPluginList.
                for (index in parents.indices) {
                    if (otherPluginList.size <= index) {
                        LCComPlugin(it.context).apply {
                            onCreateView(LayoutInflater.from(it.context), it, index + 1)
                            addWindowObserver(pageLiveWindowObserver)
                            addObserver(playObserver)
                            setSupportSlide(true)
                            supportTranslate(supportTranslate)
                            setExIntelConsumed(isExIntelConsumed)
                            coverViewAdapter?.let { adapter ->
                                setAdapter(adapter)
                            }
                        }.apply {
                            otherPluginList.add(this)
                        }
                    }
                    otherPluginList[index].playOpenRecordStream(parents[index])
                }
                if (parents.isEmpty()) {
                    initCastView()
                } else if (parents.size == 1) {
                    val otherPlugin = otherPluginList[0]
                    initTwoCastView(otherPlugin)
                } else if (parents.size == 2) {
                    val otherTwoPlugin = otherPluginList[0]
                    val otherThreePlugin = otherPluginList[1]
                    initThreeCastView(otherTwoPlugin, otherThreePlugin)
                }
            }
        }
    }

    // Only the first extra plugin stays in use; the later ones lose their source and leave the
    // player group. If a two-window layout is already shown it is only re-laid out with the stored
    // screen mode, and its views are not rebuilt.
    private fun initTwoCastView(otherPlugin: LCComPlugin) {
        LCLogger.d(TAG, "initTwoCastView  ${twoCastView}")
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                plugin.run {
                    openRecordSource = null
                    delFromPlayGroup()
                }
            }
        }
        if (twoCastView is LCTwoCastView) {
            screenType?.let { type ->
                twoCastView?.screenMode = type
            }
            twoCastView?.onWindowLayout()
            return
        }
        // The main plugin joins the shared group with true and the other with false. The group is
        // set up before the views are rebuilt.
        comPlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        // Inflating with attachToRoot true and then searching for the id returns the layout inside
        // the window group. The main window must be child 0 and the other child 1, because the
        // layout tells windows apart by that order.
        twoCastView =
            LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true)
                .findViewById<LCTwoCastView>(R.id.two_cast_view)!!.apply {
                    gradientColor?.let {
                        setGradientDrawableColor(it)
                    }
                    addView(comPlugin.playWindow!!, 0)
                    addView(otherPlugin.playWindow!!, 1)
                    addWindowChanged(onWindowChanged)
                    this.onQuaChanged = this@LCOpenMediaRecordPlugin.onQuaChanged
                    addSwapChanged(onSwapChanged)

                    setPipMode(isPip)
                    fillColor?.let {
                        setFillViewColor(it)
                    }
                }
    }

    // Same flow as initTwoCastView but for three windows: an existing three-window layout is only
    // re-laid out, otherwise all three plugins join the shared group and a new layout is inflated
    // with the main window added first.
    private fun initThreeCastView(twoPlugin: LCComPlugin, threePlugin: LCComPlugin) {
        LCLogger.d(TAG, "initThreeCastView  ${twoCastView}")
        if (twoCastView is LCThreeCastView) {
            screenType?.let { type ->
                twoCastView?.screenMode = type
            }
            twoCastView?.onWindowLayout()
            return
        }
        comPlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView =
            LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true)
                .findViewById<LCThreeCastView>(R.id.three_cast_view)!!.apply {
                    gradientColor?.let {
                        setGradientDrawableColor(it)
                    }
                    addView(comPlugin.playWindow!!)
                    addView(twoPlugin.playWindow!!)
                    addView(threePlugin.playWindow!!)
                    // rectifyWindow runs after all three windows are added so it sees the full set
                    // of children before the listeners and screen mode are applied.
                    rectifyWindow()
                    addWindowChanged(onWindowChanged)
                    this.onQuaChanged = this@LCOpenMediaRecordPlugin.onQuaChanged
                    addSwapChanged(onSwapChanged)
                    screenType?.let { type ->
                        screenMode = type
                    }
                    fillColor?.let {
                        setFillViewColor(it)
                    }
                }
    }

    // Returns to a single full-size main window. Extra plugins are always cleared and removed from
    // the player group, even when the view itself needs no rebuild.
    private fun initCastView() {
        otherPluginList.forEach {
            it.run {
                openRecordSource = null
                delFromPlayGroup()
            }
        }
        comPlugin.run {
            delFromPlayGroup()
        }
        // True when the main window's root view is already a direct child of the window group,
        // which is the case after an earlier initCastView with no multi-window layout built since.
        val ret = (comPlugin.playWindow?.rootView?.parent == windowGroup)
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:${ret}")
        // The single window is already attached, nothing to rebuild
        if (twoCastView == null && ret) {
            return
        }
        // The multi-window layout is emptied and dropped so the main window's root can be added
        // alone with MATCH_PARENT in both directions.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(
            4,
            TAG,
            "initCastView isVisible:${comPlugin.playWindow?.rootView?.visibility == View.VISIBLE}  width:${comPlugin.playWindow?.rootView?.width} height:${comPlugin.playWindow?.rootView?.height}"
        )
        comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
        windowGroup?.addView(
            comPlugin.playWindow?.rootView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    private var fillColor: Int? = null
    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    // The cid is mapped to a window by getPriorityWinId; if no extra plugin with that window id is
    // found, the call is dropped.
    override fun supportGestureZoom(cid: Int, support: Boolean) {
        val winId = getPriorityWinId(cid)
        if (comPlugin.winId != winId) {
            val plugin = otherPluginList.find {
                it.winId == winId
            }
            plugin?.supportGestureZoom(support)
        } else {
            comPlugin.supportGestureZoom(support)
        }
    }

    // Stops the extra plugins synchronously, clears their covers and sources, and empties the list
    // so the next multi-window setup creates new plugins. The main plugin only leaves the group
    // and keeps playing.
    private fun closeCastWindow() {
        twoCastView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.forEach {
            it.run {
                delFromPlayGroup()
                playStop(false, false)
                clearAdapter()
                openRecordSource = null
            }
        }
        comPlugin.run {
            delFromPlayGroup()
        }
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    // The layout is set up, and associated streams are started, before the main stream starts, so
    // all group members exist when the main plugin begins. A source with no associated channels
    // falls back to the single window.
    override fun playRecordStream(source: LCOpenRecordSource) {
        if (source.associcatChannels.isNotEmpty()) {
            openCastWindow(source.associcatChannels)
        } else {
            initCastView()
        }
        comPlugin.playOpenRecordStream(source)
    }

    // Returns the window of the extra plugin whose current source has the given cid, or the main
    // window when none matches. If several match, the last one in the list wins. This is how
    // cid-based calls such as zoom and expand find a window.
    private fun getPriorityWinId(cid: Int): Int {
        var winId = comPlugin.winId
        otherPluginList.forEach {
            val associcatChannel = it.openRecordSource?.cid == cid
            if (associcatChannel) {
                winId = it.winId
            }
        }
        return winId
    }

    // Only applies to a two-window layout; with three windows or a single window the call does
    // nothing.
    override fun setMainWindow(cid: Int) {
        (twoCastView as? LCTwoCastView)?.let {
            it.setPriorityWinId(getPriorityWinId(cid))
        }
    }

    override fun supportTranslate(support: Boolean) {
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it.supportTranslate(support)
        }
    }

    override fun setPlaySpeed(speed: Float) {
        comPlugin.setPlaySpeed(speed)
        otherPluginList.forEach {
            it.setPlaySpeed(speed)
        }
    }

    // With a multi-window layout present, the callback goes straight to it. It is also stored and
    // handed to the next two- or three-window layout that is built.
    override fun setSwapChangedListener(onSwapChanged: (curIds: List<Int>, oldIds: List<Int>) -> Unit) {
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    // Returns true when no multi-window layout exists; otherwise the layout decides.
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(event) ?: true
    }

    private var isExIntelConsumed = false
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    override fun pauseAsync() {
        comPlugin.pauseAsync()
        otherPluginList.forEach {
            it.pauseAsync()
        }
    }

    override fun resumeAsync() {
        successCount = 0
        comPlugin.resumeAsync()
        otherPluginList.forEach {
            it.resumeAsync()
        }
    }

    override fun continuePlay() {
        comPlugin.continuePlay()
        otherPluginList.forEach {
            it.continuePlay()
        }
    }

    override fun stopRecordStream(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
    }

    override fun seek(playTime: Int) {
        successCount = 0
        comPlugin.seekAsync(playTime.toLong())
        otherPluginList.forEach {
            it.seekAsync(playTime.toLong())
        }
    }

    // Only the main window id is given to the adapter. Any earlier cover is removed first, so
    // repeated calls replace the cover and do not stack covers.
    override fun <C : LCCoverViewAdapter<*>> setAdapter(coverViewAdapter: C) {
        playCover?.let { group ->
            //绑定播放器默认画面
            val cover = coverViewAdapter.getView(comPlugin.winId, null, group)
            group.removeAllViews()
            val param = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            cover?.let {
                it.layoutParams = param
            }
            group.addView(cover)
        }
    }

    // Stored here as well as set on the main plugin, so extra plugins created by createPairWindow
    // or openCastWindow also get it.
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<*>) {
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
    }

    override fun setWindowChangedListener(onWindowChanged: (ids: List<Int>, wins: List<Int>, isCenter: Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    // Shared by the play observer to combine events from all windows. Control calls that restart
    // playback, such as resume and seek, reset successCount so success is counted again.
    private var successCount = 0
    private var finishCount = 0

    // An extra window that cannot be found reports scale 1f, meaning no zoom.
    override fun getEZoomScale(cid: Int): Float {
        val winId = getPriorityWinId(cid)
        if (winId != comPlugin.winId) {
            return otherPluginList.find {
                it.winId == winId
            }?.getEZoomScale() ?: 1f
        } else {
            return comPlugin.getEZoomScale()
        }
    }

    override fun addRecordObserver(observer: LCOpenRecordObserver) {
        playObservers.add(observer)
    }

    override fun removeRecordObserver(observer: LCOpenRecordObserver) {
        playObservers.remove(observer)
    }

    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.add(observer)
    }

    override fun removeWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.remove(observer)
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(isEnable)
        }
        return comPlugin.setEnableHWDecode(isEnable)
    }

    override fun getPlaySource(): LCOpenRecordSource? {
        return comPlugin.openRecordSource
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.run {
            reverseQuadrant(toLeft, isAnimator)
        }
    }

    override fun getPlaySpeed(): Float {
        return comPlugin.getPlaySpeed()
    }

    override fun setQuadrant(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    override fun onQuaChanged(onQuaChanged: (qua: Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
        twoCastView?.let { it.onQuaChanged = onQuaChanged }
    }

    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    override fun recoverEZoom(cid: Int) {
        val winId = getPriorityWinId(cid)
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else {
            val plugin = otherPluginList.find {
                it.winId == winId
            }
            plugin?.recoverEZoom()
        }
    }

    // With associated channels the states of all plugins are merged by priority: any LOADING wins,
    // then any PLAYING, then any PAUSE, else STOPPED. For example, main PLAYING and one extra
    // LOADING gives LOADING.
    override fun getPlayState(): String {
        if (getAssocicatChannelsCount() == 0) {
            return comPlugin.getPlayState() ?: "STOPPED"
        } else {
            val plugins = arrayListOf<LCComPlugin>()
            plugins.add(comPlugin)
            plugins.addAll(otherPluginList)
            when {
                plugins.find { it.getPlayState() == "LOADING" } != null -> {
                    return "LOADING"
                }

                plugins.find { it.getPlayState() == "PLAYING" } != null -> {
                    return "PLAYING"
                }

                plugins.find { it.getPlayState() == "PAUSE" } != null -> {
                    return "PAUSE"
                }

                else -> {
                    return "STOPPED"
                }
            }
        }
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.supportWindowSwap = support
    }

    // Shows or hides only the small windows of the current layout. The fill view is dismissed
    // either way, and nothing happens in single-window mode.
    override fun showLittleScreen(isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(TAG, "displayPlayWindow isShow:${isShow} isAnimator:${isAnimator}")
        twoCastView?.run {
            smallWindows?.forEach {
                it.displayPlayWindow(
                    isShow,
                    isAnimator
                )
            }
        }
        twoCastView?.dismissFillView()
    }

    // The cid is turned into a window id first. Only a three-window layout supports expanding;
    // otherwise nothing happens.
    override fun expandWindow(cid: Int, isExpand: Boolean) {
        val winId = getPriorityWinId(cid)
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    // The number of associated channels on the main plugin's current source, or 0 when there is no
    // source. The counters compare against this value plus one for the main window.
    private fun getAssocicatChannelsCount(): Int {
        return comPlugin.openRecordSource?.associcatChannels?.size ?: 0
    }

    // Returns an empty string when there is no main source or the presenter returns null.
    override fun getCurrentStreamMode(): String {
        comPlugin.openRecordSource?.let {
            return comPlugin.presenter.getPlayLinkType(it.did, it.pid) ?: ""
        }
        return ""
    }

    // Teardown order: the cast windows are closed first, so extra plugins are stopped and leave
    // the group before the layout and every plugin are destroyed. Then all observers are dropped.
    override fun uninitPlayWindow() {
        val otherPlugins = ArrayList(otherPluginList)
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        otherPlugins.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        playObservers.clear()
        playWindowObservers.clear()
    }

    // Holds either the two-window or the three-window layout, or null in single-window mode. Code
    // that needs one kind casts with as? and does nothing for the other.
    internal var twoCastView: BaseMultiCastLayout? = null

    // Every extra plugin with a source takes a snapshot, but the result returned is only the main
    // plugin's. It is false when the main plugin has no source.
    override fun snapShot(isCallback: Boolean): Boolean {
        otherPluginList.forEach {
            val source = it.openRecordSource
            if (source != null) {
                source.run {
                    it.snapPic(configFilePath(did, cid), isCallback)
                }
            }
        }
        comPlugin.openRecordSource?.run {
            return comPlugin.snapPic(configFilePath(did, cid), isCallback)
        }
        return false
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
    }

    // Each plugin with a source records to the first two paths that configVideoPath returns for
    // its own device and channel. Extra plugins start before the main one.
    override fun startRecord() {
        otherPluginList.forEach {
            val source = it.openRecordSource
            if (source != null) {
                source.run {
                    val arr = configVideoPath(did, cid)
                    it.startRecord(arr[0], arr[1])
                }
            }
        }
        comPlugin.openRecordSource?.run {
            val arr = configVideoPath(did, cid)
            comPlugin.startRecord(arr[0], arr[1])
        }
    }

    override fun isRecording(): Boolean {
        return comPlugin.isRecording()
    }

    // Stops the extra plugins before the main one, the same order as startRecord.
    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    companion object {
        private const val TAG = "LCOpenMediaRecordPlugin---------------"
    }
}
