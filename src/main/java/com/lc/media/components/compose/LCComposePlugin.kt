/*
 * Puts a device playback plugin and a cloud playback plugin into one inflated layout and sends
 * each player call to one of them. onCreateView must run first: it inflates the compose layout,
 * stacks both plugin views in its play container and keeps them for later visibility switches.
 * playRecordStream then stores the chosen source in playSource. From then on, each source-specific
 * call checks whether playSource is an LCCloudSource to pick the cloud plugin, and any other
 * source goes to the device plugin. View settings, observers, rendering, translate support and
 * teardown go to both plugins at once, so they hold for whichever source plays later.
 */
package com.lc.media.components.compose

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lc.media.components.R
import com.lc.media.components.cloud.LCCloudPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.LCDevPlugin
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCObserver

/**
 * Combines a device plugin and a cloud plugin in one view and forwards
 * each call to the one matching the current play source.
 */
@Deprecated("使用 LCMultiComPlugin 代替")
class LCComposePlugin(context: Context) {

    /**
     * Both plugins are built with the wrapper and live for its whole lifetime; only the one
     * matching playSource is asked for playback work.
     */
    private val devPlugin: LCDevPlugin = LCDevPlugin(context)

    private val cloudPlugin: LCCloudPlugin = LCCloudPlugin(context)

    /**
     * Null until onCreateView runs; winId and setAdapter check it, while onCreateView itself
     * relies on the inflated root being a ViewGroup.
     */
    internal var composeView: ViewGroup? = null
    private var devView: View? = null
    private var cloudView: View? = null

