/*
 * Plays a local file in a main LCLocalPlugin and, when a paired source is given, a second file in
 * a secondary player, both laid out inside one LCTwoCastView. onCreateView must run first: it
 * inflates the layout, attaches the main player's window and hands the cast view any listeners
 * stored before it existed. playLocalStream starts the main source and then either builds the
 * secondary player, joined to the main one through a player group keyed by groupHandle, or tears
 * it down. Control calls fan out to both players. Two private observers merge both players'
 * callbacks into one stream for outside observers, mostly keeping main-window events only and
 * pairing success and finish events with counters.
 */
package com.lc.media.components.local_play

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * replaceCoverPath maps a path and the secondary player's window id to the path that player uses
 * for snapshots and recordings. The default returns the path unchanged, so both players would be
 * given the same path.
 */
class LCMultiLocalPlugin(
    val context: Context,
    private val replaceCoverPath: (String, Int) -> String = { path, _ -> path }
) : ILCMultiLocalPlugin {

    // 播放组句柄
    private val groupHandle: Long by lazy { System.currentTimeMillis() }

    // 对比画中画窗口
    internal var twoCastView: LCTwoCastView? = null

    // 主预览窗播放器
    private val comPlugin: LCLocalPlugin by lazy { LCLocalPlugin(context) }

    // 封面容器
    private var playCover: ViewGroup? = null

    // 副预览窗播放器
    private var otherComPlugin: LCLocalPlugin? = null

    // 是否浮动展示
    private var isPip: Boolean = true

    // Holds a listener only until onCreateView passes it to the cast view. Once the view exists,
    // onQuaChanged() sets listeners on the view directly and never writes this field.
    private var onQuaChanged: ((quadrant: Int) -> Unit) = {}

    // Filled by setSwapChangedListener only while twoCastView is still null, then read once in
    // onCreateView.
    private var onSwapChanged: ((ids: List<Int>, positions: List<Int>) -> Unit) =
        { _, _ -> }
    // Filled by setWindowChangedListener only while twoCastView is still null, then read once in
    // onCreateView.
    private var onWindowChanged: ((ids: List<Int>, positions: List<Int>, isFull: Boolean) -> Unit) =
        { _, _, _ -> }

    // 是否支持平移
    private var supportTranslate = false

    // 是否禁用智能追踪
    private var isExIntelConsumed = false
    // Kept so that a secondary player created later in openCastWindow gets the same adapter as the
    // main player. An adapter set after the secondary exists does not reach that player.
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null

    // 播放完成/成功次数
    private var finishCount = 0
    // Both counters are reset by any onPlayLoading, then counted in pairs while a secondary
    // exists, so that one success or finish event is reported per pair of events.
    private var successCount = 0

    // Must run before playLocalStream, because openCastWindow does nothing while twoCastView is
    // null. winId is the main player's window id; the secondary always uses 1.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {

        // With attachToRoot true, inflate returns the container itself, so the findViewById calls
        // search the container together with the layout just added to it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.play_compose_window_layout, container, true)

        // Every later `!!` on twoCastView relies on this lookup having succeeded.
        twoCastView = LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, view.findViewById<ViewGroup>(R.id.cast_play_layout), true).findViewById<LCTwoCastView>(R.id.two_cast_view)
        gradientColor?.let {
            twoCastView!!.setGradientDrawableColor(it)
        }

        // playCover
        playCover = view.findViewById(R.id.cast_play_cover)

        // 播放画面
        comPlugin.onCreateView(
            LayoutInflater.from(view.context),
            container, winId
        )

        // The main and secondary players share these two observers, so both players' events pass
        // through the same filtering before reaching outside observers.
        comPlugin.addWindowObserver(pageLiveWindowObserver)
        comPlugin.addObserver(playObserver)
        comPlugin.setSupportSlide(true)

        // The main window sits at index 0 and the secondary player's window is later inserted at
        // index 1.
        twoCastView!!.addView(comPlugin.playWindow!!, 0)
        // 窗口拖动排序完成
        twoCastView!!.onQuaChanged = onQuaChanged
        // Listeners that were registered before the view existed take effect here.
        twoCastView!!.addSwapChanged(onSwapChanged)
        twoCastView!!.addWindowChanged(onWindowChanged)
        // Double-clicks detected by the cast view go straight to the window observers, without
        // passing through pageLiveWindowObserver.
        twoCastView!!.onDoubleClick = { id ->
            playWindowObservers.forEach {
                it.onDoubleClick(id)
            }
        }
    }


    // 打开副窗口并播放配对源
    private fun openCastWindow(source: LCLocalSource, isPip: Boolean) {
        // Nothing happens if onCreateView has not created the cast view yet.
        this@LCMultiLocalPlugin.twoCastView?.let {
            it.layoutParams.height = MATCH_PARENT
            // The secondary player is built only once. Later pair sources reuse it and only start
            // a new file on it.
            if (otherComPlugin == null) {
                otherComPlugin = LCLocalPlugin(it.context).apply {
                    onCreateView(LayoutInflater.from(twoCastView!!.context), twoCastView!!, 1)
                }
                // 播放窗口
                otherComPlugin!!.apply {
                    addWindowObserver(pageLiveWindowObserver)
                    addObserver(playObserver)
                    setSupportSlide(true)
                }
                // Both players join the same group handle, with true for the main player and false
                // for the secondary. closeCastWindow later removes both players from the group.
                comPlugin.addPlayerGroup(groupHandle, true)
                otherComPlugin!!.addPlayerGroup(groupHandle, false)
                this@LCMultiLocalPlugin.coverViewAdapter?.let {
                    otherComPlugin!!.setAdapter(it)
                }
                twoCastView!!.addView(otherComPlugin!!.playWindow!!, 1)
            }

            // These stored settings are applied on every open, so toggles made while there was no
            // secondary player still reach it.
            otherComPlugin!!.supportTranslate(supportTranslate)
            otherComPlugin!!.setExIntelConsumed(isExIntelConsumed)
            // 副窗口开始播放
            if (source is LCLocalSource) {
                otherComPlugin!!.playLocalFile(source)
            } else {
                otherComPlugin!!.showExcetion { }
            }
            // The stored isPip flag is applied with priority 0 each time a pair starts, whatever
            // priority was last passed to setPipMode.
            it.setPipMode(isPip, 0)
        }
    }

    // 关闭副窗口
    private fun closeCastWindow() {
        // 关闭窗口
        this@LCMultiLocalPlugin.twoCastView?.apply {
            // Runs even when no secondary player exists. The main player then still leaves the
            // player group.
            layoutParams.height = MATCH_PARENT
        }

        // The secondary player leaves the group, stops, drops its adapter and source, and is
        // destroyed; its reference is dropped below.
        if (otherComPlugin != null) {
            // 销毁
            otherComPlugin!!.delFromPlayGroup()
            otherComPlugin!!.playStop(false, false)
            otherComPlugin!!.clearAdapter()
            otherComPlugin!!.playSource = null
            otherComPlugin!!.onDestroy()
        }
        comPlugin.delFromPlayGroup()

        // 移除 view
        if (this.twoCastView != null) {
            // Called only when the cast view exists, so calling this before onCreateView only
            // resets group membership.
            this.twoCastView!!.removeView()
        }
        // Once this is null, the fan-out calls skip the secondary player, and the next pair source
        // builds a new one.
        otherComPlugin = null
    }

    // 播放
    override fun playLocalStream(source: LCLocalSource?, pairSource: LCLocalSource?) {
        // The main player always starts first. The pair argument then decides whether the
        // secondary window opens or closes, and null closes it.
        source?.let { comPlugin.playLocalFile(it) }
        if (pairSource != null) {
            openCastWindow(pairSource, isPip)
        } else {
            closeCastWindow()
        }
    }

    // 设置平移功能
    override fun supportTranslate(support: Boolean) {
        // Stored so that a secondary player created later picks the setting up in openCastWindow.
        this.supportTranslate = support
        comPlugin.supportTranslate(support)
        otherComPlugin?.supportTranslate(support)
    }

    // Before onCreateView the listener is stored for later, and afterwards it is handed to the
    // cast view at once.
    override fun setSwapChangedListener(onSwapChanged: (ids: List<Int>, positions: List<Int>) -> Unit) {
        if (twoCastView != null) {
            twoCastView!!.addSwapChanged(onSwapChanged)
        } else {
            this@LCMultiLocalPlugin.onSwapChanged = onSwapChanged
        }
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Returns true while there is no cast view.
        return twoCastView?.isIntercepted(event) ?: true
    }

    //关闭智能追踪
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        // Stored for the same reason as supportTranslate: a secondary player opened later receives
        // the value.
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherComPlugin?.setExIntelConsumed(isExIntelConsumed)
    }

    override fun pause() {
        comPlugin.pause()
        otherComPlugin?.pause()
    }

    override fun resume() {
        comPlugin.resume()
        otherComPlugin?.resume()
    }

    // Reports the main player only, the same as getDebugInfo.
    override fun debugInfo(): String {
        return comPlugin.debugInfo
    }

    // The main player is stopped first, then the secondary player if present.
    override fun playStopAsync(isByUser: Boolean) {
        comPlugin.playStopAsync(isByUser)
        otherComPlugin?.playStopAsync(isByUser)
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherComPlugin?.playStop(isKeepLastFrame)
    }

    // Builds a cover view for the main window id and replaces everything in the cover container
    // with it. Before onCreateView, playCover is null and nothing happens. This adapter is not
    // given to either player; setChildAdapter does that.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.let { vg ->

            val view = coverViewAdapter.getView(this@LCMultiLocalPlugin.comPlugin.winId, null, vg)
            vg.removeAllViews()
            val layoutParam = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            view?.layoutParams = layoutParam
            vg.addView(view)
        }
    }

    // Gives the adapter to the main player now and keeps it for a secondary player created later.
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
    }

    //设置view排序改变的回调监听
    override fun setWindowChangedListener(onWindowChanged: (ids: List<Int>, positions: List<Int>, isFull: Boolean) -> Unit) {
        if (twoCastView != null) {
            twoCastView!!.addWindowChanged(onWindowChanged)
        } else {
            this@LCMultiLocalPlugin.onWindowChanged = onWindowChanged
        }
    }

    // The secondary player's snapshot goes to replaceCoverPath(filePath, its winId). With the
    // default mapper both players get the same path. Only the main player's result is returned.
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherComPlugin?.let {
            otherComPlugin?.snapPic(replaceCoverPath(filePath, it.winId), isCallback)
        }
        return comPlugin.snapPic(filePath, isCallback)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherComPlugin?.renderVideo(bEnable)
    }

    // The secondary player starts recording first, with both paths mapped through
    // replaceCoverPath, then the main player starts with the paths as given.
    override fun startRecord(
        coverPath: String,
        filePath: String
    ) {
        otherComPlugin?.let {
            otherComPlugin?.startRecord(replaceCoverPath(coverPath, it.winId), replaceCoverPath(filePath, it.winId))
        }
        comPlugin.startRecord(coverPath, filePath)
    }

    override fun isRecording(): Boolean {
        // Reports the main player only, even when the secondary player is also recording.
        return comPlugin.isRecording
    }

    override fun stopRecord() {
        // The secondary player stops first, in the reverse order of startRecord.
        otherComPlugin?.stopRecord()
        comPlugin.stopRecord()
    }

    // A matching main id returns the main scale. Any other id returns the secondary player's
    // scale, or 1.0 when there is no secondary player.
    override fun getEZoomScale(winId: Int): Float {
        return if (comPlugin.winId == winId) {
            comPlugin.eZoomScale
        } else {
            otherComPlugin?.eZoomScale ?: 1.0f
        }
    }

    // The flag is stored so that openCastWindow applies it when a pair opens. The priority is
    // applied only when the view already exists.
    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        // 值暂存
        this.isPip = isPip
        if (twoCastView != null) {
            twoCastView!!.setPipMode(isPip, priorityCid)
        }
    }

    // Returns false whenever no secondary player exists, whatever the stored flag says.
    override fun isPipMode(): Boolean {
        return if (otherComPlugin != null) {
            twoCastView?.isPipMode ?: false
        } else {
            false
        }
    }

    /**
     * 播放-observer
     */
    private val playObservers = ArrayList<LCLocalObserver>()

    // Receives the merged playback events from playObserver.
    override fun addObserver(observer: LCLocalObserver) {
        playObservers.add(observer)
    }

    // Receives window events from pageLiveWindowObserver and the double-clicks the cast view
    // reports.
    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }

    /**
     * 播放窗-observer
     */
    internal val playWindowObservers = ArrayList<LCPlayWindowObserver>()
    // Lazy, so it is created when onCreateView first registers it. Selecting the small window
    // swaps it into place instead of notifying observers. Every other event is passed on with its
    // original winId.
    private val pageLiveWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                // Example: if smallWinId is 1 and window 1 is tapped, the windows swap and
                // onWindowSelected is not passed on.
                if (twoCastView?.getSmallWinId() == winId) {
                    twoCastView?.swap(winId)
                } else {
                    playWindowObservers.forEach {
                        it.onWindowSelected(winId)
                    }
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

            override fun onTranslate(winId: Int, x: Float, y: Float) {
                super.onTranslate(winId, x, y)
                playWindowObservers.forEach {
                    it.onTranslate(winId, x, y)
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

    /**
     * 播放
     */
    private val playObserver = object : LCLocalObserver() {
        // Resets both pair counters on loading from either window, but only reports loading for
        // the main window.
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            successCount = 0
            finishCount = 0
            if (winId == comPlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        // With a secondary player present, only every second success is reported, and always under
        // the main window id.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            if (otherComPlugin != null) {
                // Trace: the counter starts at 0, so the first success is held back (0 is even),
                // and the counter becomes 1. The second success passes (1 is odd), and the counter
                // becomes 2.
                if (successCount % 2 != 0) {
                    twoCastView?.updatePlayStatus(true)
                    playObservers.forEach {
                        it.onPlaySuccess(comPlugin.winId)
                    }
                }
                successCount++
            } else {
                // Without a secondary player, every success is reported with its own winId.
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach {
                    it.onPlaySuccess(winId)
                }
            }
        }

        // Only the main window's tracking data is passed on.
        override fun onAutoTrackInfo(winId: Int, json: String?, vtdIsSucc: Boolean) {
            super.onAutoTrackInfo(winId, json, vtdIsSucc)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, json, vtdIsSucc)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, json: String?) {
            super.onDataAnalysis(winId, json)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, json)
                }
            }
        }

        // IVS info from either window is passed on.
        override fun onIVSInfo(winId: Int, iRefWidth: Int) {
            super.onIVSInfo(winId, iRefWidth)
            playObservers.forEach {
                it.onIVSInfo(winId, iRefWidth)
            }
        }

        // A failure from either window is reported under the main window id. When paired, both
        // players are stopped as well.
        override fun onPlayFailure(winId: Int, errorCode: Int, info: String?) {
            super.onPlayFailure(winId, errorCode, info)
            twoCastView?.updatePlayStatus(false)
            otherComPlugin?.let {
                comPlugin.playStopAsync(false, false)
                it.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, errorCode, info)
            }
        }

        // Stops of the secondary player are not reported and do not change the play status.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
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

        override fun onProgressStatus(winId: Int, status: String?) {
            super.onProgressStatus(winId, status)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, status)
                }
            }
        }

        // Received data from either window is passed on with its own winId.
        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach {
                it.onReceiveData(winId, len)
            }
        }

        // Finished recordings from both players are reported, so observers get both files' paths.
        override fun onRecordFinish(winId: Int, path: String, timeStamp: Int) {
            super.onRecordFinish(winId, path, timeStamp)
            playObservers.forEach {
                it.onRecordFinish(winId, path, timeStamp)
            }
        }

        // Only the main window's recording success is reported.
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

        // Snapshot successes from both players are reported with their own winId, while failures
        // come only from the main window.
        override fun onSnapPicSuccess(winId: Int, path: String) {
            super.onSnapPicSuccess(winId, path)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, path)
            }
        }

        // Only the main window's resolution changes are passed on.
        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        // 回放结束
        override fun onLocalPlayFinished(winId: Int) {
            // Paired finishes use the same odd-count rule as onPlaySuccess: the second finish of
            // each pair is reported under the main window id.
            super.onLocalPlayFinished(winId)
            if (otherComPlugin != null) {
                if (finishCount % 2 != 0) {
                    twoCastView?.updatePlayStatus(false)
                    playObservers.forEach {
                        it.onLocalPlayFinished(comPlugin.winId)
                    }
                }
                finishCount++
            } else {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onLocalPlayFinished(winId)
                }
            }
        }

        //  本地回放暂停
        override fun onLocalPlayPuase(winId: Int) {
            // Pauses of the secondary player are not reported.
            super.onLocalPlayPuase(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onLocalPlayPuase(winId)
                }
            }
        }

        // 本地回放时间回调
        override fun onLocalPlayerTime(winId: Int, time: Long) {
            // Only the main window's playback time is passed on.
            super.onLocalPlayerTime(winId, time)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onLocalPlayerTime(winId, time)
                }
            }
        }

        // Sound changes from either window are passed on.
        override fun onSoundChanged(winId: Int, open: Boolean) {
            super.onSoundChanged(winId, open)
            playObservers.forEach {
                it.onSoundChanged(winId, open)
            }
        }

        // Only the main window's stream info is passed on.
        override fun onStreamInfo(winId: Int, iType: Int, info: String?) {
            super.onStreamInfo(winId, iType, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, iType, info)
                }
            }
        }

        // Only the main window's stream log info is passed on.
        override fun onStreamLogInfo(winId: Int, info: String?) {
            super.onStreamLogInfo(winId, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, info)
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
            // Only the main window's raw IVS data is passed on.
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }
    }

    // Returns the main player's source even when a paired source is playing.
    override fun getPlaySource(): LCLocalSource? {
        return comPlugin.playSource
    }

    // 所有播放源
    override fun getPlaySources(): ArrayList<LCLocalSource?> {
        // The main source comes first, then the secondary source if a player exists, so the list
        // has one or two entries, and either may be null.
        val list = ArrayList<LCLocalSource?>()
        list.add(comPlugin.playSource)
        if (otherComPlugin != null) {
            list.add(otherComPlugin!!.playSource)
        }
        return list
    }

    // The same source is given to both players.
    override fun setPlaySource(source: LCLocalSource?) {
        otherComPlugin?.playSource = source
        comPlugin.playSource = source
    }

    // Runs only while paired, since reversing needs two windows.
    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        if (otherComPlugin != null && twoCastView != null) {
            twoCastView!!.reverseQuadrant(toLeft, isAnimator)
        }
    }

    // Returns the main player's window id, which was passed to onCreateView.
    override fun getWinId(): Int {
        return comPlugin.winId
    }

    // Ignored until onCreateView has created the cast view.
    override fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    // Same store-or-apply pattern as the other listeners, but exposed directly rather than through
    // the interface.
    fun onQuaChanged(onQuaChanged: (quadrant: Int) -> Unit) {
        if (twoCastView != null) {
            twoCastView!!.onQuaChanged = onQuaChanged
        } else {
            this@LCMultiLocalPlugin.onQuaChanged = onQuaChanged
        }
    }

    // Resets the zoom of both players, if present.
    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        if (otherComPlugin != null) {
            otherComPlugin!!.recoverEZoom()
        }
    }

    // An id that matches neither player is ignored, unlike getEZoomScale, which falls back to the
    // secondary player.
    override fun recoverEZoom(winId: Int) {
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else if (otherComPlugin?.winId == winId) {
            otherComPlugin?.recoverEZoom()
        }
    }

    // Play state, audio and request id below concern the main player only.
    override fun getPlayState(): String? {
        return comPlugin.getPlayState()
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun getDebugInfo(): String {
        return comPlugin.debugInfo
    }

    /**
     * 是否能够作为焦点窗口移动
     */
    override fun setSupportWindowSwap(support: Boolean) {
        // Ignored until onCreateView has run.
        twoCastView?.supportWindowSwap = support
    }

    // Returns false whenever no secondary player exists.
    override fun isSmallWinId(winId: Int): Boolean {
        return if (otherComPlugin != null) {
            twoCastView?.getSmallWinId() == winId
        } else {
            false
        }
    }

    // Only the main player receives the request id.
    override fun setRequestId(requestId: String) {
        comPlugin.setRequestId(requestId)
    }

    // closeCastWindow runs first, so the secondary player is stopped, removed from the view and
    // released before the main player is destroyed. Observer lists are cleared last so that
    // callbacks sent during teardown can still reach them.
    override fun onDestory() {
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        otherComPlugin?.onDestroy()
        playObservers.clear()
        playWindowObservers.clear()
    }
}
