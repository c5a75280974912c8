/*
 * Coordinates live playback across one main LCLivePlugin and up to two extra plugins, one per
 * associated channel of an LCOpenLiveSource, and lays their windows out as a single, two-window or
 * three-window view. All players join one player group keyed by a random handle, and the layout is
 * rebuilt only when its kind changes. Every plugin reports to the shared playObserver, which
 * forwards events to registered LCOpenLiveObserver listeners, many of them filtered to the main
 * window id, and reports success only after every window has succeeded. Gestures reach
 * LCOpenGestureObserver listeners. onCreateView must run before playRtspReal, because all layout
 * work goes through windowGroup, and uninitPlayWindow tears everything down.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger
import kotlin.random.Random

/**
 * <p> 多窗口实时播放控制插件
 *
 */
class LCOpenMediaLivePlugin constructor(
    private val context: Context,
    private val configFilePath: (did: String, cid: Int) -> String = { _, _ -> "" },
    private val configVideoPath: (did: String, cid: Int) -> Array<String> = { _, _ -> arrayOf("", "") }
) : ILCOpenMediaLivePlugin {

    companion object {
        private const val TAG = "LCOpenMediaLivePlugin-------------"
    }

    // Seeded from the current time and created once, on first use; every addPlayerGroup call
    // reuses it, so the main and secondary players always join the same group for the life of this
    // instance.
    private val groupHandle by lazy {
        Random(System.currentTimeMillis()).nextLong()
    }

    // Receivers of playback events forwarded by playObserver; duplicates are kept and notified
    // once per entry; cleared by uninitPlayWindow.
    private val playObservers: ArrayList<LCOpenLiveObserver> = arrayListOf()

    // Current multi-window layout, either LCTwoCastView or LCThreeCastView, or null when the main
    // window sits directly in windowGroup. Its runtime type decides whether the init methods only
    // lay it out again or inflate a new one.
    internal var twoCastView: BaseMultiCastLayout? = null

    // Holder of all play windows, found in the layout inflated by onCreateView; while it is null
    // every layout step through ?. does nothing.
    private var windowGroup: ViewGroup? = null
    // Cover layer filled by setAdapter with a view for the main window id.
    private var playCover: ViewGroup? = null

    // Kept so that secondary plugins created later in openCastWindow start with the same setting
    // as the existing ones.
    private var isExIntelConsumed: Boolean = false

    // Passed to setRenderPrivateData on each secondary plugin every time openCastWindow starts it.
    private var isRenderPrivateDataEnabled = false

    // Secondary players: entry i plays associcatChannels[i] of the last source opened. Entries are
    // created on demand, reused on later calls and removed only by uninitPlayWindow.
    private val otherPluginList: ArrayList<LCLivePlugin> by lazy { arrayListOf() }

    // Attached to the main plugin and to every secondary plugin. It passes each window's gestures,
    // with that window's id, to the gesture observers (see LCOpenMediaLivePluginPageLiveWindowObserver).
    private val pageLiveWindowObserver by lazy {
        LCOpenMediaLivePluginPageLiveWindowObserver(this)
    }

    // Shared by the main and all secondary plugins, so winId tells which window an event came
    // from. Each callback calls super first and then forwards to playObservers, some only when
    // winId is the main window's.
    private val playObserver: LCLiveObserver = object : LCLiveObserver() {

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Loading of the main window starts the success count again from zero, so success has
            // to be earned by every window once more. A secondary window that starts later (it
            // waits for its surface) must not drop the successes already counted.
            twoCastView?.updatePlayStatus(false)
            if (livePlugin.winId == winId) {
                successCount = 0
                for (playObserver in playObservers) {
                    playObserver.onPlayLoading(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // In picture-in-picture mode a window that succeeds while shown small stops rendering
            // private data: the main plugin if it is the main window, otherwise each secondary
            // plugin in turn. The check runs inside the loop, so with no secondary plugin nothing
            // is switched off.
            for (otherPlugin in otherPluginList) {
                if (twoCastView?.isPipMode == true && twoCastView?.isSmallWindow(winId) == true) {
                    if (livePlugin.winId == winId) {
                        livePlugin.setRenderPrivateData(false)
                    } else {
                        otherPlugin.setRenderPrivateData(false)
                    }
                }
            }

            LCMediaLogger.log(
                Log.INFO,
                "LCOpenMediaLivePlugin",
                "onPlaySuccess updatePlayStatus winId:$winId  successCount:$successCount" +
                        " otherPluginList.size:${otherPluginList.size} "
            )
            // Success is reported once the count equals the number of windows. For example, a
            // source with two associated channels gives associcatChannelsCount 2, so the third
            // success calls updatePlayStatus(true) and observers get the main winId; a fourth
            // success does not match and fires nothing.
            successCount++
            if (successCount == associcatChannelsCount + 1) {
                twoCastView?.updatePlayStatus(true)
                for (playObserver in playObservers) {
                    playObserver.onPlaySuccess(livePlugin.winId)
                }
            }
        }

        // A failure in any window stops the main and all secondary players without waiting, and
        // observers get the main winId with code and type; info is not passed on.
        override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
            super.onPlayFailure(winId, code, type, info)
            twoCastView?.updatePlayStatus(false)
            livePlugin.playStopAsync(false, false)
            for (otherPlugin in otherPluginList) {
                otherPlugin.playStopAsync(false, false)
            }
            for (playObserver in playObservers) {
                playObserver.onPlayFailure(livePlugin.winId, code, type)
            }
        }

        // Only a stop of the main window resets the play status and reaches observers; stops of
        // secondary windows are only logged.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            LCMediaLogger.log(Log.INFO, "onPlayStop", "updatePlayStatus winId:$winId")
            if (winId == livePlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                for (playObserver in playObservers) {
                    playObserver.onPlayStop(winId)
                }
            }
        }

        // This callback and the unfiltered ones after it are forwarded for every window, so
        // observers must check winId themselves.
        override fun onSoundChanged(winId: Int, isSoundOpen: Boolean) {
            super.onSoundChanged(winId, isSoundOpen)
            for (playObserver in playObservers) {
                playObserver.onSoundChanged(winId, isSoundOpen)
            }
        }

        override fun onNetStatus(winId: Int, code: String?, status: Int) {
            super.onNetStatus(winId, code, status)
            for (playObserver in playObservers) {
                playObserver.onNetStatus(winId, code, status)
            }
        }

        override fun onReceiveData(winId: Int, dataType: Int) {
            super.onReceiveData(winId, dataType)
            for (playObserver in playObservers) {
                playObserver.onReceiveData(winId, dataType)
            }
        }

        override fun onIVSInfo(winId: Int, videoCodecType: Int) {
            super.onIVSInfo(winId, videoCodecType)
            for (playObserver in playObservers) {
                playObserver.onIVSInfo(winId, videoCodecType)
            }
        }

        override fun onAssistFrameInfo(winId: Int, frame: BaseFrame?) {
            super.onAssistFrameInfo(winId, frame)
            for (playObserver in playObservers) {
                playObserver.onAssistFrameInfo(winId, frame)
            }
        }

        override fun onPtzAngleChanged(
            winId: Int,
            typeofRotation: Int,
            horizontalAngle: Double,
            verticalAngle: Double
        ) {
            super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            for (playObserver in playObservers) {
                playObserver.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            for (playObserver in playObservers) {
                playObserver.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            for (playObserver in playObservers) {
                playObserver.onSnapPicSuccess(winId, filePath)
            }
        }

        // Snapshot failures are reported only for the main window, while snapshot success above is
        // forwarded for every window.
        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onSnapPicFail(winId)
                }
            }
        }

        // A recording success of the main window reaches observers as onRecordStart.
        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onRecordStart(winId)
                }
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            for (playObserver in playObservers) {
                playObserver.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onRecordFail(winId)
                }
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            for (playObserver in playObservers) {
                playObserver.onDevPasRetrievalStart(winId)
            }
        }

        override fun onStreamSourceSwitch(winId: Int) {
            super.onStreamSourceSwitch(winId)
            for (playObserver in playObservers) {
                playObserver.onStreamSourceSwitch(winId)
            }
        }

        // This callback and the three stream and resolution callbacks after it are forwarded only
        // for the main window.
        override fun onProgressStatus(winId: Int, logCode: String?) {
            super.onProgressStatus(winId, logCode)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onProgressStatus(winId, logCode)
                }
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logCode: String?) {
            super.onStreamLogInfo(winId, logCode)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onStreamLogInfo(winId, logCode)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, dataInfo: String?) {
            super.onDataAnalysis(winId, dataInfo)
            for (playObserver in playObservers) {
                playObserver.onDataAnalysis(winId, dataInfo)
            }
        }

        override fun onResolutionChanged(windId: Int, iWidth: Int, iHight: Int) {
            super.onResolutionChanged(windId, iWidth, iHight)
            if (windId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onResolutionChanged(windId, iWidth, iHight)
                }
            }
        }

        // IVS raw info is forwarded only for the main window, unlike onIVSInfo, which is forwarded
        // for all.
        override fun onIVSRawInfo(winId: Int, t: String?, ts: Long, pts: Long, duration: Long) {
            super.onIVSRawInfo(winId, t, ts, pts, duration)
            if (winId == livePlugin.winId) {
                for (playObserver in playObservers) {
                    playObserver.onIVSRawInfo(winId, t, ts, pts, duration)
                }
            }
        }
    }


    // Count of onPlaySuccess calls since the last onPlayLoading, across all windows.
    private var successCount = 0

    // Colors and screen mode are remembered so that a layout built later gets them too;
    // gradientColor comes from onCreateView.
    private var gradientColor: Int? = null
    private var fillColor: Int? = null
    private var screenType: Int? = null

    // Listeners held until a layout exists; each init method hands them to the new layout. Only
    // the last one set before that is kept.
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { _, _ -> }
    private var onQuaChanged: (Int) -> Unit = { }
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ -> }

    // Storing a null value clears the field but leaves the current view's callback in place; a
    // non-null value also goes to an existing three-window layout. initThreeCastView applies the
    // stored value to layouts built later.
    override var pointChanged: ((pointId: Int, rx: Float, ry: Float) -> Unit)? = null
        set(value) {
            field = value
            value ?: return
            (twoCastView as? LCThreeCastView)?.onPointChanged(value)
        }

    // Kept so that secondary plugins created later in openCastWindow get the same cover adapter.
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null


    // Reads 3 while no multi-window layout exists. The setter stores the value even without a
    // layout, so the next layout built starts in this mode.
    override var screenMode: Int
        get() = twoCastView?.screenMode ?: 3
        set(value) {
            twoCastView?.screenMode = value
            screenType = value
        }

    // Built on first use: the gesture observer is added, its view is inflated with index 0
    // (secondary plugins use index + 1), playObserver is added and sliding is enabled.
    private val livePlugin: LCLivePlugin by lazy {
        kotlin.run {
            LCLivePlugin(context).apply {
                // 添加窗口监听器。
                addWindowObserver(observer = pageLiveWindowObserver)
                // 加载播放控制页面。
                onCreateView(LayoutInflater.from(context), null, 0)
                // 添加回调。
                addObserver(playObserver)
                setSupportSlide(true)
            }
        }
    }

    // 主窗口播放源关联的通道数
    private val associcatChannelsCount: Int
        get() = (livePlugin.playSource as? LCOpenLiveSource)?.associcatChannels?.size ?: 0

    // Gesture listeners notified by clicks, double clicks and the slide methods.
    internal val mulPlayWindowObservers = arrayListOf<LCOpenGestureObserver>()

    // Switches back to showing the main window alone. Secondary plugins lose their source and
    // leave the group, and the main plugin leaves it too. If no multi-window layout exists and the
    // main root view is already a child of windowGroup, nothing else is done. Before onCreateView,
    // both sides of that comparison can be null, which also returns early.
    private fun initCastView() {
        kotlin.run {
            // 其它播放器重置播放和显示信息,删除播放窗口分组
            for (otherPlugin in otherPluginList) {
                otherPlugin.playSource = null
                otherPlugin.delFromPlayGroup()
            }

            // 删除播放窗口分组
            livePlugin.delFromPlayGroup()

            val ret = livePlugin.playWindow?.getRootView()?.parent == windowGroup
            LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
            if (twoCastView == null && ret) return

            // Everything is cleared before the main root view is added again at full size, so it
            // can never be added twice.
            windowGroup?.removeAllViews()
            twoCastView?.removeAllViews()
            twoCastView = null

            // Visibility and size are read only for the log line below.
            val isVisible = livePlugin.playWindow?.getRootView()?.let { it.visibility == View.VISIBLE }
            val width = livePlugin.playWindow?.getRootView()?.width
            val height = livePlugin.playWindow?.getRootView()?.height
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "initCastView isVisible:$isVisible  width:$width height:$height"
            )


            // Forced visible before it is added, because the root view could have been hidden
            // before.
            livePlugin.playWindow?.getRootView()?.visibility = View.VISIBLE
            when {
                windowGroup != null -> {
                    windowGroup?.addView(
                        livePlugin.playWindow?.getRootView(),
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
        }
    }

    // Shows the main window and one secondary window. Secondaries after the first lose their
    // source and leave the group. The main plugin joins with true and the other with false. An
    // existing two-window layout only gets the screen mode again and a new layout pass; any other
    // state inflates a new layout, attached to windowGroup.
    private fun initTwoCastView(otherPlugin: LCLivePlugin) {
        for ((index, plugin) in otherPluginList.withIndex()) {
            if (index > 0) {
                plugin.playSource = null
                plugin.delFromPlayGroup()
            }

        }
        livePlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        when {
            twoCastView is LCTwoCastView -> {
                screenType?.let {
                    twoCastView?.screenMode = it
                }
                (twoCastView as LCTwoCastView).onWindowLayout()
            }

            else -> {
                windowGroup?.removeAllViews()
                twoCastView?.removeAllViews()
                twoCastView = null
                // With attach set to true, inflate returns windowGroup, so the cast view is looked
                // up by id inside it.
                val view: View = LayoutInflater.from(context).inflate(
                    R.layout.play_page_two_window_layout,
                    windowGroup,
                    true
                ).findViewById(R.id.two_cast_view)!!
                val castView = view as LCTwoCastView
                gradientColor?.let {
                    castView.setGradientDrawableColor(it)
                }
                // Indices 0 and 1 place the main window first. Both plugins must already have a
                // play window, or the !! throws.
                castView.addView(livePlugin.playWindow!!, 0)
                castView.addView(otherPlugin.playWindow!!, 1)

                // Stored listeners are attached before the layout's own listeners below, so both
                // sets are called.
                castView.addWindowChanged(onWindowChanged)
                castView.onQuaChanged = onQuaChanged
                castView.addSwapChanged(onSwapChanged)
                screenType?.let {
                    castView.screenMode = it
                }
                fillColor?.let {
                    castView.setFillViewColor(it)
                }

                // Double clicks reach all gesture observers with the id of the window that was
                // clicked.
                castView.onDoubleClick = { doubleClickWinId ->
                    for (observer in mulPlayWindowObservers) {
                        observer.onDoubleClick(doubleClickWinId)
                    }
                }
                // After a swap, a window listed as small renders private data if its source's
                // targetDetectFrame is set, and a large window stops. Plugins whose source is not
                // an LCOpenLiveSource are left alone.
                castView.addSwapChanged { smallScreenWinIds, _ ->
                    val mainPlugin = livePlugin
                    val small = smallScreenWinIds.contains(mainPlugin.winId)
                    (mainPlugin.playSource as? LCOpenLiveSource)?.let { source ->
                        mainPlugin.setRenderPrivateData(if (small) source.targetDetectFrame else false)
                    }
                    otherPluginList.forEach { plugin ->
                        val pluginSmall = smallScreenWinIds.contains(plugin.winId)
                        (plugin.playSource as? LCOpenLiveSource)?.let { source ->
                            plugin.setRenderPrivateData(if (pluginSmall) source.targetDetectFrame else false)
                        }
                    }
                }
                // Here the rule is the other way round: a window listed as small while swap is
                // true stops rendering private data, and every other window follows its source's
                // targetDetectFrame. For example, the main window in the small list with swap
                // false keeps targetDetectFrame.
                castView.addWindowChanged { smallScreenWinIds, _, swap ->
                    val mainPlugin = livePlugin
                    val small = if (smallScreenWinIds.contains(mainPlugin.winId)) swap else false
                    (mainPlugin.playSource as? LCOpenLiveSource)?.let { source ->
                        mainPlugin.setRenderPrivateData(if (small) false else source.targetDetectFrame)
                    }
                    otherPluginList.forEach { plugin ->
                        val pluginSmall = if (smallScreenWinIds.contains(plugin.winId)) swap else false
                        (plugin.playSource as? LCOpenLiveSource)?.let { source ->
                            plugin.setRenderPrivateData(if (pluginSmall) false else source.targetDetectFrame)
                        }
                    }
                }
                twoCastView = castView
            }
        }
    }


    // Shows the main window and two secondary windows. An existing three-window layout only gets
    // the screen mode again and a new layout pass. Otherwise all three plugins join the group, the
    // three-window layout is inflated, the point view is linked and the windows are added in main,
    // two, three order.
    private fun initThreeCastView(
        twoPlugin: LCLivePlugin,
        threePlugin: LCLivePlugin
    ) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        when {
            twoCastView is LCThreeCastView -> {
                (twoCastView as? LCThreeCastView)?.let { threeCastView ->
                    screenType?.let {
                        twoCastView?.screenMode = it
                    }
                    threeCastView.onWindowLayout()
                }
            }

            else -> {
                livePlugin.addPlayerGroup(groupHandle, true)
                twoPlugin.addPlayerGroup(groupHandle, false)
                threePlugin.addPlayerGroup(groupHandle, false)
                windowGroup?.removeAllViews()
                twoCastView?.removeAllViews()
                twoCastView = null
                val view = LayoutInflater.from(context).inflate(
                    R.layout.play_page_three_window_layout,
                    windowGroup,
                    true
                )
                val pointView: LCPointToPointView = view.findViewById(R.id.ptp_view)!!
                val castView: LCThreeCastView = view.findViewById(R.id.three_cast_view)!!
                gradientColor?.let {
                    castView.setGradientDrawableColor(it)
                }
                castView.pointView = pointView
                castView.addView(livePlugin.playWindow!!)
                castView.addView(twoPlugin.playWindow!!)
                castView.addView(threePlugin.playWindow!!)
                // Run after all three windows are added, so it sees the full set.
                castView.rectifyWindow()
                castView.addWindowChanged(onWindowChanged)
                castView.onQuaChanged = onQuaChanged
                castView.addSwapChanged(onSwapChanged)
                // The stored point callback is applied here because the setter could only reach a
                // layout that already existed.
                pointChanged?.let {
                    castView.onPointChanged(it)
                }
                screenType?.let {
                    castView.screenMode = it
                }
                fillColor?.let {
                    castView.setFillViewColor(it)
                }
                twoCastView = castView
            }
        }
    }

    // Inflates this plugin's layout into container and attaches it. Views in any earlier
    // windowGroup are removed before the new one is stored. backgroundColor becomes the gradient
    // for layouts built later, and initCastView places the main window.
    override fun onCreateView(container: ViewGroup, backgroundColor: Int?) {
        container.run {
            val view = LayoutInflater.from(this@LCOpenMediaLivePlugin.context)
                .inflate(R.layout.open_media_live_layout, container, true)
            windowGroup?.removeAllViews()
            windowGroup = view.findViewById(R.id.page_play_layout)
            playCover = view.findViewById(R.id.cover_layout)
            gradientColor = backgroundColor
            initCastView()
        }
    }

    // Only a two-window layout has a priority window; the channel is mapped to a window id by
    // getPriorityWinId.
    override fun setMainWindow(cid: Int) {
        (twoCastView as? LCTwoCastView)?.setPriorityWinId(
            getPriorityWinId(cid)
        )
    }

    override fun setMargin(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        twoCastView?.setMargin(
            left,
            top,
            right,
            bottom
        )
    }

    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    // Cover adapter for each play window; it is also stored so that secondary plugins created
    // later get it.
    override fun setChildAdapter(adapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        coverViewAdapter = adapter
        livePlugin.setAdapter(adapter)
        otherPluginList.forEach {
            it.setAdapter(adapter)
        }
    }

    // Asks the adapter for a cover view for the main window id and replaces whatever playCover
    // showed. Before onCreateView, playCover is null and nothing happens.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(adapter: C) {
        playCover?.run {
            val view = adapter.getView(livePlugin.winId, null, this)
            removeAllViews()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view?.layoutParams = params
            addView(view)
        }
    }

    // Maps a channel id to a window id. It starts with the main window and takes the last
    // secondary plugin whose source cid matches. For example, if secondaries 0 and 1 both play cid
    // 2, the winId of secondary 1 is returned; with no match, the main window's.
    private fun getPriorityWinId(channelId: Int): Int {
        var priorityWinId = livePlugin.winId
        for (plugin in otherPluginList) {
            val ret = plugin.playSource?.cid == channelId
            if (ret) {
                priorityWinId = plugin.winId
            }
        }
        return priorityWinId
    }

    override fun setQuadrant(mQua: Int) {
        twoCastView?.setQua(mQua)
    }


    // With a layout present the callback goes straight to it; it is always stored, so a layout
    // built later gets it too.
    override fun onQuaChanged(onQuaChanged: (mQua: Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
        twoCastView?.onQuaChanged = onQuaChanged
    }


    // Same rule as onQuaChanged: attached to the current layout if there is one, and stored for the
    // next layout built.
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }


    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    // Cover layers of all windows are hidden while in picture-in-picture mode and shown again when
    // it ends.
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePlugin.playWindow?.getCoverLayout()?.visibility =
            if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        otherPluginList.forEach {
            it.playWindow?.getCoverLayout()?.visibility =
                if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        }

        twoCastView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    // Starts one secondary player per associated source and then picks a layout by their count:
    // none, one or two. With three or more sources no layout branch runs and the view stays as it
    // was. If windowGroup is null, nothing at all happens.
    private fun openCastWindow(associcatChannels: ArrayList<LCOpenLiveSource>) {
        windowGroup?.run {
            // 设置高度
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            associcatChannels.forEachIndexed { index, phoneSource ->
                val size = otherPluginList.size
                // A plugin is created only when none exists yet at this index. Creation mirrors
                // the main plugin's setup, and its view index is index + 1 because 0 belongs to
                // the main plugin.
                if (size <= index) {
                    // Safe to unwrap here because this block only runs inside windowGroup?.run.
                    val phonePlugin = LCLivePlugin(windowGroup!!.context)
                    phonePlugin.onCreateView(
                        LayoutInflater.from(
                            windowGroup!!.context
                        ), windowGroup, index + 1
                    )

                    phonePlugin.addWindowObserver(pageLiveWindowObserver)
                    phonePlugin.addObserver(playObserver)
                    phonePlugin.setSupportSlide(true)
                    coverViewAdapter?.run {
                        phonePlugin.setAdapter(this)
                    }
                    phonePlugin.setExIntelConsumed(
                        this@LCOpenMediaLivePlugin.isExIntelConsumed
                    )

                    // 播放RTSP
                    phonePlugin.playDeviceRTStream(phoneSource)
                    // On a new plugin, the render setting is applied after playback starts; a
                    // reused plugin below gets both settings before it plays.
                    phonePlugin.setRenderPrivateData(
                        this@LCOpenMediaLivePlugin.isRenderPrivateDataEnabled
                    )

                    otherPluginList.add(phonePlugin)
                } else {
                    otherPluginList[index]
                        .run {
                            setExIntelConsumed(
                                this@LCOpenMediaLivePlugin.isExIntelConsumed
                            )
                            setRenderPrivateData(
                                this@LCOpenMediaLivePlugin.isRenderPrivateDataEnabled
                            )
                            // 播放RTSP
                            playDeviceRTStream(phoneSource)
                        }
                }

            }

            when {
                // The layout is set up after all secondary players have started, so every plugin
                // already has its play window.
                associcatChannels.isEmpty() -> initCastView()
                associcatChannels.size == 1 -> initTwoCastView(otherPlugin = otherPluginList[0])
                associcatChannels.size == 2 -> initThreeCastView(
                    twoPlugin = otherPluginList[0],
                    threePlugin = otherPluginList[1]
                )
            }
        }
    }

    // Stops every secondary player without waiting, clears its adapter and source, and takes it
    // and the main plugin out of the group. The plugins stay in otherPluginList for reuse.
    @Deprecated("三目接入，方案调整，已弃用")
    private fun closeCastWindow() {
        twoCastView?.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        otherPluginList.forEach {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.playSource = null
        }
        livePlugin.delFromPlayGroup()
        twoCastView?.removeView()
    }

    // A null argument reuses the main plugin's current source. The layout and secondary players
    // are set up before the main stream starts. If there is still no source, the layout stays as
    // it is and the main plugin is asked to play null.
    override fun playRtspReal(channelPlaySource: LCOpenLiveSource?){
        val source = channelPlaySource ?: livePlugin.playSource as? LCOpenLiveSource
        source?.run {
            if (associcatChannels.isNotEmpty()) {
                openCastWindow(this.associcatChannels)
            } else initCastView()
        }
        livePlugin.playDeviceRTStream(source)
    }

    // Secondary players are stopped before the main one, all with the same keepLastPic.
    override fun stopRtspReal(keepLastPic: Boolean) {
        otherPluginList.forEach {
            it.playStop(keepLastPic)
        }
        livePlugin.playStop(keepLastPic)
    }

    override fun renderVideo(bEnable: Boolean) {
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
        livePlugin.renderVideo(bEnable)
    }

    override fun getPlaySource(): LCOpenLiveSource? {
        return livePlugin.playSource as? LCOpenLiveSource
    }

    // Without a multi-window layout every touch event counts as intercepted.
    override fun isIntercepted(ev: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(ev) ?: true
    }

    internal fun isMainTrackWindow(): Boolean {
        return livePlugin.isMainTrackWindow()
    }

    // Stored first so that secondary plugins created later get the same value.
    override fun setExIntelConsumed(consumed: Boolean) {
        this.isExIntelConsumed = consumed
        livePlugin.setExIntelConsumed(
            isExIntelConsumed
        )
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    // The channel is mapped to a window, and only that window's plugin gets the zoom setting; for
    // an unknown channel it is the main window.
    override fun supportGestureZoom(cid: Int, supportGestureZoom: Boolean) {
        val priorityWinId = getPriorityWinId(cid)
        if (livePlugin.winId == priorityWinId) {
            livePlugin.setOpenPTZ(supportGestureZoom)
        } else otherPluginList.firstOrNull { plugin ->
            plugin.winId == priorityWinId
        }?.setOpenPTZ(supportGestureZoom)
    }

    override fun recoverEZoom(cid: Int) {
        val priorityWinId = getPriorityWinId(cid)
        if (livePlugin.winId == priorityWinId) {
            livePlugin.recoverEZoom()
        } else {
            otherPluginList.firstOrNull {
                it.winId == priorityWinId
            }?.recoverEZoom()
        }
    }

    override fun setSupportWindowSwap(isSupportWindowSwap: Boolean) {
        twoCastView?.supportWindowSwap = isSupportWindowSwap
    }

    // Resets electronic zoom on every window, unlike recoverEZoom, which resets only one channel's
    // window.
    override fun recoverEZooms() {
        livePlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    // Audio control goes to the main window only.
    override fun playAudio(enable: Boolean): Boolean {
        return livePlugin.playAudio(enable)
    }

    override fun stopAudio(enable: Boolean): Boolean {
        return livePlugin.stopAudio(enable)
    }

    // Each secondary window with a source is captured to the path from configFilePath, and their
    // results are ignored. The return value is the main window's result, or false when it has no
    // source.
    override fun snapShot(enable: Boolean): Boolean {
        otherPluginList.forEach {
            val source = it.playSource
            if (source != null) {
                it.snapPic(configFilePath(source.did, source.cid), enable)
            }
        }
        val source = livePlugin.playSource
        return if (source != null) livePlugin.snapPic(
            configFilePath(source.did, source.cid), enable
        ) else false
    }

    override fun isRecording(): Boolean = livePlugin.isRecording()

    // Paths come from configVideoPath by device and channel. The default returns two empty
    // strings, and a replacement must return at least two entries, or the index 1 lookup throws.
    override fun startRecord() {
        otherPluginList.forEach {
            val source = it.playSource
            if (source != null) {
                val paths = configVideoPath(source.did, source.cid)
                it.startRecord(paths[0], paths[1])
            }
        }
        val source = livePlugin.playSource
        if (source != null) {
            val paths = configVideoPath(source.did, source.cid)
            livePlugin.startRecord(paths[0], paths[1])
        }
    }

    // Stops recording on the secondary windows first, then on the main one.
    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        livePlugin.stopRecord()
    }

    // Every window gets the same setting; only the main window's result is returned.
    override fun setEnableHWDecode(enable: Boolean): Boolean {
        otherPluginList.forEach(){
            it.setEnableHWDecode(enable)
        }
        return livePlugin.setEnableHWDecode(enable)
    }

    override fun getPlayState(): String {
        return livePlugin.getPlayState() ?: "STOPPED"
    }

    // A channel mapped to a secondary window that can no longer be found reads as scale 1.
    override fun getEZoomScale(cid: Int): Float {
        val priorityWinId = getPriorityWinId(cid)
        return if (priorityWinId != livePlugin.winId) {
            otherPluginList.firstOrNull {
                it.winId == priorityWinId
            }?.getEZoomScale() ?: 1f
        } else livePlugin.getEZoomScale()
    }

    // Only a three-window layout has a point view. Turning it on also resets electronic zoom on
    // all windows.
    override fun setWatchPoint(enable: Boolean) {
        (twoCastView as? LCThreeCastView)?.run {
            openPointView(enable)
            if (enable) {
                livePlugin.recoverEZoom()
                otherPluginList.forEach {
                    it.recoverEZoom()
                }
            }
        }
    }

    // Passes enable, trackType and trackMode to the main plugin.
    internal fun setMutiWindowAutoTrackEnable(
        winId: Int,
        enable: Boolean,
        trackType: Int,
        trackMode: Int
    ) {
        livePlugin.setMutiWindowAutoTrackEnable(
            enable,
            trackType,
            trackMode
        )
    }

    // The auto-track methods from here on all act on the main plugin alone.
    internal fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    internal fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    internal fun setPickRegion(
        rx: Int, ry: Int, rw: Int, rh: Int
    ) {
        livePlugin.setPickRegion(rx, ry, rw, rh)
    }


    internal fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    internal fun setChildTrackWindow() {
        livePlugin.setChildTrackWindow()
    }

    internal fun setMainTrackWindow() {
        livePlugin.setMainTrackWindow()
    }

    // The child view is opened by the main plugin in container and returned to the caller; it is
    // null while the main window does not exist.
    internal fun openChildView(
        container: ViewGroup,
        mAdapter: CoverViewAdapter<*>?,
        childWindowListener: LCChildWindowListener
    ): View? = livePlugin.openChildView(container, mAdapter, childWindowListener)


    // Adding the same observer twice makes it receive each event twice; removal drops one entry at
    // a time.
    override fun addLiveObserver(observer: LCOpenLiveObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        mulPlayWindowObservers.add(observer)
    }

    override fun removeLiveObserver(observer: LCOpenLiveObserver) {
        playObservers.remove(observer)
    }

    override fun removeWindowObserver(observer: LCOpenGestureObserver) {
        mulPlayWindowObservers.remove(observer)
    }

    // Slides the main window in from one width to the right for the next page, or from the left
    // otherwise, over 150 ms. Without a play window, width falls back to 0 and nothing visibly
    // moves.
    internal fun slidePageAnimation(isNextPage: Boolean) {
        val width = livePlugin.playWindow?.getRootView()?.width?.toFloat()
        val translateAnimation = TranslateAnimation(
            if (isNextPage) width ?: .0f else -(width ?: .0f), 0f, 0f, 0f
        )
        translateAnimation.duration = 150
        livePlugin.playWindow?.getRootView()?.startAnimation(translateAnimation)
    }

    // Swipes made by code are sent to every gesture observer with window id 0.
    internal fun slideUpPage() {
        for (item in mulPlayWindowObservers){
            item.onUpSwipe(0)
        }
    }

    internal fun slideDownPage(){
        for (item in mulPlayWindowObservers){
            item.onDownSwipe(0)
        }
    }

    internal fun slideLastPage(){
        for (item in mulPlayWindowObservers){
            item.onLeftSwipe(0)
        }
    }

    internal fun slideNextPage(){
        for (item in mulPlayWindowObservers){
            item.onRightSwipe(0)
        }
    }

    // Shows or hides every small window, then dismisses the fill view. Without a layout, nothing
    // happens.
    override fun showLittleScreen(show: Boolean, fromLeft: Boolean) {
        twoCastView?.smallWindows?.forEach {
            it.displayPlayWindow(show, fromLeft)
        }
        twoCastView?.dismissFillView()
    }

    /**
     * 窗口放大
     *
     * @param channelId 通道
     */
    override fun expandWindow(channelId: Int, isHalf: Boolean) {
        // The channel is mapped to a window id first; only a three-window layout can expand it.
        val expandWinId = getPriorityWinId(channelId)
        (twoCastView as? LCThreeCastView)?.expandWindow(expandWinId, isHalf)
    }

    /**
     * 调整窗口
     *
     */
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        // For the three-window layout, the windows are rectified first and then laid out again;
        // other layouts are only laid out again.
        twoCastView?.onWindowLayout()
    }

    // Returns the main stream's link type from the presenter, or an empty string when there is no
    // source or no link type.
    override fun getCurrentStreamMode(): String {
        livePlugin.playSource?.run {
            val currentStreamMode = livePlugin.presenter.getPlayLinkType(did, pid)
            if (!currentStreamMode.isNullOrEmpty()) {
                return currentStreamMode
            }
        }
        return ""
    }


    // Destroys the layout and every secondary plugin, then the main plugin. Clearing the list
    // means the next openCastWindow creates new secondary plugins, and all observers are dropped.
    override fun uninitPlayWindow() {
        twoCastView?.onDestroy()
        for (plugin in otherPluginList){
            plugin.onDestroy()
        }
        otherPluginList.clear()
        livePlugin.onDestroy()
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }


}
