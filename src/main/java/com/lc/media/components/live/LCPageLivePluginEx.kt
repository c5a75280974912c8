/*
 * Shows one main live stream together with the associated channels of its source, and pages
 * through a list of sources by swiping. A lazily created main LCLivePlugin always exists.
 * otherPluginList gains one plugin per associated channel when needed, and openCastWindow builds a
 * one-, two- or three-window layout from the channel count. PagePlayerManagerImpl holds the
 * ordered source list and the page position, which prepareLiveSource and the slide methods read
 * and move. Player callbacks from every plugin pass through playObserver to the registered
 * LCLiveObserver list, and window gestures pass through pageLiveWindowObserver to the
 * LCMulPlayWindowObserver list. onCastCreateView has to run first, because layouts are built only
 * once windowGroup is set.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.live.manager.PagePlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 * replaceCoverPath builds the file path for an associated window from the main path and that
 * window's id. The default removes every ".jpg" and ".mp4" in the path and appends "_" plus the
 * id, so ("/d/snap.jpg", 2) gives "/d/snap_2". snapPic and startRecord use it so that each
 * associated window writes its own file.
 */
internal class LCPageLivePluginEx(
    private val context: Context,
    private val replaceCoverPath: (String, Int) -> String = { path, winId ->
        "${(path.replace(".jpg", "").replace(".mp4", ""))}_${winId}"
    }
) : ILCPageLivePluginEx {

    companion object {
        private const val MAX_PLAYER_SIZE = 128
        /**
         * This is the debounce interval in milliseconds for page slides. slideLastPage and
         * slideNextPage ignore a second slide that arrives within 500 ms of the last accepted one.
         */
        private const val SLIDE_DUTION = 500
        private const val TAG = "LCPageLivePluginEx-------------"
    }

    // The property has no backing field. Setting it while no cast view exists has no effect, and
    // reading it then returns 3.
    override var screenMode: Int
        set(value) {
            twoCastView?.screenMode = value
        }
        get() = twoCastView?.screenMode ?: 3

    // The callback is stored as well as forwarded, so initThreeCastView can hand it to a
    // three-window view that is built later. Only an LCThreeCastView receives it.
    override var pointChanged: ((Int, Float, Float) -> Unit)? = null
        set(value) {
            field = value
            if (value != null) {
                (twoCastView as? LCThreeCastView)?.onPointChanged(value)
            }
        }

    // This is the current multi-window layout (two- or three-window), or null while only the main
    // window is shown. Each init*CastView method replaces it, and initCastView resets it to null.
    internal var twoCastView: BaseMultiCastLayout? = null

    // This works only with the three-window layout and returns at once otherwise. Opening the
    // point view also resets electronic zoom on the main plugin and on every associated plugin.
    override fun setP2PSwitch(isOpen: Boolean) {
        val threeCastView = twoCastView as? LCThreeCastView ?: return
        threeCastView.openPointView(isOpen)
        if (isOpen) {
            livePlugin.recoverEZoom()
            otherPluginList.forEach {
                it.recoverEZoom()
            }
        }
    }

    // The page shows one logical window at a time, so the selected id is fixed at 0 and the count
    // at 1.
    override val selectWinId: Int
        get() = 0
    override val windowCount: Int
        get() = 1
    // Holds the plugins for associated channels, in channel order. openCastWindow reuses an entry
    // at the same index instead of creating a new one, so an entry keeps its window and observers
    // across pages.
    private val otherPluginList by lazy { arrayListOf<LCLivePlugin>() }
    // These are the external listeners. playObserver relays plugin callbacks to them, and
    // onDestroy clears them.
    private val playObservers = ArrayList<LCLiveObserver>()

    // Registered on the main plugin and on each associated plugin. Some callbacks are relayed for
    // every window id, and others only when the id matches the main plugin's window.
    private val playObserver = object : LCLiveObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // A new loading phase restarts the count of successful windows that onPlaySuccess uses
            // to decide when the whole page is playing.
            successCount = 0
            twoCastView?.updatePlayStatus(false)
            if (livePlugin.getWinId() == winId) {
                for (observer in playObservers) {
                    observer.onPlayLoading(winId)
                }
            }
        }

        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            if (livePlugin.getWinId() == winId) {
                for (observer in playObservers) {
                    observer.onPrepareSuccess(winId)
                }
            }
        }

        // Network status is relayed for every window, main or associated, without filtering on the
        // window id.
        override fun onNetStatus(winId: Int, context: String?, status: Int) {
            super.onNetStatus(winId, context, status)
            for (observer in playObservers) {
                observer.onNetStatus(winId, context, status)
            }
        }

        override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, frameInfo)
            for (observer in playObservers) {
                observer.onAssistFrameInfo(winId, frameInfo)
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // The small-window check runs once per associated plugin. In picture-in-picture mode,
            // private-data rendering is turned off for whichever plugin owns a small window that
            // has just started. With an empty otherPluginList the block never runs.
            otherPluginList.forEach {
                if (twoCastView?.isPipMode == true) {
                    if (twoCastView?.isSmallWindow(winId) == true) {
                        if (livePlugin.getWinId() == winId) {
                            livePlugin.setRenderPrivateData(false)
                        } else if (it.getWinId() == winId) {
                            it.setRenderPrivateData(false)
                        }
                    }
                }
            }

            LCMediaLogger.log(
                Log.INFO,
                "$TAG",
                "onPlaySuccess updatePlayStatus winId:$winId  successCount:$successCount otherPluginList.size:${otherPluginList.size} "
            )
            // Every window's success counts, including repeated ones. With two associated
            // channels, the third success makes the count equal 2 + 1, so the play status is set
            // and observers get the main window id. A fourth success does not trigger the
            // notification again.
            successCount++
            // the main window and every associated channel have started playing
            if (successCount == associcatChannelsCount + 1) {
                twoCastView?.updatePlayStatus(true)
                for (observer in playObservers) {
                    observer.onPlaySuccess(livePlugin.getWinId())
                }
            }
        }

        // Record failures, network loss, progress, stream info and similar events are relayed only
        // for the main window. The equivalents from associated windows are dropped here.
        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onRecordFail(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onPtzAngleChanged(
            winId: Int,
            typeofRotation: Int,
            horizontalAngle: Double,
            verticalAngle: Double
        ) {
            super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            for (observer in playObservers) {
                observer.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            for (observer in playObservers) {
                observer.onReceiveData(winId, len)
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            for (observer in playObservers) {
                observer.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onRecordSuccess(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            for (observer in playObservers) {
                observer.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            for (observer in playObservers) {
                observer.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            for (observer in playObservers) {
                observer.onDevPasRetrievalStart(winId)
            }
        }


        // A failure in any window stops the main plugin and all associated plugins, so the page
        // never plays partly. Observers are then told about the failure under the main window id,
        // not the id that failed.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            twoCastView?.updatePlayStatus(false)
            livePlugin.playStopAsync(false, false)
            otherPluginList.forEach {
                it.playStopAsync(false, false)
            }
            for (observer in playObservers) {
                observer.onPlayFailure(livePlugin.getWinId(), code, info)
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            for (observer in playObservers) {
                observer.onIVSInfo(winId, ivsDirection)
            }
        }

        // Every window logs its stop, but only the main window's stop clears the play status and
        // reaches the observers.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            LCMediaLogger.log(
                Log.INFO,
                "onPlayStop",
                "updatePlayStatus winId:$winId"
            )
            if (winId == livePlugin.getWinId()) {
                twoCastView?.updatePlayStatus(false)
                for (observer in playObservers) {
                    observer.onPlayStop(winId)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            for (observer in playObservers) {
                observer.onDataAnalysis(winId, data)
            }
        }

        override fun onStreamSourceSwitch(winId: Int) {
            super.onStreamSourceSwitch(winId)
            for (observer in playObservers) {
                observer.onStreamSourceSwitch(winId)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            for (observer in playObservers) {
                observer.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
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
            if (winId == livePlugin.getWinId()) {
                for (observer in playObservers) {
                    observer.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

    }

    // Holds the ordered source list and the current page start index. Paging, prepareLiveSource,
    // addLiveSource(s), removePlayWindow and onDestroy all use this single instance.
    private val playerManager by lazy {
        PagePlayerManagerImpl()
    }

    // This is the time of the last accepted slide, in milliseconds, read by the debounce in
    // slideLastPage and slideNextPage.
    private var slideStartTime = 0L

    // The flag is cached so that associated plugins created later in openCastWindow get the same
    // setting as the existing ones.
    private var isExIntelConsumed = false
    // Inflates the page container and keeps its inner group as windowGroup. It stores
    // gradientColor before any multi-window view can be built, and then resets to the
    // single-window layout.
    override fun onCastCreateView(container: ViewGroup?, gradientColor: Int?, winId: Int): View {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_window_layout, container, false)
        windowGroup = rootView.findViewById(R.id.page_play_layout)
        this.gradientColor = gradientColor
        initCastView()
        return rootView
    }

    // Goes back to the single-window layout by detaching associated plugins, with their sources
    // cleared, and the main plugin from the play group. The first access to livePlugin here
    // creates the main plugin.
    private fun initCastView() {
        otherPluginList.forEach {
            it.playSource = null
            it.delFromPlayGroup()
        }
        livePlugin.delFromPlayGroup()
        // If no multi-window view exists and the main window is already a child of windowGroup,
        // the layout is already single-window and nothing is rebuilt.
        val isAttached = livePlugin.playWindow?.getRootView()?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$isAttached")
        if (twoCastView == null && isAttached) {
            return
        }
        // Both containers are emptied before the main window is added back, so an old cast view
        // does not keep a reference to the main window's root view as a child.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "initCastView isVisible:${livePlugin.playWindow?.getRootView()?.let { it.visibility == View.VISIBLE }}" +
                    "  width:${livePlugin.playWindow?.getRootView()?.width}" +
                    " height:${livePlugin.playWindow?.getRootView()?.height}"
        )
        // The window is forced visible before it is re-added full size.
        livePlugin.playWindow?.getRootView()?.visibility = View.VISIBLE
        windowGroup?.addView(
            livePlugin.playWindow?.getRootView(),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    // Builds or refreshes the layout for one associated channel. Plugins after the first lose
    // their source and group membership, and the main plugin and this plugin join the shared group
    // handle, the main one with true and the other with false.
    private fun initTwoCastView(otherPlugin: LCLivePlugin) {
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                plugin.playSource = null
                plugin.delFromPlayGroup()
            }
        }
        livePlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        val currentView = twoCastView
        // An existing two-window view only needs a new layout. This relies on openCastWindow
        // passing the same otherPluginList[0] object, whose window is already in the view.
        if (currentView is LCTwoCastView) {
            currentView.onWindowLayout()
            return
        }
        // Switching from another layout clears windowGroup and the old cast view before the
        // two-window layout is inflated directly into windowGroup.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        val castView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_two_window_layout, windowGroup, true)
            .findViewById<LCTwoCastView>(R.id.two_cast_view)!!
        gradientColor?.let {
            castView.setGradientDrawableColor(it)
        }
        // The main window is added at index 0 and the associated window at index 1. The non-null
        // assertions need both plugins to have created their views already.
        castView.addView(livePlugin.playWindow!!, 0)
        castView.addView(otherPlugin.playWindow!!, 1)
        // The listeners stored through the public setters are attached first. Then the cached fill
        // colour and the double-click relay to mulPlayWindowObservers are set.
        castView.addWindowChanged(onWindowChanged)
        castView.onQuaChanged = onQuaChanged
        castView.addSwapChanged(onSwapChanged)
        fillColor?.let {
            castView.setFillViewColor(it)
        }
        castView.onDoubleClick = { winId ->
            for (observer in mulPlayWindowObservers) {
                observer.onDoubleClick(winId)
            }
        }
        // After a swap, each window listed as small gets private-data rendering only if its source
        // is an LCLiveSource that supports bounding boxes, and every other window gets it turned
        // off. Plugins whose source is not an LCLiveSource are left unchanged.
        castView.addSwapChanged { small, _ ->
            val isSmall = small.contains(livePlugin.getWinId())
            (livePlugin.playSource as? LCLiveSource)?.let {
                livePlugin.setRenderPrivateData(if (isSmall) it.isSupportBoundingBox() else false)
            }
            for (plugin in otherPluginList) {
                val isPluginSmall = small.contains(plugin.getWinId())
                (plugin.playSource as? LCLiveSource)?.let {
                    plugin.setRenderPrivateData(if (isPluginSmall) it.isSupportBoundingBox() else false)
                }
            }
        }
        // When isChanged is true, the windows listed as small have private-data rendering turned
        // off. All other windows, and every window when isChanged is false, follow their source's
        // bounding-box support.
        castView.addWindowChanged { small, _, isChanged ->
            val hideData = small.contains(livePlugin.getWinId()) && isChanged
            (livePlugin.playSource as? LCLiveSource)?.let {
                livePlugin.setRenderPrivateData(if (!hideData) it.isSupportBoundingBox() else false)
            }
            for (plugin in otherPluginList) {
                val hidePluginData = small.contains(plugin.getWinId()) && isChanged
                (plugin.playSource as? LCLiveSource)?.let {
                    plugin.setRenderPrivateData(if (!hidePluginData) it.isSupportBoundingBox() else false)
                }
            }
        }
        twoCastView = castView
    }

    // Builds or refreshes the layout for two associated channels. Unlike initTwoCastView, group
    // membership is set only when the view is rebuilt, not when an existing three-window view is
    // reused.
    private fun initThreeCastView(twoPlugin: LCLivePlugin, threePlugin: LCLivePlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            (twoCastView as? LCThreeCastView)?.onWindowLayout()
            return
        }
        livePlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_three_window_layout, windowGroup, true)
        val ptpView = rootView.findViewById<LCPointToPointView>(R.id.ptp_view)
        val castView = rootView.findViewById<LCThreeCastView>(R.id.three_cast_view)!!
        gradientColor?.let {
            castView.setGradientDrawableColor(it)
        }
        // The point-to-point view has to be linked before windows are added, so openPointView and
        // onPointChanged have a target. rectifyWindow runs once all three windows are in place.
        castView.pointView = ptpView
        castView.addView(livePlugin.playWindow!!)
        castView.addView(twoPlugin.playWindow!!)
        castView.addView(threePlugin.playWindow!!)
        castView.rectifyWindow()
        castView.addWindowChanged(onWindowChanged)
        castView.onQuaChanged = onQuaChanged
        castView.addSwapChanged(onSwapChanged)
        // A point callback that was set before this view existed is replayed here.
        pointChanged?.let {
            castView.onPointChanged(it)
        }
        fillColor?.let {
            castView.setFillViewColor(it)
        }
        twoCastView = castView
    }


    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    // Colours are cached because the cast views are rebuilt. gradientColor comes from
    // onCastCreateView, and fillColor from setFillViewColor.
    private var gradientColor: Int? = null
    private var fillColor: Int? = null

    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    // The adapter is stored so that associated plugins created later in openCastWindow receive it
    // as well as the current ones.
    fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        this.coverViewAdapter = coverViewAdapter
        livePlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach {
            it.setAdapter(coverViewAdapter)
        }
    }

    // If a cast view exists, the listener is added to it directly. It is always stored, so views
    // built later get it too.
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    // This follows the same rule as setSwapChangedListener: it is always stored.
    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
        twoCastView?.onQuaChanged = onQuaChanged
    }

    // Like the swap listener, this is stored for views built later and added to the current view
    // at once.
    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    // This is false while no multi-window view exists.
    val pipMode: Boolean
        get() {
            return twoCastView?.isPipMode ?: false
        }


    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    // Finds the window showing the channel with this cid, falling back to the main window. If
    // several associated plugins match, the last one in the list wins, and for an unknown cid the
    // main window's id is returned.
    private fun getPriorityWinId(cid: Int): Int {
        var winId = livePlugin.getWinId()
        otherPluginList.forEach {
            if (it.playSource?.getCid() == cid) {
                winId = it.getWinId()
            }
        }
        return winId
    }

    fun setPipMode(isPip: Boolean, priorityCid: Int) {
        twoCastView?.setPipMode(isPip, getPriorityWinId(priorityCid))
    }

    fun setPipMode(isPip: Boolean) {
        twoCastView?.setPipMode(isPip)
    }

    // In picture-in-picture mode every cover layout, main and associated, is hidden, and it is
    // shown again on return. The cast view is told afterwards.
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePlugin.playWindow?.getCoverLayout()?.apply {
            this.visibility = if (isInPictureInPictureMode) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        otherPluginList.forEach {
            it.playWindow?.getCoverLayout()?.apply {
                this.visibility = if (isInPictureInPictureMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
        twoCastView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    @Deprecated(message = "三目接入，方案调整，已弃用")
    private fun closeCastWindow() {
        twoCastView?.getLayoutParams()?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.forEach {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.playSource = null
        }
        livePlugin.delFromPlayGroup()
        twoCastView?.removeView()
    }

    // winId is not used: every plugin is stopped and all sources are cleared. Only the main
    // plugin's source is removed from playerManager, and associated sources are simply detached.
    override fun removePlayWindow(winId: Int) {
        playStop()
        livePlugin.playSource?.let {
            playerManager.removePlayer(it)
        }
        livePlugin.playSource = null
        otherPluginList.forEach {
            it.playSource = null
        }
        twoCastView?.removeView()
    }

    // 当前页码
    private val curPageIndex: Int
        get() {
            // The page number is derived by playerManager from the main window position plus one.
            // The slide methods treat it as 1-based, between 1 and totalPages.
            return playerManager.getCurPages(true, livePlugin.winPos + 1)
        }

    // 总页码
    private val totalPages: Int
        get() {
            // With one window per page, the page count equals the number of entries in
            // playerManager, null padding included.
            return playerManager.getPlayerSize()
        }

    // winId is ignored, and the main plugin's state string is returned.
    override fun getPlayState(winId: Int): String? {
        return livePlugin.getPlayState();
    }

    // This is how many associated channels the main source declares. It is 0 when the source is
    // not an LCLiveSource or its list is null. onPlaySuccess compares against this count plus one.
    private val associcatChannelsCount: Int
        get() {
            if (livePlugin.playSource is LCLiveSource) {
                (livePlugin.playSource as LCLiveSource).getAssocicatChannels()?.apply {
                    return this.size
                }
            }
            return 0
        }

    // Counts successful window starts since the last loading event.
    private var successCount = 0

    // A source already in the list has its old slot passed to editPlayer with null, and is then
    // appended again at the end instead of being kept in place.
    override fun addLiveSource(realSource: LCRealSource) {
        val realSourceIndexInList = playerManager.containsPlayer(realSource)
        if (realSourceIndexInList == -1) {
            playerManager.addPlayer(realSource)
        } else {
            playerManager.editPlayer(realSourceIndexInList, null)
            playerManager.addPlayer(realSource)
        }
    }

    // Replaces the whole list and stops the main plugin without keeping the last frame. Only the
    // source at position index is prepared into window 0, and every source is still added for
    // paging.
    override fun addLiveSources(soureList: List<LCRealSource>, index: Int) {
        playerManager.clearPlayers()
        if (livePlugin.playSource != null) {
            livePlugin.playStop(false);
            livePlugin.playSource = null
        }
        // The page index given to playerManager is 1-based, while startIndex is 0-based. With
        // index 2 and five sources, pageStartIndex is 3, startIndex is 2, and only soureList[2] is
        // prepared. An index outside the list prepares nothing.
        var pageStartIndex = index + 1
        playerManager.initPageIndexOfSplitState(pageStartIndex)
        val startIndex = pageStartIndex - 1

        for (i in 0 until soureList.size) {
            playerManager.addPlayer(soureList[i])
            if (startIndex <= i && i <= startIndex) {
                soureList[i]?.let {
                    prepareLiveSource(0, it)
                }
            }
        }
    }

    // Places the source at playerManager's current start index and then starts it on the main
    // plugin. winId is ignored. Any earlier slot that holds the same source is cleared first.
    override fun prepareLiveSource(winId: Int, realSource: LCRealSource) {
        val writePointIndex = playerManager.getStartIndex()
        val realSourceIndexInList = playerManager.containsPlayer(realSource)
        if (realSourceIndexInList != -1) {
            playerManager.editPlayer(
                index = realSourceIndexInList,
                player = null
            )
        }
        // When the write index is past the end, the list is padded with nulls. With size 2 and
        // start index 4, offset is 3, so null, null and the source land at positions 2, 3 and 4.
        if (writePointIndex >= playerManager.getPlayerSize()) {
            val offset = writePointIndex - playerManager.getPlayerSize() + 1
            for (i in 0 until offset) {
                if (i == (offset - 1)) {
                    playerManager.addPlayer(
                        player = realSource
                    )
                } else {
                    playerManager.addPlayer(
                        player = null
                    )
                }
            }
        } else {
            playerManager.editPlayer(
                index = writePointIndex,
                player = realSource
            )
        }
        // The main plugin's source has to be set before openCastWindow. The layouts rely on group
        // membership and window ids, and prepareLiveSource comes last, once the windows are laid
        // out.
        livePlugin.playSource = realSource

        (realSource as? LCLiveSource)?.let {
            openCastWindow(it.getAssocicatChannels())
        }
        livePlugin.prepareLiveSource(realSource)
    }

    // Set by onCastCreateView. While it is null, openCastWindow does nothing and initCastView adds
    // no view.
    private var windowGroup: ViewGroup? = null

    // Gives each associated channel a plugin, creating one only when the list is shorter than the
    // channel count, and then picks the layout.
    private fun openCastWindow(associcatChannels: ArrayList<LCLiveSource>) {
        windowGroup?.let {
            it.getLayoutParams()?.height = ViewGroup.LayoutParams.MATCH_PARENT
            for (i in 0 until associcatChannels.size) {
                // A new plugin gets the page window observer, the shared player observer, slide
                // support, the cached adapter and the cached flags, so it behaves like the
                // existing ones. index i + 1 is passed to onCreateView, while the main plugin gets
                // 0.
                if (otherPluginList.size <= i) {
                    val plugin = LCLivePlugin(it.context)
                    plugin.onCreateView(LayoutInflater.from(it.context), it, i + 1)
                    plugin.addWindowObserver(pageLiveWindowObserver)
                    plugin.addObserver(playObserver)
                    plugin.setSupportSlide(true)
                    this.coverViewAdapter?.let {
                        plugin.setAdapter(it)
                    }
                    plugin.setExIntelConsumed(this.isExIntelConsumed)
                    plugin.playSource = associcatChannels[i]
                    plugin.setRenderPrivateData(this.isRenderPrivateDataEnabled)
                    otherPluginList.add(plugin)
                } else {
                    val plugin = otherPluginList[i]
                    plugin.setExIntelConsumed(this.isExIntelConsumed)
                    plugin.playSource = associcatChannels[i]
                    plugin.setRenderPrivateData(this.isRenderPrivateDataEnabled)
                }
            }
            // Zero, one or two channels choose the single-, two- or three-window layout. With
            // three or more channels none of the branches runs, so the current layout stays while
            // extra plugins still get sources.
            if (associcatChannels.isEmpty()) {
                initCastView()
            } else if (associcatChannels.size == 1) {
                initTwoCastView(otherPluginList[0])
            } else if (associcatChannels.size == 2) {
                initThreeCastView(otherPluginList[0], otherPluginList[1])
            }
        }
    }

    // Moves back one page. It is debounced by SLIDE_DUTION, and the timestamp is updated only when
    // a slide is accepted: a swipe 300 ms after an accepted one is dropped without moving the
    // window.
    internal fun slideLastPage() {
        val nowTime = System.currentTimeMillis() - slideStartTime
        if (nowTime < SLIDE_DUTION) {
            return
        } else {
            slideStartTime = System.currentTimeMillis()
        }
        // The page moves only when it is not already the first, so on page 1 the call changes
        // nothing.
        if (curPageIndex > 1 && curPageIndex <= totalPages) {
            playStopAll()
            playerManager.previousPage()
            val player = playerManager.getPlayer(
                pos = livePlugin.winPos + playerManager.getStartIndex(),
            )
            // The source is cleared before the lookup result is assigned. A source that is not an
            // LCLiveSource skips openCastWindow, so the previous layout is kept.
            livePlugin.playSource = null
            if (player != null) {
                livePlugin.playSource = player
                (player as? LCLiveSource)?.let {
                    openCastWindow(it.getAssocicatChannels())
                }
                livePlugin.prepareLiveSource(player)
            } else {
                // An empty slot (null padding) notifies the observers with window 0 instead of
                // preparing a stream.
                for (observer in this.mulPlayWindowObservers) {
                    observer.onWindowEmpty(0)
                }
            }
            // The animation and the page-changed notification run whether or not the new slot had
            // a source. curPageIndex is read again after previousPage, so observers get the new
            // page.
            slidePageAnimation(false)
            for (observer in this.mulPlayWindowObservers) {
                observer.onPageChanged(curPageIndex, totalPages)
            }
        }
    }

    // The main plugin is created once and on first use. The window observer is added before
    // onCreateView, with a null container and 0, and then the shared player observer is added.
    private val livePlugin: LCLivePlugin by lazy {
        val plugin = LCLivePlugin(context)
        plugin.addWindowObserver(pageLiveWindowObserver)
        plugin.onCreateView(LayoutInflater.from(plugin.context), null, 0)
        plugin.addObserver(playObserver)
        plugin.setSupportSlide(true)
        plugin
    }

    // Starts the main stream only when it has a source and is neither loading nor playing. Each
    // associated plugin with a source that is in neither state is started too, so repeated calls
    // do not restart running streams.
    override fun startPlayCurPage() {
        var sate = livePlugin.playSource != null
                && (getPlayState() != "LOADING" && getPlayState() != "PLAYING")
        if (sate) {
            livePlugin.playDeviceRTStream()
        } else {
            LCMediaLogger.log(
                Log.INFO,
                "$TAG",
                "this window is loading or playing "
            )
        }
        otherPluginList.forEach {
            if (it.getPlayState() != "PLAYING" && it.getPlayState() != "LOADING") {
                it.playSource?.apply {
                    it.playDeviceRTStream()
                }
            }
        }
    }

    // Same rule as startPlayCurPage, except that the main plugin is started without checking for a
    // source. winId is ignored.
    override fun startPlay(winId: Int) {
        var livePlugin1: LCLivePlugin? = livePlugin
        if (livePlugin.getPlayState() == "PLAYING" || livePlugin.getPlayState() == "LOADING") {
            livePlugin1 = null
        }
        livePlugin1?.playDeviceRTStream()
        otherPluginList.forEach { plugin ->
            if (plugin.getPlayState() != "PLAYING" && plugin.getPlayState() != "LOADING") {
                plugin.playSource?.apply {
                    plugin.playDeviceRTStream()
                }
            }
        }
    }

    // Associated plugins are stopped before the main plugin. playStop behaves the same and ignores
    // winId.
    override fun playStopAll(isKeepLastFrame: Boolean) {
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
        livePlugin.playStop(isKeepLastFrame)
    }


    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
        livePlugin.renderVideo(bEnable)
    }

    // One group handle is shared by all plugins, so the main window and its associated windows are
    // grouped together in every layout.
    private val groupHandle by lazy { LCPageLivePluginExGroupHandle() }

    // Vertical slides do not change the page. They only notify the multi-window observers with
    // window 0.
    internal fun slideUpPage() {
        for (observer in this.mulPlayWindowObservers) {
            observer.onSlideUpPage(0)
        }
    }

    internal fun slideDownPage() {
        for (observer in this.mulPlayWindowObservers) {
            observer.onSlideDownPage(0)
        }
    }


    // Mirrors slideLastPage: the same debounce and flow, except that it moves forward only when
    // the current page is below totalPages.
    internal fun slideNextPage() {
        val nowTime = System.currentTimeMillis() - slideStartTime
        if (nowTime < SLIDE_DUTION) {
            return
        } else {
            slideStartTime = System.currentTimeMillis()
        }
        if (curPageIndex >= 1 && curPageIndex < totalPages) {
            playStopAll()
            playerManager.nextPage()
            val player = playerManager.getPlayer(
                pos = livePlugin.winPos + playerManager.getStartIndex(),
            )
            livePlugin.playSource = null
            if (player != null) {
                livePlugin.playSource = player
                (player as? LCLiveSource)?.let {
                    openCastWindow(it.getAssocicatChannels())
                }
                livePlugin.prepareLiveSource(player)
            } else {
                for (observer in this.mulPlayWindowObservers) {
                    observer.onWindowEmpty(0)
                }
            }
            slidePageAnimation(true)
            for (observer in this.mulPlayWindowObservers) {
                observer.onPageChanged(curPageIndex, totalPages)
            }
        }

    }


    // The main window starts one full width to the right for the next page and one width to the
    // left for the previous page, then slides to 0. A window that has not been measured has width
    // 0 and does not move.
    override fun slidePageAnimation(isNextPage: Boolean) {
        // 平移动画
        val translateAnimation = TranslateAnimation(
            // 满屏宽度进 <---
            (if (isNextPage) {
                livePlugin.playWindow?.getRootView()?.width
            } else {
                -(livePlugin.playWindow?.getRootView()?.width ?: 0)
            })?.toFloat() ?: 0.0f,
            0f, 0f, 0f
        )
        // 动画时长
        translateAnimation.duration = 150L
        livePlugin.playWindow?.getRootView()?.startAnimation(translateAnimation)
    }

    // Returns the source of the window with this id, checking the main plugin first. It is null
    // when no plugin matches, and the last matching associated plugin wins.
    override fun getPlaySource(winId: Int): LCRealSource? {
        var source: LCRealSource? = null
        if (winId == livePlugin.getWinId()) {
            source = livePlugin.playSource
        } else {
            otherPluginList.forEach {
                if (it.getWinId() == winId) {
                    source = it.playSource
                }
            }
        }
        return source
    }

    // Without a multi-window view every event counts as intercepted.
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(event) ?: true
    }

    // The flag is cached for plugins created later, as well as applied to the existing ones.
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        livePlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    // The main source comes first, then each associated source in list order. Entries can be null,
    // and the size is always 1 + otherPluginList.size.
    override fun getPlaySources(): List<LCRealSource?> {
        var list = arrayListOf<LCRealSource?>()
        list.add(livePlugin.playSource)
        otherPluginList.forEach {
            list.add(it.playSource)
        }
        return list
    }

    override fun isMainTrackWindow(): Boolean {
        return livePlugin.isMainTrackWindow()
    }

    // Debug info, stream handles, audio, recording state and request ids come only from the main
    // plugin, whatever winId is passed.
    override fun getDebugInfo(winId: Int): String {
        return livePlugin.debugInfo
    }

    // Gesture zoom, like recoverEZoom, is routed by window id to the main plugin or to a matching
    // associated plugin.
    override fun supportGestureZoom(winId: Int, support: Boolean) {
        if (livePlugin.getWinId() == winId) {
            livePlugin.setOpenPTZ(support)
        } else {
            otherPluginList.forEach {
                if (it.getWinId() == winId) {
                    it.setOpenPTZ(support)
                }
            }
        }
    }

    override fun getStreamHandle(winId: Int): LongArray {
        return livePlugin.getStreamHandle()
    }

    // This is false while no multi-window view exists.
    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override fun recoverEZoom(winId: Int) {
        if (livePlugin.getWinId() == winId) {
            livePlugin.recoverEZoom()
        } else {
            otherPluginList.forEach {
                if (it.getWinId() == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override fun recoverEZooms() {
        livePlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePlugin.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePlugin.stopAudio(isCallback)
    }

    // Takes a snapshot on the plugin whose source has this cid, checking the main plugin first. It
    // returns false when no source matches, and the last matching associated plugin decides the
    // result.
    override fun snapPic(filePath: String, cid: Int, isCallback: Boolean): Boolean {
        var isSuccess = false
        if (livePlugin.playSource?.getCid() == cid) {
            isSuccess = livePlugin.snapPic(
                filePath,
                isCallback
            )
        } else {
            otherPluginList.forEach {
                if (it.playSource?.getCid() == cid) {
                    isSuccess = it.snapPic(
                        filePath,
                        isCallback
                    )
                }
            }
        }
        return isSuccess
    }

    // Every associated window snaps to its own path from replaceCoverPath, so with the default,
    // window 1 writes "/d/pic_1" for "/d/pic.jpg". Their results are discarded.
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherPluginList.forEach {
            it.snapPic(
                replaceCoverPath(filePath, it.getWinId()),
                isCallback
            )
        }
        // Only the main plugin's snapshot result is returned.
        return livePlugin.snapPic(
            filePath,
            isCallback
        )
    }

    override fun isRecording(winId: Int): Boolean {
        return livePlugin.isRecording()
    }

    // Cover and video paths for associated windows are built with replaceCoverPath from the given
    // paths. The main plugin records to the paths unchanged, and is started after the associated
    // ones.
    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        otherPluginList.forEach {
            it.startRecord(
                replaceCoverPath(coverPath, it.getWinId()),
                replaceCoverPath(filePath, it.getWinId())
            )
        }
        livePlugin.startRecord(
            coverPath,
            filePath
        )
    }

    override fun stopRecord(winId: Int) {
        otherPluginList.forEach {
            it.stopRecord()
        }
        livePlugin.stopRecord()
    }

    // Hardware decoding is applied to every plugin, but only the main plugin's result is returned.
    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(
                isEnable
            )
        }
        return livePlugin.setEnableHWDecode(isEnable)
    }

    override fun getEZoomScale(winId: Int): Float {
        return if (winId == livePlugin.getWinId()) {
            livePlugin.getEZoomScale()
        } else {
            // 1f is the value returned when no associated window has this id.
            var zoomScale = 1f
            otherPluginList.forEach {
                if (it.getWinId() == winId) {
                    zoomScale = it.getEZoomScale()
                }
            }
            zoomScale
        }
    }

    // continuePlay reaches every plugin and ignores winId.
    override fun continuePlay(winId: Int) {
        otherPluginList.forEach {
            it.continuePlay()
        }
        livePlugin.continuePlay()
    }

    override fun setRequestId(winId: Int, requestId: String) {
        livePlugin.setRequestId(requestId)
    }

    // The flag is cached so that openCastWindow gives new or reused associated plugins the current
    // setting.
    private var isRenderPrivateDataEnabled = false
    override fun setRenderPrivateData(bEnable: Boolean) {
        isRenderPrivateDataEnabled = bEnable
        livePlugin.setRenderPrivateData(bEnable)
        otherPluginList.forEach {
            it.setRenderPrivateData(bEnable)
        }
    }

    // Listeners get gestures, page changes, empty windows and double clicks. Adding the same
    // listener twice makes it receive every event twice.
    internal val mulPlayWindowObservers = ArrayList<LCMulPlayWindowObserver>()

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        mulPlayWindowObservers.add(observer)
    }

    override fun addObserver(observer: LCLiveObserver) {
        playObservers.add(observer)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.supportWindowSwap = support
    }

    // The fill view is dismissed after each call, even when no window matched the id.
    override fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        if (winId == livePlugin.getWinId()) {
            livePlugin.displayPlayWindow(isShow, isAnimator)
        } else {
            otherPluginList.forEach {
                if (it.getWinId() == winId) {
                    it.displayPlayWindow(isShow, isAnimator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    // The no-op defaults let the init*CastView methods attach these listeners before any setter
    // has been called.
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { start, end -> }

    private var onQuaChanged: (Int) -> Unit = {}

    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { start, end, add ->

    }

    // Returns -1 unless the two-window layout is active.
    override fun getSmallWinId(): Int {
        return (twoCastView as? LCTwoCastView ?: return -1).getSmallWinId()
    }

    internal fun setChildTrackWindow() {
        livePlugin.setChildTrackWindow()
    }

    internal fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    // Expanding a window is supported only by the three-window layout and is ignored otherwise.
    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    // Auto-tracking settings go only to the main plugin. winId is not used.
    internal fun setMutiWindowAutoTrackEnable(
        winId: Int,
        isEnable: Boolean,
        trackType: Int,
        senceType: Int
    ) {
        livePlugin.setMutiWindowAutoTrackEnable(
            isEnable, trackType, senceType
        )
    }

    internal fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    // A three-window view is corrected first, then any cast view lays out its windows again.
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    internal fun setMainTrackWindow() {
        livePlugin.setMainTrackWindow()
    }

    internal fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    internal fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        livePlugin.setPickRegion(
            centerX,
            centerY,
            xSize,
            ySize
        )
    }

    // The child view is opened on the main plugin only.
    internal fun openChildView(
        container: ViewGroup?,
        adapter: CoverViewAdapter<*>?,
        childWindowListener: LCChildWindowListener?
    ): View? {
        return livePlugin.openChildView(container, adapter, childWindowListener)
    }

    // Releases the cast view, then every associated plugin, then the main plugin, and finally
    // drops the sources and listeners. The main plugin stays in its lazy holder, so later calls
    // reach a destroyed plugin.
    override fun onDestroy() {
        twoCastView?.onDestroy()
        otherPluginList.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        livePlugin.onDestroy()
        playerManager.clearPlayers()
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }


    // A page always shows its single logical window at full size.
    override val isMaximized: Boolean
        get() = true

    // Through PageLiveWindowObserver swipes turn the page, and selections, long presses, double
    // clicks, zoom and PTZ-zoom ends reach mulPlayWindowObservers.
    private val pageLiveWindowObserver by lazy {
        // The base observer receives this page plugin, which it needs for slide handling.
        object : PageLiveWindowObserver(this@LCPageLivePluginEx) {
            override fun onWindowClick(winId: Int) {
                super.onWindowClick(winId)
                for (observer in this@LCPageLivePluginEx.mulPlayWindowObservers) {
                    observer.onWindowClick(winId)
                }
            }

            /**
             * Double clicks and long clicks go only to the base class here. With the two-window
             * layout, double clicks reach observers through the cast view's onDoubleClick instead.
             */
            override fun onWindowDoubleClick(winId: Int) {
                super.onWindowDoubleClick(winId)
            }

            override fun onWindowTouch(winId: Int, x: Float, y: Float) {
                super.onWindowTouch(winId, x, y)
                for (observer in this@LCPageLivePluginEx.mulPlayWindowObservers) {
                    observer.onWindowTouch(winId, x, y)
                }
            }

            override fun onWindowLongProgress(winId: Int, x: Float, y: Float) {
                super.onWindowLongProgress(winId, x, y)
                for (observer in this@LCPageLivePluginEx.mulPlayWindowObservers) {
                    observer.onWindowLongProgress(winId, x, y)
                }
            }

            override fun onWindowActionDown(winId: Int) {
                super.onWindowActionDown(winId)
                for (observer in this@LCPageLivePluginEx.mulPlayWindowObservers) {
                    observer.onWindowActionDown(winId)
                }
            }

            override fun onWindowActionUp(winId: Int) {
                super.onWindowActionUp(winId)
                for (observer in this@LCPageLivePluginEx.mulPlayWindowObservers) {
                    observer.onWindowActionUp(winId)
                }
            }

            override fun onWindowActionMove(winId: Int, x: Float, y: Float) {
                super.onWindowActionMove(winId, x, y)
                for (observer in this@LCPageLivePluginEx.mulPlayWindowObservers) {
                    observer.onWindowActionMove(winId, x, y)
                }
            }

            override fun onWindowLongClick(winId: Int) {
                super.onWindowLongClick(winId)
            }

            /**
             * After a window animation ends or fails, the fill view takes the main window's layout
             * params. If the params are null the method returns early and the scroll position is
             * not updated.
             */
            override fun onAnimatorEnd() {
                super.onAnimatorEnd()
                twoCastView?.setFillViewBounds(livePlugin.playWindow?.getLayoutParams() ?: return)
                twoCastView?.setTv1ScrollY()
            }

            override fun onWindowAnimFail() {
                super.onWindowAnimFail()
                twoCastView?.setFillViewBounds(livePlugin.playWindow?.getLayoutParams() ?: return)
                twoCastView?.setTv1ScrollY()
            }
        }
    }


}
