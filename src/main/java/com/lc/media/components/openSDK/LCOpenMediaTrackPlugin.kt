/*
 * Embeds a live player in a track view: the live view is the fixed main window, and a child track
 * window is opened through the live plugin when tracking starts. A live observer and a
 * window-change callback switch the child window between visible and invisible based on play
 * state, picture-in-picture mode of the track view, system picture-in-picture and PTZ visibility.
 * startTrack opens the child window and auto-tracking once, and later calls only switch pip mode
 * and which window is the main track window. onCreateView must run first, because while trackView
 * is null startTrack only logs and leaves tracking closed. stopTrack resets the flags so the next
 * startTrack takes the full open path.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCTrackView

/**
 * Hosts an LCTrackView with pageLivePlugin's view as its main window and the child track window
 * opened through pageLivePlugin, and decides when that window shows based on stream state, system
 * picture-in-picture, PTZ visibility and the main/child window role.
 */
class LCOpenMediaTrackPlugin(
    val context: Context,
    val pageLivePlugin: LCOpenMediaLivePlugin
) {
    companion object {
        private const val TAG = "LCTrackLivePlugin"
    }

    /**
     * Receives gestures from the child track window: a single tap in pip mode reports
     * onSwapAutoTrack after the swap, and reports onTrackSingleTapUp otherwise.
     */
    interface TrackWindowListener {
        fun onTrackDoubleTap()
        fun onTrackSingleTapUp()
        fun onSwapAutoTrack()
    }

    private var trackView: LCTrackView? = null
    /**
     * Set only when openChildView returns a view, and cleared in stopTrack, so visibility changes
     * before or after tracking do nothing.
     */
    private var subView: ViewGroup? = null
    private var coverLayout: ViewGroup? = null
    // default true
    private var isPTZVisible = true
    private var isInPictureInPictureMode = false
    /**
     * Snapshot of the main-window role taken when PTZ controls hide, used to give that role back
     * when they show again.
     */
    private var isMainTrack: Boolean = false

    /**
     * Guards startTrack and setPickRegion so the child window is opened once per start/stop cycle.
     */
    private var isTrackOpen = false
    /**
     * Stored as 0 or 1 from startTrack's Boolean and passed again unchanged when stopTrack
     * disables auto-tracking.
     */
    private var senceType: Int = 0

    init {
        pageLivePlugin.addLiveObserver(object : LCOpenLiveObserver() {

            @LCOpenCodeExperience
            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                // In pip mode the small child window is hidden while the main stream is loading,
                // failed or stopped.
                if(trackView?.isPipMode == true)
                    subView?.visibility = View.INVISIBLE
            }

            @LCOpenCodeExperience
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // Success shows the child window in any pip mode, as long as system
                // picture-in-picture is off and PTZ controls are visible.
                if (!isInPictureInPictureMode && isPTZVisible) {
                    subView?.visibility = View.VISIBLE
                }
            }

            @LCOpenCodeExperience
            override fun onPlayFailure(winId: Int, code: String, type: Int) {
                super.onPlayFailure(winId, code, type)
                if(trackView?.isPipMode == true)
                    subView?.visibility = View.INVISIBLE
            }

            @LCOpenCodeExperience
            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                if(trackView?.isPipMode == true)
                    subView?.visibility = View.INVISIBLE
            }
        })
    }

    fun onCreateView(container: ViewGroup?, adapter: CoverViewAdapter<*>, gradientColor: Int? = null) {
        // With a non-null container and attachToRoot true, inflate returns the container itself,
        // so the lookups below search the whole container.
        val viewGroup = LayoutInflater.from(context).inflate(R.layout.play_track_window_layout, container, true) as ViewGroup
        trackView = viewGroup.findViewById(R.id.cast_play_layout)
        gradientColor?.let {
            trackView!!.setGradientDrawableColor(it)
        }
        // Index 0 makes the live view the track view's fixed main window; the child window from
        // startTrack is added above it at index 1.
        trackView!!.addView(FrameLayout(context).also { pageLivePlugin.onCreateView(it, gradientColor) }, 0)
        val coverContainer = viewGroup.findViewById<ViewGroup>(R.id.cast_play_cover)!!
        // Only adapter position 0 is used. Old cover children are cleared so repeated calls don't
        // stack covers.
        val coverView = adapter.getView(0, null, coverContainer)
        coverContainer.removeAllViews()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        coverView?.layoutParams = params
        coverContainer.addView(coverView)
        coverLayout = coverContainer
        // Example: switching to pip while the play state is "PLAYING", with system
        // picture-in-picture off and PTZ visible, shows the child window; the same switch while
        // loading hides it.
        trackView!!.addWindowChanged { isPictureInPicture ->
            if ((isPictureInPicture && pageLivePlugin.getPlayState() != "PLAYING") || isInPictureInPictureMode || !isPTZVisible) {
                subView?.visibility = View.INVISIBLE
            } else {
                subView?.visibility = View.VISIBLE
            }
        }
    }

    fun setQua(mQua: Int) {
        // Has no effect before onCreateView has set trackView.
        trackView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: ((qua: Int) -> Unit)) {
        // Each call replaces the previous callback.
        trackView?.onQuaChanged = onQuaChanged
    }

    fun startTrack(centerX: Int, centerY: Int, xSize: Int, ySize: Int, isPip: Boolean, senceType: Boolean, adapter: CoverViewAdapter<*>? = null, trackListener: TrackWindowListener? = null) {
        LCMediaLogger.log(4, TAG, "startTrack:${isPip}  isTrackOpen:${isTrackOpen}  senceType = $senceType")
        // true is stored as 1, false as 0.
        this.senceType = if (senceType) 1 else 0
        if (isTrackOpen) {
            // Already open: only the mode changes. Non-pip always makes the track window the
            // child, and pip promotes it to main only if it is not main already.
            trackView?.setPipMode(isPip, true)
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            } else if (!pageLivePlugin.isMainTrackWindow()) {
                pageLivePlugin.setMainTrackWindow()
            }
            return
        }
        // If onCreateView has not run, nothing below happens and isTrackOpen stays false.
        trackView?.let {
            // Set before openChildView so that a repeated startTrack takes the early-return path.
            isTrackOpen = true
            val subLayout = pageLivePlugin.openChildView(it, adapter, object : LCChildWindowListener {
                override fun onSlideLastPage() {
                    // Left and right page slides are ignored in pip mode, while up and down slides
                    // are always forwarded.
                    if (trackView?.isPipMode == true) return
                    pageLivePlugin.slideLastPage()
                }

                override fun onSlideNextPage() {
                    if (trackView?.isPipMode == true) return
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

                override fun onSingleTapUp() {
                    if (trackView?.isPipMode == true) {
                        pageLivePlugin.swapAutoTrack()
                        trackListener?.onSwapAutoTrack()
                    } else {
                        trackListener?.onTrackSingleTapUp()
                    }
                }
            })
            if (subLayout != null) {
                val group = subLayout as ViewGroup
                // Index 1 places the child window above the live view added at index 0 in
                // onCreateView.
                it.addView(group, 1)
                subView = group
                it.setPipMode(isPip)
            }
            // Auto-tracking is enabled whether or not a child view was returned, with the same
            // arguments stopTrack later passes with false.
            pageLivePlugin.setMutiWindowAutoTrackEnable(0, true, 1, this.senceType)
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
            pageLivePlugin.openAutoTrack()
            // In pip mode the window roles are left as the live plugin has them.
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        LCMediaLogger.log(4, TAG, "setPickRegion centerX:$centerX  centerY:$centerY  xSize:$xSize  ySize:$ySize")
        // Regions set before startTrack are dropped, and startTrack takes its own region
        // arguments.
        if (isTrackOpen) {
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
        }
    }

    fun isOpenTrack(): Boolean {
        return isTrackOpen
    }

    fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        LCMediaLogger.log(4, TAG, "setPipMode:${isPip}")
        // Compared before setPipMode changes the mode, so the roles are swapped only when the mode
        // really flips.
        val isChanged = trackView?.isPipMode != isPip
        trackView?.setPipMode(isPip)
        if (isTrackOpen && isChanged) {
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

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Only stores the flag. The child window follows it on the next play success, window
        // change or setTrackViewVisible call.
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    fun onPTZControlChanged(isVisible: Boolean) {
        LCMediaLogger.log(4, TAG, "onPTZControlChanged  isVisible:${isVisible}")
        // A repeated hide returns here so it can't overwrite isMainTrack with false after the
        // first hide already moved the track window to child.
        if (isPTZVisible == isVisible) return
        isPTZVisible = isVisible
        if (isVisible) {
            subView?.visibility = View.VISIBLE
            if (isMainTrack) {
                pageLivePlugin.setMainTrackWindow()
            }
        } else {
            subView?.visibility = View.INVISIBLE
            // remember whether the track window was the main one so it can be restored
            isMainTrack = pageLivePlugin.isMainTrackWindow()
            if (isMainTrack) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    fun setTrackViewVisible(isVisible: Boolean) {
        LCMediaLogger.log(4, TAG, "setTrackViewVisible:${isVisible}  isMainTrack:$isMainTrack  isInPictureInPictureMode:${isInPictureInPictureMode}")
        // System picture-in-picture wins: isVisible true with picture-in-picture on still gives
        // INVISIBLE.
        val finialVisible = if (isInPictureInPictureMode) false else isVisible
        subView?.visibility = if (finialVisible) View.VISIBLE else View.INVISIBLE
    }

    fun stopTrack() {
        LCMediaLogger.log(4, TAG, "stopTrack")
        // Restores full height on the track view in case its layout height was changed elsewhere.
        trackView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // isPTZVisible and isMainTrack go back to their defaults, while senceType keeps its last
        // value until the next startTrack.
        isTrackOpen = false
        isPTZVisible = true
        isMainTrack = false
        pageLivePlugin.setMutiWindowAutoTrackEnable(0, false, 1, senceType)
        this.subView = null
        pageLivePlugin.closeAutoTrack()
        trackView?.removeView()
    }

    fun onDestroy() {
        // Runs the same teardown as stopTrack.
        stopTrack()
    }
}
