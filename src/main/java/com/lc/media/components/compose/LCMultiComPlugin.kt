/*
 * Plays a record stream and its associated channels side by side: one main playback plugin plus up
 * to two extra plugins, drawn in one container. The main plugin is built lazily and shown alone in
 * the window group. When a source carries associated channels, or createPairWindow is called,
 * extra plugins are created, joined to a shared play group, and their windows are handed to a two-
 * or three-window cast layout kept in twoCastView. Commands fan out to every plugin, and plugin
 * events come back through two internal observers that merge them for registered observers.
 * onCreateView must run before any layout or playback call.
 */
package com.lc.media.components.compose

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

class LCMultiComPlugin(
    val context: Context, private val replaceCoverPath: (String, Int) -> String = { filePath, index ->
        if (index == 1) {
            filePath.replace(".jpg", "_1.jpg")
        } else {
            filePath.replace(".jpg", "_2.jpg")
        }
    },
) :
    ILCMultiComPlugin {
    // One play group handle, created on first use and shared by every layout. The main plugin
    // joins with true and the extra plugins with false.
    private val groupHandle by lazy { PlayGroup.getPlayGroup().createGroup(WinType.SUB_60Hz__MAIN_30Hz) }
    // Extra plugins in window order: index 0 feeds the second window and index 1 the third. They
    // are reused across layout changes and only emptied by closeCastWindow.
    private val otherPluginList by lazy { ArrayList<LCComPlugin>() }
    // The main plugin gets its own view, both internal observers and sliding on first access. Its
    // initializer reads playObserver, which is declared further down, so it must not be touched
    // before construction has finished.
    private val comPlugin: LCComPlugin by lazy {
        LCComPlugin(context).apply {
            onCreateView(LayoutInflater.from(context), null, 0)
            addWindowObserver(pageLiveWindowObserver)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }

    // Stored so that cast layouts inflated later get the color set through setFillViewColor.
    private var fillColor: Int? = null
    private var windowGroup: ViewGroup? = null

    // Gradient color from onCreateView, applied to each cast layout when it is inflated.
    private var gradientColor: Int? = null
    private var playCover: ViewGroup? = null
    // Adapter stored by setChildAdapter and given to extra plugins created afterwards.
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    // The active two- or three-window layout, or null while only the main window is shown; most
    // layout calls do nothing while it is null.
    private var twoCastView: BaseMultiCastLayout? = null

    // Last screen mode set by the caller, reapplied whenever a cast layout is reused or rebuilt.
    private var screenType: Int? = null

    // Without a cast layout the getter returns 3, while the setter still stores the value in
    // screenType for the next layout.
    override var screenMode: Int
        get() = twoCastView?.screenMode ?: 3
        set(value) {
            twoCastView?.screenMode = value
            screenType = value
        }

    // Handed to the next two-window layout through setPipMode when it is inflated.
    private var isPip = true
    // These two flags are copied into extra plugins built by createPairWindow.
    private var supportTranslate = false
    private var isExIntelConsumed = false

    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {
        // The layout is attached to container, and the window group and cover container found in
        // it are kept for every later layout change.
        val view = LayoutInflater.from(context).inflate(R.layout.play_compose_window_layout, container, true)
        windowGroup = view.findViewById(R.id.cast_play_layout)
        this.gradientColor = gradientColor
        playCover = view.findViewById(R.id.cast_play_cover)
        initCastView()
    }

    // pairCount counts all windows including the main one, so pairCount - 1 extra plugins are
    // needed. Existing plugins are reused and only missing positions get a new plugin, with the
    // next window index, both observers and the current translate, ExIntel and child adapter
    // settings. For pairCount 3 and an empty list, plugins with indexes 1 and 2 are built and the
    // three-window layout is chosen.
    override fun createPairWindow(pairCount: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "createPairWindow pairCount:$pairCount windowGroup:${windowGroup?.hashCode()}  coverViewAdapter:${coverViewAdapter?.hashCode()}"
        )
        windowGroup?.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            for (count in 0 until pairCount - 1) {
                // A plugin is built only where none exists, so repeating the call with the same
                // count adds nothing.
                if (otherPluginList.size <= count) {
                    val plugin = LCComPlugin(context).apply {
                        onCreateView(LayoutInflater.from(this@run.context), this@run, count + 1)
                        addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        setSupportSlide(true)
                        supportTranslate(this@LCMultiComPlugin.supportTranslate)
                        setExIntelConsumed(this@LCMultiComPlugin.isExIntelConsumed)
                        this@LCMultiComPlugin.coverViewAdapter?.let {
                            setAdapter(it)
                        }
                    }
                    otherPluginList.add(plugin)
                }
            }
            // Any pairCount other than 1, 2 or 3 leaves the current layout as it is.
            when (pairCount - 1) {
                0 -> initCastView()
                1 -> initTwoCastView(otherPluginList[0])
                2 -> initThreeCastView(otherPluginList[0], otherPluginList[1])
            }
        }
    }

    // Plays each associated channel on the extra plugin at the same index, then chooses the layout
    // from the channel count: none gives the main window alone, one the two-window layout, two the
    // three-window layout. Cloud sources go to playCloudRecordStream, device sources to
    // playDeviceRecordStream, and any other type shows the wrong-source exception on that window.
    private fun openCastWindow(source: List<RecordRemoteSource>) {
        windowGroup?.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Enough plugins already exist, so they play the channels as they are.
            if (otherPluginList.size >= source.size) {
                source.forEachIndexed { index, remoteSource ->
                    when (remoteSource) {
                        is LCCloudSource -> otherPluginList[index].playCloudRecordStream(remoteSource)
                        is BaseDevSource -> otherPluginList[index].playDeviceRecordStream(remoteSource)
                        else -> otherPluginList[index].showExcetion { "wrong source" }
                    }
                }
                when {
                    source.isEmpty() -> initCastView()
                    source.size == 1 -> initTwoCastView(otherPluginList[0])
                    source.size == 2 -> initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            } else {
                // Too few plugins exist, so one is built for each source that has none yet, with
                // both observers and the child adapter, before its source is played.
                source.forEachIndexed { index, _ ->
                    if (otherPluginList.size <= index) {
                        val plugin = LCComPlugin(context).apply {
                            onCreateView(LayoutInflater.from(this@run.context), this@run, index + 1)
                            addWindowObserver(pageLiveWindowObserver)
                            addObserver(playObserver)
                            setSupportSlide(true)
                            this@LCMultiComPlugin.coverViewAdapter?.let {
                                setAdapter(it)
                            }
                        }
                        otherPluginList.add(plugin)
                    }
                    val remoteSource = source[index]
                    when (remoteSource) {
                        is LCCloudSource -> otherPluginList[index].playCloudRecordStream(remoteSource)
                        is BaseDevSource -> otherPluginList[index].playDeviceRecordStream(remoteSource)
                        else -> otherPluginList[index].showExcetion { "wrong source" }
                    }
                }
                when {
                    source.isEmpty() -> initCastView()
                    source.size == 1 -> initTwoCastView(otherPluginList[0])
                    source.size == 2 -> initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            }
        }
    }

    // Shows the main window and otherPlugin in the two-window layout. If that layout already
    // exists, only the stored screen mode is reapplied and the windows are laid out again.
    // Otherwise both plugins join the play group and a fresh layout is inflated, with the main
    // window at position 0, otherPlugin at 1, the stored callbacks, PIP mode and fill color. Both
    // plugins must already own a play window, or the non-null assertions throw.
    private fun initTwoCastView(otherPlugin: LCComPlugin) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        // Only the first extra window is used in two-window mode; release the rest
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                // Extras past the first lose their source and leave the play group, so only two
                // windows stay grouped.
                plugin.playSource = null
                plugin.delFromPlayGroup()
            }
        }
        if (twoCastView is LCTwoCastView) {
            screenType?.run {
                twoCastView?.screenMode = this
            }
            twoCastView?.onWindowLayout()

        } else {
            comPlugin.addPlayerGroup(groupHandle, true)
            otherPlugin.addPlayerGroup(groupHandle, false)
            // Views are removed from both the window group and the old cast layout before
            // inflating, because Android refuses to add a play window that still has a parent.
            windowGroup?.removeAllViews()
            twoCastView?.removeAllViews()
            twoCastView = null
            LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true).findViewById<View>(R.id.two_cast_view)
                .let {
                    val castView = (it as LCTwoCastView)
                    gradientColor?.run { castView.setGradientDrawableColor(this) }
                    castView.addView(comPlugin.playWindow!!, 0)
                    castView.addView(otherPlugin.playWindow!!, 1)
                    // The stored callbacks are wired in here.
                    castView.addWindowChanged(onWindowChanged)
                    castView.onQuaChanged = onQuaChanged
                    castView.addSwapChanged(onSwapChanged)
                    castView.setPipMode(isPip)
                    fillColor?.run {
                        castView.setFillViewColor(this)
                    }
                    this@LCMultiComPlugin.twoCastView = castView
                }
        }
    }

    // Follows initTwoCastView for three windows. Extra plugins are not released here and PIP mode
    // is not applied. The screen mode is set only after rectifyWindow has run on the three added
    // windows.
    private fun initThreeCastView(twoPlugin: LCComPlugin, threePlugin: LCComPlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            screenType?.run {
                twoCastView?.screenMode = this
            }
            twoCastView?.onWindowLayout()
        } else {
            comPlugin.addPlayerGroup(groupHandle, true)
            twoPlugin.addPlayerGroup(groupHandle, false)
            threePlugin.addPlayerGroup(groupHandle, false)
            windowGroup?.removeAllViews()
            twoCastView?.removeAllViews()
            twoCastView = null
            LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true).findViewById<View>(R.id.three_cast_view)
                .let {
                    val castView = (it as LCThreeCastView)
                    gradientColor?.run { castView.setGradientDrawableColor(this) }
                    castView.addView(comPlugin.playWindow!!)
                    castView.addView(twoPlugin.playWindow!!)
                    castView.addView(threePlugin.playWindow!!)

                    // The same call refreshWindow uses to re-arrange an existing three-window
                    // layout.
                    castView.rectifyWindow()
                    castView.addWindowChanged(onWindowChanged)
                    castView.onQuaChanged = onQuaChanged
                    castView.addSwapChanged(onSwapChanged)
                    screenType?.run {
                        castView.screenMode = this
                    }
                    fillColor?.run {
                        castView.setFillViewColor(this)
                    }

                    this@LCMultiComPlugin.twoCastView = castView
                }
        }
    }

    // Returns to the main window shown alone. Every extra plugin loses its source and leaves the
    // play group, and the main plugin leaves it too, even when the layout is kept.
    private fun initCastView() {
        otherPluginList.onEach {
            it.playSource = null
            it.delFromPlayGroup()
        }
        comPlugin.delFromPlayGroup()
        // Already showing the single main window, nothing to rebuild
        val ret = comPlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        // Skipped only when there is no cast layout and the main root already has the window group
        // as parent.
        if (twoCastView == null && ret) {
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(Log.INFO, TAG, "initCastView isVisible:${comPlugin.playWindow?.rootView?.let { it.visibility == View.VISIBLE }}  width:${comPlugin.playWindow?.rootView?.width} height:${comPlugin.playWindow?.rootView?.height}")
        // The root is forced visible and added back at MATCH_PARENT in both directions (-1, -1).
        comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
        windowGroup?.addView(comPlugin.playWindow?.rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setPlayLayoutParams(params: ViewGroup.LayoutParams) {
        windowGroup?.layoutParams = params
    }

    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        // Margins reach only an existing cast layout and are not stored for later ones.
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun setFillViewColor(color: Int) {
        // Stored as well as applied, so layouts inflated later get the same color.
        this.fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    override fun getStreamHandle(): LongArray {
        // Only the main plugin's handles are returned.
        return comPlugin.streamHandle
    }

    // The main plugin is checked first. Extra plugins are searched only when its winId differs,
    // and every matching extra is updated.
    override fun supportGestureZoom(winId: Int, support: Boolean) {
        var ret = false
        if (comPlugin.winId == winId) {
            comPlugin.supportGestureZoom(support)
            ret = true
        }
        if (!ret) {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.supportGestureZoom(support)
                }
            }
        }
    }

    // Stops and clears every extra plugin (play group, stream, cover adapter, source), takes the
    // main plugin out of the group and removes the cast layout's view. The list is then emptied,
    // so later layouts build new extra plugins.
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
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    // Starts source on the main plugin, then opens windows for its associated channels, or falls
    // back to the main window alone when there are none. The channel count also sets how many
    // success and finish events playObserver waits for.
    override fun playRecordStream(source: RecordRemoteSource) {
        when (source) {
            is LCCloudSource -> comPlugin.playCloudRecordStream(source)
            is BaseDevSource -> comPlugin.playDeviceRecordStream(source)
            else -> comPlugin.showExcetion { "wrong source" }
        }
        source.associcatChannels.takeIf { it.isNotEmpty() }?.run {
            openCastWindow(this)
        } ?: kotlin.run {
            initCastView()
        }
    }


    // Maps a channel cid to a window: the last extra plugin whose source has that cid wins. When
    // none match, the main winId is returned even if the main source has another cid.
    private fun getPriorityWinId(cid: Int): Int {
        var currWinId = comPlugin.winId
        otherPluginList.forEach {
            if (it.playSource?.cid == cid) {
                currWinId = it.winId
            }
        }
        return currWinId
    }

    override fun supportTranslate(support: Boolean) {
        // Stored for extras built later by createPairWindow and applied to the main and all
        // current extras.
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it.supportTranslate(support)
        }
    }

    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        // The listener is always stored, so the next two- or three-window layout inflated gets it
        // too.
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Without a cast layout every event counts as intercepted.
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    override fun pauseAsync() {
        // Pause, resume, stop and continue reach the main plugin first and then each extra plugin
        // in list order.
        comPlugin.pauseAsync()
        otherPluginList.forEach { it.pauseAsync() }
    }

    override fun resumeAsync() {
        comPlugin.resumeAsync()
        otherPluginList.forEach { it.resumeAsync() }
    }

    override fun debugInfo(): String {
        return comPlugin.debugInfo
    }

    override fun playStopAsync(isByUser: Boolean) {
        comPlugin.playStopAsync(isByUser)
        otherPluginList.forEach {
            it.playStopAsync(isByUser)
        }
    }

    override fun continuePlay() {
        comPlugin.continuePlay()
        otherPluginList.forEach {
            it.continuePlay()
        }
    }

    override fun getSmallWinId(): Int {
        // Only the two-window layout reports a small window; any other state gives -1.
        return (twoCastView as? LCTwoCastView)?.getSmallWinId() ?: -1
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
    }

    // Puts the adapter's cover view for the main winId into the cover container at full size,
    // replacing what it held. The adapter is not stored, so extra plugins are unaffected;
    // setChildAdapter covers those.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.run {
            val playCoverView = coverViewAdapter.getView(comPlugin.winId, null, this)
            removeAllViews()
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            playCoverView?.run {
                layoutParams = params
            }
            addView(playCoverView)
        }
    }

    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        // Existing extra plugins keep their adapter; only the main plugin and extras built
        // afterwards get this one.
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    // No-op defaults, replaced by the listener setters and handed to each layout when it is
    // inflated.
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ -> }
    private var onQuaChanged: (Int) -> Unit = {}
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { _, _ -> }

    // Each extra plugin snaps to a path built by replaceCoverPath from filePath and its winId;
    // with the default mapper "a.jpg" becomes "a_1.jpg" for window 1. The returned value reflects
    // only the main plugin's snapshot.
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherPluginList.forEach {
            it.snapPic(replaceCoverPath(filePath, it.winId), isCallback)
        }

        return comPlugin.snapPic(filePath, isCallback)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
    }

    override fun startRecord(coverPath: String, filePath: String) {
        // Extras start recording before the main plugin, each with cover and file paths derived
        // through replaceCoverPath. stopRecord keeps the same order.
        otherPluginList.forEach {
            it.startRecord(replaceCoverPath(coverPath, it.winId), replaceCoverPath(filePath, it.winId))
        }
        comPlugin.startRecord(coverPath, filePath)
    }

    override val isRecording: Boolean
        get() = comPlugin.isRecording

    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    override fun getEZoomScale(winId: Int): Float {
        // Main plugin's scale when winId matches it; otherwise the last matching extra's scale, or
        // 1 when no window has that id.
        return if (winId == comPlugin.winId) comPlugin.eZoomScale
        else otherPluginList.lastOrNull { it.winId == winId }?.eZoomScale ?: 1f
    }

    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        // isPip is stored for the next two-window layout, and priorityCid is turned into a window
        // id by getPriorityWinId.
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, getPriorityWinId(priorityCid))
    }

    override fun setPipMode(isPip: Boolean) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean {
        // False when no cast layout exists.
        return twoCastView?.isPipMode ?: false
    }

    // Receives window gestures from every plugin and forwards them to the registered window
    // observers. It is lazy because the main plugin's initializer reads it.
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                // Selecting a small window swaps it into the main position
                if (twoCastView?.isSmallWindow(winId) == true) {
                    twoCastView?.swap(winId)
                } else {
                    // Only selections of non-small windows reach observers; a swap is not
                    // reported.
                    playWindowObservers.forEach {
                        it.onWindowSelected(winId)
                    }
                }
            }

            override fun onEZoomChanged(winId: Int, eZoom: Float) {
                super.onEZoomChanged(winId, eZoom)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, eZoom)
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
             * Page slides starting on a small window are dropped, and only slides on other windows
             * are forwarded. The other three slide handlers follow the same rule.
             */
            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                } else {
                    playWindowObservers.forEach {
                        it.onSlideDownPage(winId)
                    }
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                } else {
                    playWindowObservers.forEach {
                        it.onSlideUpPage(winId)
                    }
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                } else {
                    playWindowObservers.forEach {
                        it.onSlideLastPage(winId)
                    }
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                } else {
                    playWindowObservers.forEach {
                        it.onSlideNextPage(winId)
                    }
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

    // Outside listeners for window gestures, filled by addWindowObserver and cleared by onDestory.
    private val playWindowObservers = ArrayList<LCPlayWindowObserver>()

    // Outside listeners for playback events, filled by addObserver and cleared by onDestory.
    private val playObservers = ArrayList<LCComObserver>()

    override fun addObserver(observer: LCComObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }

    // Reads the main plugin's source. Writing sets the same value on every extra plugin first and
    // then on the main one.
    override var playSource: RecordRemoteSource?
        get() = comPlugin.playSource
        set(value) {
            otherPluginList.forEach {
                it.playSource = value
            }
            comPlugin.playSource = value
        }

    override fun getPlaySources(): ArrayList<RecordRemoteSource?> {
        // Main source first, then each extra in list order; null sources keep their slot.
        val playSourceList = ArrayList<RecordRemoteSource?>()
        playSourceList.add(comPlugin.playSource)
        otherPluginList.forEach {
            playSourceList.add(it.playSource)
        }
        return playSourceList
    }

    // Main plugin first; otherwise the last extra with a matching winId, or null when none
    // matches.
    override fun getPlaySource(winId: Int): RecordRemoteSource? {
        if (winId == comPlugin.winId) {
            return comPlugin.playSource
        } else {
            var source: RecordRemoteSource? = null
            otherPluginList.forEach {
                if (it.winId == winId) {
                    source = it.playSource
                }
            }
            return source
        }
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    override val winId: Int
        get() = comPlugin.winId

    // Read from the main plugin, written to every plugin.
    override var playSpeed: Float
        get() = comPlugin.playSpeed
        set(value) {
            comPlugin.playSpeed = value
            otherPluginList.forEach {
                it.playSpeed = value
            }
        }

    override fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        // Sets the quality callback on the current layout, and stores it for the next layout.
        this.onQuaChanged = onQuaChanged
        twoCastView?.let { it.onQuaChanged = onQuaChanged }
    }

    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    override fun recoverEZoom(winId: Int) {
        // Resets zoom only on the window whose winId matches, checking the main plugin first.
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

    override val playState: String?
        get() = comPlugin.playState

    override fun playAudio(isCallback: Boolean): Boolean {
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun getDebugInfo(): String {
        return comPlugin.debugInfo
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.supportWindowSwap = support
    }

    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override fun setRequestId(requestId: String) {
        comPlugin.setRequestId(requestId)
    }

    // Shows or hides the window with this winId, then always dismisses the layout's fill view,
    // whichever window was affected.
    override fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(
            TAG,
            "displayPlayWindow  winId:$winId isShow:$isShow isAnimator:$isAnimator"
        )
        if (winId == comPlugin.winId) {
            comPlugin.displayPlayWindow(isShow, isAnimator)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.displayPlayWindow(isShow, isAnimator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    // Merges playback events from every plugin into events about the main window. Loading, success
    // and finish are counted across windows, and a failure in any window stops them all. Most
    // other events pass on only when they come from the main window. A few, such as frame info,
    // record finish and snapshot success, pass on from any window.
    private val playObserver = object : LCComObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // A new load resets both counters so that a fresh round of success and finish events
            // is counted; observers hear only the main window's load.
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
            LCMediaLogger.log(Log.INFO, "onPlaySuccess", "updatePlayStatus winId:$winId  successCount:$successCount")
            // successCount counts events, not distinct windows. With two associated channels, the
            // third success event from any window marks the layout as playing and is reported once
            // under the main winId.
            successCount++
            // Report success only once the main window and every associated channel are playing
            if (successCount == (associcatChannelsCount + 1)) {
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

        override fun onAutoTrackInfo(winId: Int, status: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, status, enable)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, status, enable)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, analysisData: String?) {
            super.onDataAnalysis(winId, analysisData)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, analysisData)
                }
            }
        }

        override fun onIVSInfo(winId: Int, type: Int) {
            super.onIVSInfo(winId, type)
            playObservers.forEach {
                it.onIVSInfo(winId, type)
            }
        }

        override fun onPlayFailure(winId: Int, errCode: Int, errDes: String?) {
            super.onPlayFailure(winId, errCode, errDes)
            // Any window's failure stops every plugin asynchronously and is reported under the
            // main winId, so observers cannot tell which window failed.
            twoCastView?.updatePlayStatus(false)
            comPlugin.playStopAsync(false, false)
            otherPluginList.forEach {
                it.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, errCode, errDes)
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            // Only the main window's stop updates the layout status and reaches observers.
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

        override fun onProgressStatus(winId: Int, info: String?) {
            super.onProgressStatus(winId, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, info)
                }
            }
        }

        override fun onReceiveData(winId: Int, dateSize: Int) {
            super.onReceiveData(winId, dateSize)
            playObservers.forEach {
                it.onReceiveData(winId, dateSize)
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordSuccess(winId)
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

        // Counters shared by the handlers around them: loading resets both, pausing resets only
        // successCount.
        var successCount = 0

        var finishCount = 0

        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            // With one associated channel, the second finish event, from any window, reports
            // completion once under the main winId.
            finishCount++
            // Report finish only once the main window and every associated channel have finished
            if (finishCount == (associcatChannelsCount + 1)) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onComPlayFinished(comPlugin.winId)
                }
            }
        }

        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            // Pausing any window resets the success count, so resuming needs a full new round of
            // success events before success is reported again.
            successCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onComPlayPause(winId)
                }
            }
        }

        override fun onComPlayerTime(winId: Int, iTime: Long) {
            super.onComPlayerTime(winId, iTime)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onComPlayerTime(winId, iTime)
                }
            }
        }

        override fun onSoundChanged(winId: Int, enable: Boolean) {
            super.onSoundChanged(winId, enable)
            playObservers.forEach {
                it.onSoundChanged(winId, enable)
            }
        }

        override fun onStreamInfo(winId: Int, resId: Int, extra: String?) {
            super.onStreamInfo(winId, resId, extra)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, resId, extra)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, info: String?) {
            super.onStreamLogInfo(winId, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, info)
                }
            }
        }

        override fun onIVSRawInfo(winId: Int, ivsData: String?, type: Long, len: Long, realLen: Long) {
            super.onIVSRawInfo(winId, ivsData, type, len, realLen)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, ivsData, type, len, realLen)
                }
            }
        }
    }

    override fun onDestory() {
        // Closes the multi-window state, destroys the cast layout and the main plugin, then
        // empties both observer lists so no further events reach outside listeners.
        val extraPlugins = ArrayList(otherPluginList)
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()

        extraPlugins.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        playObservers.clear()
        playWindowObservers.clear()
    }

    // Number of associated channels on the main plugin's current source, 0 when it has none. It is
    // read on every event, so a new source changes the targets the counters aim for.
    private val associcatChannelsCount: Int
        get() {
            return comPlugin.playSource?.associcatChannels?.size ?: 0
        }

    companion object {
        private const val TAG = "LCMultiComPlugin---------------"

    }
}
