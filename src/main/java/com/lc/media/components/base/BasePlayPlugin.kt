/*
 * Base for a player plugin that ties a presenter, a play listener and a gesture callback to an
 * LCPlayWindow view and an optional child texture view. Subclasses supply these three through
 * abstract factories, and the presenter gets the listener in the init block. onCreateView must run
 * before most window- and surface-dependent calls. Settings made earlier (window config, cover
 * adapter, translate flag) are kept and applied when the window is built. Surface-dependent work
 * waits through main-thread retries until the main surface is valid, and onDestroy drops pending
 * retries before tearing everything down.
 */
package com.lc.media.components.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.text.TextUtilsCompat

import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCChildGestureLayout
import com.lc.media.components.ui.LCChildSurfaceTexture
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.LCSurfaceTexture
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCObserver
import com.lorreno.common.log.LCLogger

/**
 * Description:播放相关插件基类
 */
abstract class BasePlayPlugin<T : LCObserver, L : BasePlayListener, P :BasePlayPresenter<L>>(val context: Context) :
    IBasePlayPlugin<T> {
    /**
     * Null until onCreateView; most calls skip their window work or report a state error while it
     * is absent.
     */
    internal var playWindow: LCPlayWindow? = null
    /**
     * Created by onCreateView and cleared by onDestroy; its surface is what both retry loops poll.
     */
    private var surfaceTexture: LCSurfaceTexture<L>? = null
    private var observer: LCPlayWindowObserver? = null
    internal var internalObserver: T? = null
    /**
     * Retry counter for isSurfaceValid; kept apart from retryCount1 so the two wait loops don't
     * advance each other's count.
     */
    private var retryCount = 0
    private var retryCount1 = 0
    /**
     * Created by openChildView and cleared by closeAutoTrack or onDestroy; the auto-track calls
     * reach the child surface through it.
     */
    private var childSurfaceTexture: LCChildSurfaceTexture<L>? = null
    /**
     * Kept only so onDestroy can detach it from its parent.
     */
    private var childTextureView: TextureView? = null
    /**
     * Remembered so a value set before onCreateView still reaches the window once it exists.
     */
    private var supportTranslate = false
    /**
     * Main-looper handler carrying the 50 ms retry posts; onDestroy removes all of its callbacks.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Default config until setWindowConfig replaces it; onCreateView applies it to each window it
     * builds.
     */
    private var windowConfig = LCWindowConfig()

    /**
     * Property initializers run in declaration order, so the presenter exists before the listener
     * and the init block below can pass the listener to it. createPresenter runs during base
     * construction, before a subclass's own properties are initialized.
     */
    internal val presenter: P = createPresenter()
    /**
     * Holds an adapter given before the window exists; onCreateView applies it.
     */
    private var coverViewAdapter:LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null

    internal val playListener: L = createPlayListener()

    /**
     * Must sit after both presenter and playListener are initialized, which is why it comes
     * between them and gestureCallback.
     */
    init {
        presenter.setPlayListener(playListener)
    }

    /**
     * Built last; onCreateView fills in its window id and right-to-left flag.
     */
    internal val gestureCallback: LCGestureCallback = createGestureCallback()

    /**
     * Builds the window for winId, applies the stored adapter, config and translate flag, then
     * attaches the main surface listener and gesture callback. isRtl follows the locale's layout
     * direction, so a right-to-left locale sets it true.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,winId: Int
    ): View {
        playWindow = LCPlayWindow(inflater, container,winId)
        coverViewAdapter?.let {
            playWindow?.setAdapter(it as CoverViewAdapter<out CoverViewAdapter.CoverHolder>)
        }
        playListener.winId = winId
        playWindow?.setWindowConfig(windowConfig)
        surfaceTexture = LCSurfaceTexture(presenter,playListener)
        gestureCallback.winId = playWindow?.winId!!
        gestureCallback.isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(inflater.context.resources.configuration.locale) ==
                View.LAYOUT_DIRECTION_RTL
        playWindow?.setSurfaceTextureListener(surfaceTexture as TextureView.SurfaceTextureListener)
        playWindow?.setGestureCallback(gestureCallback)
        playWindow?.supportTranslate(supportTranslate)
        return playWindow!!.rootView
    }

    /**
     * Works only after onCreateView and returns null before it. Inflates the child layout without
     * attaching it, passes the child listener on if the root is an LCChildGestureLayout, and wires
     * a new child surface listener to the texture view. With an adapter, that adapter's first view
     * replaces the contents of the cover layout and fills it.
     */
    override fun openChildView(
        container: ViewGroup?,
        coverViewAdapter: CoverViewAdapter<out CoverViewAdapter.CoverHolder>?,
        childWindowListener: LCChildWindowListener?
    ): View? {
        if (playWindow != null) {
            val inflate = LayoutInflater.from(playWindow?.rootView?.context)
                .inflate(R.layout.play_child_window_layout, container,false)
            (inflate as? LCChildGestureLayout)?.setChildWindowListener(childWindowListener)
            // Replaces any earlier child surface listener, so an older child view's surface is no
            // longer tracked here.
            childSurfaceTexture = LCChildSurfaceTexture(presenter)
            if (coverViewAdapter != null) {
                var container = inflate.findViewById<ViewGroup>(R.id.child_cover_layout)!!
                // Only position 0 is requested, with no view to reuse.
                var inflate1 = coverViewAdapter.getView(0,null,container)
                // Clears the layout's own children so the adapter view is the only one shown.
                container.removeAllViews()
                var layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                inflate1?.layoutParams = layoutParams
                container.addView(inflate1)
            }
            var findViewById: TextureView = inflate.findViewById<TextureView>(R.id.play_child_window)!!
            findViewById.surfaceTextureListener =
                childSurfaceTexture as TextureView.SurfaceTextureListener
            childTextureView = findViewById
            return inflate
        }
        return null
    }

    override fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        presenter.setPickRegion(centerX, centerY, xSize, ySize)
    }

    /**
     * The settings are stored on the child listener even when its surface is not ready; the
     * presenter is told only once that surface exists.
     */
    override fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int,senceType: Int) {
        childSurfaceTexture?.setEnable(isEnable)
        childSurfaceTexture?.setTrackType(trackType)
        childSurfaceTexture?.setSenceType(senceType)
        LCMediaLogger.log(Log.INFO, "setMutiWindow", "isEnable:" + isEnable + "  childSurfaceTexture?.surface:" + childSurfaceTexture?.surface)

        if (childSurfaceTexture?.surface != null) {
            presenter.setMutiWindowAutoTrackEnable(
                isEnable,
                trackType,
                childSurfaceTexture?.surface,
                senceType
            )
        }
    }


    override fun displayPlayWindow(isShow: Boolean, isAnimator: Boolean) {
        playWindow?.displayPlayWindow(isShow,isAnimator)
    }

    /**
     * Stored as well as applied, so a window created later gets the same config.
     */
    override fun setWindowConfig(windowConfig: LCWindowConfig) {
        this.windowConfig = windowConfig
        LCLogger.d(TAG, "setWindowConfig:$windowConfig")
        playWindow?.setWindowConfig(windowConfig)
    }

    /**
     * Waits through isSurfaceValid1 for the main surface, then renders into the child surface and
     * makes the main surface the tracking view; without a child surface only the second step runs.
     */
    override fun openAutoTrack() {
        isSurfaceValid1 {
            childSurfaceTexture?.surface?.apply {
                presenter.renderChildView(this,true)
            }
            surfaceTexture?.surface?.apply {
                presenter.setAutoTrackUIView(this)
            }
        }
    }

    /**
     * Resets retryCount1 so this call starts with the full retry budget.
     */
    fun setChildTrackWindow() {
        retryCount1 = 0
        isSurfaceValid1 {
            childSurfaceTexture?.setTrackWindow(true)
            childSurfaceTexture?.surface?.apply {
                presenter.setAutoTrackUIView(childSurfaceTexture?.surface)
            }
        }
    }

    /**
     * The child's track flag is cleared at once, before waiting for the main surface.
     */
    fun setMainTrackWindow() {
        childSurfaceTexture?.setTrackWindow(false)
        isSurfaceValid1 {
            surfaceTexture?.surface?.apply {
                presenter.setAutoTrackUIView(this)
            }
        }
    }


    /**
     * Toggles the tracking view by comparing presenter.subSurface by identity with the child
     * surface: child goes to main, anything else goes to child. Nothing happens while subSurface
     * is null.
     */
    override fun swapAutoTrack() {
        presenter.subSurface?.apply {
            if (this === childSurfaceTexture?.surface) {
                presenter.setAutoTrackUIView(surfaceTexture?.surface)
            } else {
                presenter.setAutoTrackUIView(childSurfaceTexture?.surface)
            }
        }
    }

    /**
     * True only when the main surface exists and the presenter's tracking surface equals it.
     */
    override fun isMainTrackWindow(): Boolean {
        return surfaceTexture?.surface != null && presenter.subSurface == surfaceTexture?.surface
    }

    /**
     * Order matters: tracking returns to the main surface, child rendering is turned off, then the
     * child listener and subSurface are dropped. Child auto-track calls then do nothing until
     * openChildView runs again.
     */
    override fun closeAutoTrack() {
        childSurfaceTexture?.setTrackWindow(false)
        surfaceTexture?.surface?.apply {
            presenter.setAutoTrackUIView(this)
        }
        childSurfaceTexture?.surface?.apply {
            presenter.renderChildView(this,false)
        }
        childSurfaceTexture = null
        presenter.subSurface = null
    }

    override fun supportTranslate(support: Boolean) {
        supportTranslate = support
        playWindow?.supportTranslate(support)
    }

    /**
     * Applied directly when the window exists, otherwise kept for onCreateView.
     */
    override fun <C: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
       if(playWindow!=null){
           playWindow?.setAdapter(coverViewAdapter as CoverViewAdapter<out CoverViewAdapter.CoverHolder>)
       }else{
           this.coverViewAdapter = coverViewAdapter
       }
    }

    override fun supportGestureZoom(support: Boolean) {
        gestureCallback.supportZoom = support
    }

    override fun clearAdapter() {
        playWindow?.clearAdapter()
    }

    /**
     * Without a window this throws only when logging is open; otherwise the call is ignored.
     */
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        if (playWindow != null) {
            playWindow?.setExIntelConsumed(isExIntelConsumed)
        } else {
            showExcetion { throw IllegalStateException(PLAY_WINDOW_NOT_CREATE) }
        }
    }

    /**
     * Returns 0 before onCreateView.
     */
    override fun getWinId(): Int =
        if (playWindow != null) {
            playWindow!!.winId
        } else 0

    /**
     * Without a window this yields 0, throwing first only when logging is open.
     */
    internal val winPos: Int
        get() {
            return if (playWindow != null) {
                playWindow!!.winPos
            } else {
                showExcetion { throw IllegalStateException(PLAY_WINDOW_NOT_CREATE) }
                0
            }
        }

    /**
     * Runs func at once when the window exists and the main surface is valid; otherwise retries
     * every 50 ms on the main looper. The counter must exceed RETRY_COUNT, so with 40 there are 41
     * retries, about 2.05 s, before onPlayFailure 100003 and a counter reset. Waits started at the
     * same time share this one counter.
     */
    internal fun isSurfaceValid(func: () -> Unit) {
        if (playWindow != null && surfaceTexture?.surface != null
            && surfaceTexture?.surface!!.isValid
        ) {
            retryCount = 0
            func()
        } else {
            if (retryCount > RETRY_COUNT) {
                retryCount = 0
                playListener.onPlayFailure(
                    100003,
                    "surface is valid"
                )
            } else {
                retryCount++
                handler.postDelayed({
                    isSurfaceValid(func)
                }, 50)
            }
        }
    }

    /**
     * Same wait as isSurfaceValid but on retryCount1, logging each failed attempt; the auto-track
     * methods use it.
     */
    internal fun isSurfaceValid1(func: () -> Unit) {
        if (playWindow != null && surfaceTexture?.surface != null
            && surfaceTexture?.surface!!.isValid
        ) {
            retryCount1 = 0
            func()
        } else {
            LCMediaLogger.log(Log.INFO, "isSurfaceValid1", "retryCount1:$retryCount1")
            if (retryCount1 > RETRY_COUNT) {
                retryCount1 = 0
                playListener.onPlayFailure(
                    100003,
                    "surface is valid"
                )
            } else {
                retryCount1++
                handler.postDelayed({
                    isSurfaceValid1(func)
                }, 50)
            }
        }
    }

    /**
     * Runs playFunction only when paramCheck returns true, otherwise reports failure 100004.
     */
    internal fun isParamValid(paramCheck: () -> Boolean, playFunction: () -> Unit) {
        if (paramCheck()) {
            playFunction()
        } else {
            playListener.onPlayFailure(
                100004,
                "param is valid"
            )
        }
    }

    /**
     * Runs func only when logging is open, so state errors throw then and stay silent otherwise.
     */
    internal fun showExcetion(func: () -> Unit) {
        if (LCMediaLogger.isLogOpen()) {
            func()
        }
    }

    override fun addObserver(observer: T) {
        playListener.addObserver(observer)
    }

    override fun addPlayerGroup(groupHandle: Long, isRefrence: Boolean) {
        presenter.addPlayerGroup(groupHandle, isRefrence)
    }

    override fun delFromPlayGroup() {
        presenter.delFromPlayGroup()
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        return presenter.setEnableHWDecode(isEnable)
    }

    /**
     * Accepts any LCObserver rather than only T, for internal callers.
     */
    internal fun addObserver1(observer: LCObserver) {
        playListener.addObserver(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        gestureCallback.addObserver(observer)
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        gestureCallback.isFreezeMode = isFreezeMode
    }

    override fun isFreezeMode(): Boolean {
        return gestureCallback.isFreezeMode
    }

    override fun setSupportSlide(isSupportSlide: Boolean) {
        gestureCallback.isSupportSlide = isSupportSlide
    }

    override fun setSupportDoubleClick(isSupport: Boolean) {
        gestureCallback.supportDoubleClick = isSupport
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        gestureCallback.supportLongClick = isSupport
    }

    internal fun setSEnhanceMode(noiseLevel: Int): Boolean {
        return presenter.setSEnhanceMode(noiseLevel)
    }

    /**
     * An empty path returns false without calling the presenter.
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        return if (filePath.isNotEmpty()) {
            presenter.snapPic(filePath, isCallback)
        } else false
    }

    /**
     * The cover snapshot is taken first without a callback; if it fails, recording never starts
     * and onRecordFail is reported. An empty path does nothing and reports nothing.
     */
    override fun startRecord(coverPath: String, filePath: String) {
        if (coverPath.isNotEmpty() && filePath.isNotEmpty()) {
            if (snapPic(coverPath, false)) {
                presenter.startRecord(filePath)
            } else {
                playListener.onRecordFail()
            }
        }
    }

    override fun stopRecord() {
        presenter.stopRecord()
    }

    override fun isRecording(): Boolean {
        return presenter.isRecording()
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return presenter.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return presenter.stopAudio(isCallback)
    }

    /**
     * The presenter's scale is read only in PLAYING or PAUSE; any other state, null included,
     * gives 1.0.
     */
    override fun getEZoomScale(): Float {
        val playStatus = playState
        return if (playStatus == "PLAYING" || playStatus == "PAUSE") {
            presenter.getScale()
        } else 1.0f
    }

    /**
     * Passes the reciprocal of the current scale, e.g. a scale of 2.5 gives 0.4.
     */
    override fun recoverEZoom() {
        gestureCallback.doDoingZoom(1f / presenter.getScale())
    }

    override fun getPlayState(): String? {
        return playListener.playStatus
    }

    /**
     * Stops only in PLAYING, LOADING or PAUSE; any other state, null included, is ignored.
     */
    override fun playStop(isKeepLastFrame: Boolean, isCallback: Boolean) {
        val playStatus = playState
        if (playStatus == "PLAYING" || playStatus == "LOADING" || playStatus == "PAUSE") {
            presenter.stopPlay(isKeepLastFrame, isCallback)
            LCMediaLogger.log(Log.INFO, TAG, "playStop:$this")
        }
    }

    /**
     * Same state filter as playStop, but uses the presenter's async stop.
     */
    override fun playStopAsync(isKeepLastFrame: Boolean, isCallback: Boolean) {
        val playStatus = playState
        if (playStatus == "PLAYING" || playStatus == "LOADING" || playStatus == "PAUSE") {
            presenter.stopPlayAsync(isKeepLastFrame, isCallback)
            LCMediaLogger.log(Log.INFO, TAG, "playStopAsync:$this")
        }
    }

    override fun setRequestId(requestId: String) {
        presenter.setRequestId(requestId)
    }

    override fun renderVideo(bEnable: Boolean) {
        presenter.renderVideo(bEnable)
    }

    override fun setViewProportion(bEnable: Boolean) {
        presenter.setViewProportion(bEnable)
    }

    abstract var debugInfo: String

    override fun onViewSizeChange(width: Int, height: Int) {
        presenter.onViewSizeChange(width, height)
    }

    /**
     * Pending retries are removed first so none fire after teardown; the child view is detached,
     * then the window, presenter, listener and gesture observers are destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        surfaceTexture = null
        childSurfaceTexture = null
        if (childTextureView != null && childTextureView!!.parent != null) {
            (childTextureView!!.parent as? ViewGroup)?.removeView(childTextureView)
        }
        playWindow?.onDestory()
        presenter.onDestory()
        playListener.onDestory()
        gestureCallback.deleteObservers()
    }

    /**
     * Called while the base is constructed, in the order presenter, listener, gesture callback.
     */
    internal abstract fun createGestureCallback(): LCGestureCallback
    internal abstract fun createPlayListener(): L
    internal abstract fun createPresenter(): P

    companion object {
        const val PLAY_WINDOW_NOT_CREATE = "play window not create"
        /**
         * Compared with >, so it allows 41 retries of 50 ms.
         */
        private const val RETRY_COUNT = 40
        private const val TAG = "BasePlayPlugin"
    }


}