    /**
     * Decides routing: an LCCloudSource selects the cloud plugin and any other non-null source
     * selects the device plugin. While it is null, the routed calls do nothing or return their
     * defaults.
     */
    var playSource : RecordRemoteSource? = null

    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        winId: Int = 0
    ): View?{
        // attachToRoot is false, so the caller must add the returned view to container itself.
        composeView = inflater.inflate(R.layout.play_compose_layout, container, false)
            as ViewGroup
        // Each plugin view is added to the same play container. Until playRecordStream sets
        // visibility, both are shown, with the cloud view added last and so drawn on top.
        devPlugin.onCreateView(inflater, composeView!!, winId)?.let {
            devView = it
            composeView!!.findViewById<FrameLayout>(R.id.play_containor)!!.addView(it)
        }
        cloudPlugin.onCreateView(inflater, composeView, winId)?.let {
            cloudView = it
            composeView!!.findViewById<FrameLayout>(R.id.play_containor)!!.addView(it)
        }
        return composeView
    }

    fun <H : LCCoverViewAdapter.LCCoverHolder, C : LCCoverViewAdapter<H>> setAdapter(
        coverViewAdapter: C
    ) {
        // Does nothing if onCreateView has not run or the layout lacks the cover layout. The
        // adapter's view for position 0 is built first, then any earlier cover is removed, so
        // repeated calls replace the cover rather than stack it.
        composeView?.let {view->
            view.findViewById<LinearLayout>(R.id.compose_cover_layout)?.let {
                val coverView = coverViewAdapter.getView(0, null, it)
                it.removeAllViews()
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
                coverView?.layoutParams = params
                it.addView(coverView)
            }
        }
    }

    fun setViewProportion(
        bEnable: Boolean
    ) {
        // Forwarded to both plugins regardless of the source, so the setting still applies after
        // playRecordStream switches between cloud and device; the other size, gesture and
        // window-observer setters work the same way.
        devPlugin.setViewProportion(bEnable)
        cloudPlugin.setViewProportion(bEnable)
    }

    fun supportGestureZoom(
        support: Boolean
    ) {
        devPlugin.supportGestureZoom(support)
        cloudPlugin.supportGestureZoom(support)
    }

    fun onViewSizeChange(
        width: Int,
        height: Int
    ) {
        devPlugin.onViewSizeChange(width, height)
        cloudPlugin.onViewSizeChange(width, height)
    }

    fun addObserver(
        observer: LCComObserver
    ) {
        // The cast requires the observer to also implement LCObserver, otherwise it throws
        // ClassCastException; the same object is then registered on both plugins.
        val lcObserver = observer as LCObserver
        devPlugin.addObserver1(lcObserver)
        cloudPlugin.addObserver1(lcObserver)
    }

    fun addWindowObserver(
        observer: LCPlayWindowObserver
    ) {
        devPlugin.addWindowObserver(observer)
        cloudPlugin.addWindowObserver(observer)
    }

    val winId: Int
        get() {
            // Before onCreateView, this logs an error only when media logging is on and returns 0.
            // Afterwards it reports the window id of the plugin matching playSource, which is the
            // device plugin when playSource is null.
            if (composeView != null) {
                return if (playSource is LCCloudSource) {
                    cloudPlugin.winId
                } else {
                    devPlugin.winId
                }
            }
            showExcetion {
                Log.e("LCComposePlugin", "composeView == null!!!!")
            }
            return 0
        }

    @JvmOverloads
    fun playRecordStream(
        source: RecordRemoteSource? = null
    ) {
        // A call with no argument reuses the stored source; when neither exists it logs (if
        // logging is on) and still continues into the device branch.
        if (source == null && playSource == null) {
            showExcetion {
                Log.e("LCComposePlugin", "playRecordStream source == null  " +
                        "and playSource == null !!!!")
            }

        }
        // A non-null argument replaces the stored source, so every later routed call follows it.
        source?.also {
            playSource = it
        }

        // Only the selected plugin's view is made visible. Each plugin is given the argument cast
        // to its own source type, so a no-argument call passes null to it.
        val isCloud = playSource is LCCloudSource
        if (isCloud) {
            cloudView?.visibility = View.VISIBLE
            devView?.visibility = View.GONE
            cloudPlugin.playCloudRecordStream(source as? LCCloudSource)
        } else {
            cloudView?.visibility = View.GONE
            devView?.visibility = View.VISIBLE
            devPlugin.playDeviceRecordStream(source as? BaseDevSource)
        }


    }

    fun renderVideo(
        bEnable: Boolean
    ) {
        cloudPlugin.renderVideo(bEnable)
        devPlugin.renderVideo(bEnable)
    }

    fun setPlaySpeed(
        speed: Float
    ) {
        // Routed calls like this one are skipped without any message while playSource is null.
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.setPlaySpeed(speed)
            } else {
                devPlugin.setPlaySpeed(speed)
            }
        }
    }

    fun getPlaySpeed(): Float {
        // With no source the speed reads as 1.0f; getEZoomScale uses the same default.
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.playSpeed
            } else {
                devPlugin.playSpeed
            }
        }?: 1.0f
    }

    fun seekAsync(
        playTime: Long
    ) {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.seekAsync(playTime)
            } else {
                devPlugin.seekAsync(playTime)
            }
        }
    }


    fun getEZoomScale(): Float {
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.eZoomScale
            } else {
                devPlugin.eZoomScale
            }
        } ?: 1.0f
    }

    fun continuePlay() {
        // Unlike the other routed calls, this acts only for a BaseDevSource, so a source that is
        // neither cloud nor BaseDevSource is not continued here.
        if (playSource is BaseDevSource) {
            devPlugin.continuePlay()
        }
    }

    fun recoverEZoom() {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.recoverEZoom()
            } else {
                devPlugin.recoverEZoom()
            }
        }
    }

    fun setSupportDoubleClick(
        isSupport: Boolean
    ) {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.setSupportDoubleClick(isSupport)
            } else {
                devPlugin.setSupportDoubleClick(isSupport)
            }
        }
    }

    fun pauseAsync() {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.pauseAsync()
            } else {
               devPlugin.pauseAsync()
            }
        }
    }

    fun resumeAsync() {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.resumeAsync()
            } else {
                devPlugin.resumeAsync()
            }
        }
    }

    fun getPlayState(): String {
        // With no source the state reads as STOPPED rather than asking either plugin.
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.playState
            } else {
               devPlugin.playState
            }
        } ?: "STOPPED"
    }

    fun playStop(
        isByUser: Boolean
    ) {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.playStop(isByUser)
            } else {
                devPlugin.playStop(isByUser)
            }
        }
    }

    fun playStopAsync(
        isByUser: Boolean
    ) {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.playStopAsync(isByUser)
            } else {
                devPlugin.playStopAsync(isByUser)
            }
        }
    }

    fun  snapPic(
        filePath: String,
        isCallback: Boolean = true
    ): Boolean {
        // Returns false without snapping when no source is set; isRecording, playAudio and
        // stopAudio share that false default.
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.snapPic(filePath, isCallback)
            } else {
                devPlugin.snapPic(filePath, isCallback)
            }
        } ?: false
    }

    fun startRecord(
        coverPath: String,
        filePath: String,
    ) {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.startRecord(coverPath, filePath)
            } else {
                devPlugin.startRecord(coverPath, filePath)
            }
        }
    }

    fun stopRecord() {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.stopRecord()
            } else {
                devPlugin.stopRecord()
            }
        }
    }

    fun isRecording(): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.isRecording
            } else {
                devPlugin.isRecording
            }
        } ?: false
    }

    fun playAudio(
        isCallback: Boolean = true
    ): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.playAudio(isCallback)
            } else {
                devPlugin.playAudio(isCallback)
            }
        }?: false
    }

    fun stopAudio(
        isCallback: Boolean = true
    ): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.stopAudio(isCallback)
            } else {
                devPlugin.stopAudio(isCallback)
            }
        }?: false
    }

    fun supportTranslate(
        support: Boolean
    ) {
        cloudPlugin.supportTranslate(support)
        devPlugin.supportTranslate(support)
    }

    fun debugInfo(): String {
        // Empty when no source is set.
        return playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.debugInfo
            } else {
                devPlugin.debugInfo
            }
        } ?: ""
    }

    fun setRequestId(
        requestId: String
    ) {
        playSource?.let {
            if (it is LCCloudSource) {
                cloudPlugin.setRequestId(requestId)
            } else {
                devPlugin.setRequestId(requestId)
            }
        }
    }

    // Runs the given action only while media logging is enabled.
    internal fun showExcetion(
        func: () -> Unit
    ){
        if (LCMediaLogger.isLogOpen()) {
            func()
        }
    }

    fun onDestory() {
        // Destroys both plugins whatever the current source, since both were created in the
        // constructor; playSource and composeView are left as they are.
        cloudPlugin.onDestroy()
        devPlugin.onDestroy()
    }
}
