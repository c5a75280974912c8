/*
 * Runs a second "track" live window beside the page player. onCreateView inflates a layout and
 * places the page plugin's cast view and an adapter cover inside it. startTrack then adds a child
 * view from LCPageLivePluginEx and turns on auto-tracking for a pick region. An observer set up at
 * construction, plus the flags isTrackOpen, isPTZVisible, isInPictureInPictureMode and
 * isMainTrack, decide whether that child view shows and whether this window is the main or the
 * child track window. onCreateView must run first, because startTrack does nothing while trackView
 * is null; stopTrack clears all of this state.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCTrackView

/**
 *  desc : 追踪视频窗口
 */
class LCTrackLivePlugin internal constructor(
    val context: Context,
    internal val pageLivePlugin: LCPageLivePluginEx
) {

    companion object {
        private const val TAG = "LCTrackLivePlugin"
    }

    interface TrackWindowListener {
        fun onTrackDoubleTap()

        fun onTrackSingleTapUp()

        fun onSwapAutoTrack()
    }

    /**
     * trackView is set only by onCreateView; subView is the child view that startTrack adds and
     * stopTrack clears.
     */
    private var trackView: LCTrackView? = null
    private var subView: ViewGroup? = null

    //是否正在追踪
    private var isTrackOpen = false

    private var winId = 0

    //ptz镜头是否可见
    private var isPTZVisible = true

    private var isInPictureInPictureMode = false

    //镜头可见性改变之前是否是主追踪窗口
    private var isMainTrack = false

    /**
     * Holds startTrack's Boolean as 1 or 0, so stopTrack can disable tracking with the same scene
     * value it was enabled with.
     */
    private var senceType = 0

    //云台预览封面层
    private var coverLayout: ViewGroup? = null

    /**
     * Registered once per instance. The callbacks ignore their winId argument, so playback events
     * from any window change subView.
     */
    init {
        pageLivePlugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                trackView?.let {
                    if (it.isPipMode) {
                        subView?.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // On success the child view shows only outside picture-in-picture and while the
                // PTZ view is visible.
                if (isInPictureInPictureMode || !isPTZVisible) {
                    return
                }
                subView?.visibility = View.VISIBLE
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                trackView?.let {
                    if (it.isPipMode) {
                        subView?.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                trackView?.let {
                    if (it.isPipMode) {
                        subView?.visibility = View.INVISIBLE
                    }
                }
            }
        })
    }

    fun onCreateView(
        container: ViewGroup?,
        adapter: CoverViewAdapter<*>,
        gradientColor: Int? = null,
        winId: Int = 0
    ) {
        this.winId = winId
        // With attachToRoot true, inflate returns container itself when it is non-null, so the
        // findViewById calls below search the whole container.
        val root = LayoutInflater.from(context).inflate(
            R.layout.play_track_window_layout,
            container,
            true
        ) as ViewGroup
        trackView = root.findViewById(R.id.cast_play_layout)
        if (gradientColor != null) {
            trackView!!.setGradientDrawableColor(gradientColor)
        }
        // Index 0 keeps the cast view at the bottom; startTrack later inserts the child view at
        // index 1, above it.
        trackView!!.addView(pageLivePlugin.onCastCreateView(container, gradientColor, winId) as ViewGroup, 0)

        // The adapter's view is fetched first, then the layout's existing children are removed,
        // and the view is added filling the cover.
        coverLayout = root.findViewById<ViewGroup>(R.id.cast_play_cover)!!.apply {
            val view: View? = adapter.getView(winId, null, this)
            removeAllViews()

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            view?.layoutParams = layoutParams
            addView(view)
        }

        // && binds tighter than ||, so this reads (visible and not "PLAYING") or PiP or PTZ
        // hidden. For example, visible with state "PLAYING", no PiP and PTZ shown gives VISIBLE.
        trackView!!.addWindowChanged { visible ->
            if (visible && pageLivePlugin.getPlayState() != "PLAYING" || isInPictureInPictureMode || !isPTZVisible) {
                subView?.visibility = View.INVISIBLE
            } else {
                subView?.visibility = View.VISIBLE
            }
        }
    }

    fun setQua(mQua: Int) {
        trackView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: ((mQua: Int) -> Unit)) {
        trackView?.onQuaChanged = onQuaChanged
    }

    fun startTrack(
        centerX: Int,
        centerY: Int,
        xSize: Int,
        ySize: Int,
        isPip: Boolean,
        senceType: Boolean,
        adapter: CoverViewAdapter<*>? = null,
        trackListener: TrackWindowListener? = null
    ) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "startTrack:" + isPip + "  isTrackOpen:" + isTrackOpen + "  senceType = " + senceType
        )
        // Stored as an Int because setMutiWindowAutoTrackEnable takes the scene as a number.
        this.senceType = if (senceType) 1 else 0
        // When tracking is already open, only the pip mode changes (second argument true), and a
        // non-pip window becomes the child track window; no new child view is opened.
        if (isTrackOpen) {
            trackView?.setPipMode(isPip, true)
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
            return
        }
        // If onCreateView has not run, trackView is null, so this block is skipped and isTrackOpen
        // stays false.
        trackView?.let {
            isTrackOpen = true
            pageLivePlugin.openChildView(it, adapter, object : LCChildWindowListener {
                // The return inside let leaves onSlideLastPage, so horizontal swipes do not page
                // while the window is in pip mode.
                override fun onSlideLastPage() {
                    trackView?.let { view ->
                        if (view.isPipMode) {
                            return
                        }
                    }
                    pageLivePlugin.slideLastPage()
                }

                override fun onSlideNextPage() {
                    trackView?.let { view ->
                        if (view.isPipMode) {
                            return
                        }
                    }
                    pageLivePlugin.slideNextPage()
                }

                override fun onSlideUpPage() {
                    pageLivePlugin.slideUpPage()
                }

                override fun onSlideDownPage() {
                    pageLivePlugin.slideDownPage()
                }

                override fun onDoubleTap() {
                    trackListener?.onTrackDoubleTap()
                }

                // In pip mode a tap swaps the auto-track windows before the listener is told;
                // otherwise it is reported as a plain tap.
                override fun onSingleTapUp() {
                    if (trackView?.isPipMode == true) {
                        pageLivePlugin.swapAutoTrack()
                        trackListener?.onSwapAutoTrack()
                    } else {
                        trackListener?.onTrackSingleTapUp()
                    }
                }
            })?.let { view ->
                val group = view as ViewGroup
                it.addView(group, 1)
                subView = group
                it.setPipMode(isPip)
            }

            // Order here: enable multi-window auto-track, set the region, then open tracking.
            pageLivePlugin.setMutiWindowAutoTrackEnable(0, true, 1, this.senceType)
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
            pageLivePlugin.openAutoTrack()
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setPickRegion centerX:" + centerX + "  centerY:" + centerY + "  xSize:" + xSize + "  ySize:" + ySize
        )
        // Regions given before tracking is open are only logged, not forwarded.
        if (isTrackOpen) {
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
        }
    }

    fun isOpenTrack(): Boolean {
        return isTrackOpen
    }

    fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setPipMode:" + isPip
        )
        // diff defaults to true so a missing trackView counts as a change. For example, isPipMode
        // false and isPip true gives diff true, so an open track that is not main becomes main.
        var diff = true
        trackView?.let {
            diff = !(it.isPipMode == isPip)
            it.setPipMode(isPip)
        }
        if (isTrackOpen) {
            if (diff) {
                if (isPip) {
                    if (!pageLivePlugin.isMainTrackWindow()) {
                        pageLivePlugin.setMainTrackWindow()
                    }
                } else {
                    if (pageLivePlugin.isMainTrackWindow()) {
                        pageLivePlugin.setChildTrackWindow()
                    }
                }
            }
        }
        // Forwarded on every call, whether tracking is open or not.
        pageLivePlugin.setPipMode(isPip, priorityWinId)
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Only records the flag; subView is updated by the next observer event, window change or
        // setTrackViewVisible call.
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    fun onPTZControlChanged(
        isVisible: Boolean
    ) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onPTZControlChanged  isVisible:" + isVisible
        )
        // Repeating the same value returns early, so the isMainTrack value saved on hiding is not
        // overwritten.
        if (this.isPTZVisible == isVisible) {
            return
        }
        this.isPTZVisible = isVisible
        if (this.isPTZVisible) {
            subView?.visibility = if (isInPictureInPictureMode) View.INVISIBLE else View.VISIBLE
            if (!isMainTrack) {
                return
            }
            pageLivePlugin.setMainTrackWindow()
        } else {
            subView?.visibility = View.INVISIBLE
            // Saves whether this was the main track window before demoting it, so showing PTZ
            // again can restore main status.
            isMainTrack = pageLivePlugin.isMainTrackWindow()
            if (isMainTrack) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    fun setTrackViewVisible(isVisible: Boolean) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setTrackViewVisible:" + isVisible + "  isMainTrack:" + isMainTrack + "  isInPictureInPictureMode:" + isInPictureInPictureMode
        )
        // Picture-in-picture overrides the request: isVisible true while in PiP gives INVISIBLE.
        // isPTZVisible is not checked here.
        val visible = isVisible && !isInPictureInPictureMode
        subView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun stopTrack() {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "stopTrack"
        )

        // The track view's height is reset to MATCH_PARENT before removeView is called on it.
        trackView?.let { it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }

        // These flags reset so the next startTrack opens a new child view and the PTZ state starts
        // as visible.
        isTrackOpen = false
        isPTZVisible = true
        isMainTrack = false
        pageLivePlugin.setMutiWindowAutoTrackEnable(0, false, 1, senceType)
        subView = null
        pageLivePlugin.closeAutoTrack()
        trackView?.removeView()
    }

    fun onDestroy() {
        // Teardown is the same as stopTrack.
        stopTrack()
    }
}
