/*
 * Drives the overlay drawn above each playback window, keyed by window id. Callers report player
 * events (loading, play begin, failure, recording, debug info), and each handler looks up that
 * window's holder in coverHolders and switches which of its views are visible. In this class a
 * holder is added only in getView, so getView must run for a window before its events have any
 * effect; events for an id with no holder are ignored. The holder stores the state of its shared
 * replay icon in mAction, so a tap on that icon reaches the listener callback that matches what is
 * on screen. Loading and recording timers live on the holder and are reused across calls.
 */
package com.lc.media.adapter

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lc.media.R
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCLoadingTimerTaskHelper
import com.lc.media.components.ui.adapter.RecordTimerTaskHelper
import com.lorreno.common.log.LCLogger
import com.mm.android.mobilecommon.utils.LogUtil
import pl.droidsonroids.gif.GifImageView

/**
 * The listener is optional; when it is null, taps on the cover are ignored.
 */
class LCPluginCoverAdapter(private val listener: OnCoverViewClickPluginListener? = null) :
    LCCoverViewAdapter<LCPluginCoverAdapter.ComposeCoverViewHolder>() {

    companion object {
        /**
         * The id is given to the view built in findViewByCustomId and looked up again in
         * hideP2pTalkView, so both must use this same value.
         */
        private const val p2pTalkId = 305419879

        private const val TAG = "LCComposeCoverAdapter"
        /**
         * These action codes are stored in mAction, and onClick maps each one to a listener
         * method; NONE_ACTION makes a tap on the replay icon do nothing.
         */
        private const val NONE_ACTION = -1
        private const val START_PLAY_ACTION = 1
        private const val REPLAY_ACTION = 2
        private const val DECODE_ACTION = 3
        private const val AUTH_FAILED_DECODE_ACTION = 5
    }

    /**
     * A recycled contentView is returned unchanged and no holder is registered for it, so its
     * holder must already be stored under winID from an earlier inflate.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var view = contentView
        if (view == null) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.open_media_live_plugin_adapter, viewGroup, false)
            // put replaces any holder already stored for the same winID, so later events go to the
            // newest inflated view.
            coverHolders.put(winID, ComposeCoverViewHolder(view, winID))
        }
        return view
    }

    /**
     * Shows the cover, starts the loading countdown, and clears any debug text left from an
     * earlier session.
     */
    fun onLoading(winID: Int) {
        val composeCoverViewHolder = coverHolders.get(winID)
        if (composeCoverViewHolder != null) {
            LogUtil.debugLog(TAG, "onLoading")
            composeCoverViewHolder.showCoverView()
            composeCoverViewHolder.showWaitingProgress()
            composeCoverViewHolder.hideP2PView()
        }
    }

    fun onPlayFailure(winID: Int, errorCode: String, type: Int) {
        val composeCoverViewHolder = coverHolders.get(winID)
        if (composeCoverViewHolder != null) {
            LogUtil.debugLog(TAG, "onPlayFailure")
            composeCoverViewHolder.showCoverView()
            LCLogger.e("LCPluginCoverAdapter", "onPlayFail errorCode:$errorCode,type:$type")
            // The type and code pair picks the overlay. Type 5 with "1000005" shows the lock, type
            // 0 with "7" shows the auth lock, and type 1 with "11" or "14" shows the lock. Every
            // other pair shows the refresh button; for example, type 1 with "12" shows
            // "{errCode:12}".
            if (type == 5 && errorCode == "1000005") {
                showLockBtn(winID, false)
            } else if (type == 0 && errorCode == "7") {
                // 鉴权失败，加密
                showLockBtn(winID, true)
            } else if (type == 1) {
                if (errorCode == "11") {
                    showLockBtn(winID, false)
                } else if (errorCode == "14") {
                    showLockBtn(winID, false)
                } else {
                    composeCoverViewHolder.showRefreshBtn(errorCode)
                }
            } else {
                composeCoverViewHolder.showRefreshBtn(errorCode)
            }

            // The lock paths do not stop the loading timer themselves, so it is stopped here for
            // every failure branch.
            val loadingTimerTaskHelper = composeCoverViewHolder.loadingTask
            if (loadingTimerTaskHelper != null) {
                loadingTimerTaskHelper.stopLoading()
            }
        }
    }


    /**
     * The two lock variants look the same on screen. isRTSPAuthFailed only decides whether a later
     * tap calls onRTSPAuthFailedLock or onLockClick.
     */
    fun showLockBtn(winID: Int, isRTSPAuthFailed: Boolean) {
        val composeCoverViewHolder = coverHolders.get(winID)
        if (composeCoverViewHolder != null) {
            LogUtil.debugLog(TAG, "showLockBtn")
            if (isRTSPAuthFailed) {
                composeCoverViewHolder.showAuthLockBtn()
            } else {
                composeCoverViewHolder.showLockBtn()
            }
        }
    }

    /**
     * showCoverView cancels any animation tagged on the cover, and hideCoverImage then hides it,
     * so the video is no longer covered.
     */
    fun onPlayBegin(winID: Int) {
        val composeCoverViewHolder = coverHolders.get(winID)
        if (composeCoverViewHolder != null) {
            LogUtil.debugLog(TAG, "onPlayBegin")
            composeCoverViewHolder.showCoverView()
            composeCoverViewHolder.hideCoverImage()
            composeCoverViewHolder.hideWaitingProgress()
            composeCoverViewHolder.onPlayBegin()
        }
    }

    /**
     * The record timer is created once per holder and reused. Its callback writes the formatted
     * elapsed time into tvRecording.
     */
    fun startRecord(winID: Int) {
        val composeCoverViewHolder = coverHolders.get(winID)
        if (composeCoverViewHolder != null) {
            composeCoverViewHolder.tvRecording.setVisibility(View.VISIBLE)
            // Because the helper is created only when none exists, repeated startRecord calls
            // restart the same timer instead of stacking new ones.
            if (composeCoverViewHolder.recordTimerTask == null) {
                composeCoverViewHolder.recordTimerTask = (
                    RecordTimerTaskHelper(object :
                        RecordTimerTaskHelper.OnUpdateRecordTimeCallback {
                        override fun updateRecordTime(time: Long) {
                            composeCoverViewHolder.tvRecording.setText(format(time))
                        }


                    }))
            }

            val recordTimerTask = composeCoverViewHolder.recordTimerTask
            if (recordTimerTask != null) {
                recordTimerTask.startTimer()
            }
        }
    }

    /**
     * The label is hidden, but the helper is kept so that the next startRecord reuses it.
     */
    fun stopRecord(winID: Int) {
        val composeCoverViewHolder = coverHolders.get(winID)
        if (composeCoverViewHolder != null) {
            composeCoverViewHolder.tvRecording.setVisibility(View.GONE)
            val recordTimerTask = composeCoverViewHolder.recordTimerTask
            if (recordTimerTask != null) {
                recordTimerTask.stopTimer()
            }
        }
    }

    /**
     * Whether the text actually appears is decided by the holder from LogUtil.DEBUG.
     */
    fun showP2pView(winID: Int, debugInfo: String) {
        val composeCoverViewHolder = coverHolders.get(winID)
        composeCoverViewHolder?.showP2pView(debugInfo)
    }

    fun hideP2pView(winID: Int) {
        val composeCoverViewHolder = coverHolders.get(winID)
        composeCoverViewHolder?.hideP2PView()
    }

    /**
     * 直播封面
     */
    inner class ComposeCoverViewHolder(itemView: View, private val winID: Int) :
        LCCoverHolder(itemView), View.OnClickListener {
        /**
         * Each view is resolved once per inflated layout; the !! throws if the layout lacks the
         * id.
         */
        private val ivReplay: ImageView = itemView.findViewById(R.id.iv_replay)!!
        private val replayLayout: ViewGroup = itemView.findViewById(R.id.replay_layout)!!
        private val coverBg: ViewGroup = itemView.findViewById(R.id.cover_bg)!!

        val waitingProgressbar: TextView = itemView.findViewById(R.id.waiting_progressbar)!!
        val waitingProgressLayout: ViewGroup =
            itemView.findViewById(R.id.waiting_progress_layout)!!
        val cover: GifImageView = itemView.findViewById(R.id.cover)!!
        private val tvReplayDescription: TextView = itemView.findViewById(R.id.tv_replay_description)!!
        private val rlOfflineLayout: ViewGroup = itemView.findViewById(R.id.rl_offline_layout)!!
        private val tvLiveP2p: TextView = itemView.findViewById(R.id.tv_live_p2p)!!
        val tvRecording: TextView = itemView.findViewById(R.id.tv_recording)!!

        /**
         * mAction is written by the show and hide methods below and read only by onClick.
         */
        private var mAction = NONE_ACTION

        init {
            ivReplay.setOnClickListener(this)
            tvRecording.setOnClickListener(this)
        }

        /**
         * Returns the view with the given id under tvLiveP2p's parent if one exists. Otherwise it
         * builds a new ImageView with that id and this click listener, without attaching it to any
         * parent.
         */
        private fun findViewByCustomId(p2pTalkId: Int): View {
            val lcLiveP2pParent = tvLiveP2p.parent as ViewGroup

            var p2pText: ImageView? = lcLiveP2pParent.findViewById(p2pTalkId)
            if (p2pText == null) {
                p2pText = ImageView(itemView.context)
                p2pText.id = p2pTalkId
                p2pText.setOnClickListener(this)
            }

            return p2pText
        }


        /**
         * This matches showLockBtn except for mAction, which sends a tap to the RTSP auth
         * callback.
         */
        fun showAuthLockBtn() {
            this.replayLayout.visibility = View.VISIBLE
            this.ivReplay.setImageResource(R.mipmap.home_btn_bigmode_jiami)
            this.ivReplay.visibility = View.VISIBLE
            this.replayLayout.setBackgroundResource(R.color.transparent)
            this.tvReplayDescription.setText(R.string.play_live_views_encrypting)
            this.tvReplayDescription.visibility = View.VISIBLE
            this.waitingProgressLayout.visibility = View.GONE
            cancelAnimation(cover)
            cover.visibility = View.VISIBLE
            cover.setImageResource(R.mipmap.video_bg_img_jiami_ipc)
            mAction = AUTH_FAILED_DECODE_ACTION
        }

        fun showLockBtn() {
            replayLayout.visibility = View.VISIBLE
            ivReplay.setImageResource(R.mipmap.home_btn_bigmode_jiami)
            ivReplay.visibility = View.VISIBLE
            replayLayout.setBackgroundResource(R.color.transparent)
            tvReplayDescription.setText(R.string.play_live_views_encrypting)
            tvReplayDescription.visibility = View.VISIBLE
            waitingProgressLayout.visibility = View.GONE
            cancelAnimation(cover)
            cover.visibility = View.VISIBLE
            cover.setImageResource(R.mipmap.video_bg_img_jiami_ipc)
            mAction = DECODE_ACTION
        }

        fun showCoverView() {
            cancelAnimation(cover)
            cover.visibility = View.VISIBLE
        }

        /**
         * Shows the refresh icon over the error background, stops loading, and arms REPLAY_ACTION
         * so that a tap calls onReplayClick.
         */
        fun showRefreshBtn(errorCode: String) {
            val playViewsPlaybackFailed: Int =
                R.string.play_views_playback_failed
            val videoBgImgYichangIpc: Int =
                R.mipmap.video_bg_img_yichang_ipc


            replayLayout.visibility = View.VISIBLE
            replayLayout.setBackgroundResource(R.color.transparent)
            ivReplay.setImageResource(R.mipmap.home_btn_bigmode_refresh)
            ivReplay.visibility = View.VISIBLE
            // The raw code is wrapped in literal braces, so "abc" is shown as "{errCode:abc}".
            tvReplayDescription.setText("{errCode:$errorCode}")
            tvReplayDescription.visibility = View.VISIBLE
            cover.visibility = View.VISIBLE
            cover.setImageResource(videoBgImgYichangIpc)
            waitingProgressLayout.visibility = View.GONE
            val loadingTimerTaskHelper = loadingTask
            loadingTimerTaskHelper?.stopLoading()

            mAction = REPLAY_ACTION
        }

        fun hideWaitingProgress() {
            // INVISIBLE keeps the layout's space, unlike the GONE used elsewhere, so surrounding
            // views do not shift.
            waitingProgressLayout.visibility = View.INVISIBLE
            val loadingTimerTaskHelper = loadingTask
            loadingTimerTaskHelper?.stopLoading()
        }

        /**
         * When LogUtil.DEBUG is false, this hides the debug text and removes the talk view. When
         * it is true, the debug string is shown at half opacity.
         */
        fun showP2pView(debugInfo: String) {
            if (!LogUtil.DEBUG) {
                hideP2PView()
                hideP2pTalkView()
                return
            }
            tvLiveP2p.visibility = View.VISIBLE
            tvLiveP2p.alpha = 0.5f
            tvLiveP2p.text = debugInfo
        }

        fun onPlayBegin() {
            replayLayout.visibility = View.GONE
            rlOfflineLayout.visibility = View.GONE
            tvReplayDescription.visibility = View.GONE
            mAction = NONE_ACTION
            val loadingTimerTaskHelper = loadingTask
            loadingTimerTaskHelper?.stopLoading()
        }

        /**
         * Hides every overlay layer, including the cover and its background, leaving the video
         * surface uncovered.
         */
        fun showStintStatus(powerStatus: Int?) {
            replayLayout.visibility = View.GONE
            tvReplayDescription.visibility = View.GONE
            coverBg.visibility = View.GONE

            rlOfflineLayout.visibility = View.GONE
            cover.visibility = View.GONE
            waitingProgressLayout.visibility = View.GONE
        }

        /**
         * Only the offline case hides the other layers. Passing false hides the offline layout and
         * leaves the rest unchanged.
         */
        fun showOfflineTips(isOffline: Boolean) {
            rlOfflineLayout.visibility = if (isOffline) View.VISIBLE else View.GONE
            if (isOffline) {
                cancelAnimation(cover)
                cover.visibility = View.VISIBLE
                replayLayout.visibility = View.GONE
                waitingProgressLayout.visibility = View.GONE
            }
        }

        /**
         * Does nothing when no view with p2pTalkId sits under tvLiveP2p's parent; otherwise it
         * detaches that view.
         */
        fun hideP2pTalkView() {
            val p2pParent = tvLiveP2p.parent as? ViewGroup
            val p2pText = p2pParent?.findViewById<TextView>(p2pTalkId)
            if (p2pText == null) {
                return
            }
            (tvLiveP2p.parent as? ViewGroup)?.removeView(p2pText)
        }

        fun hideP2PView() {
            tvLiveP2p.visibility = View.GONE
            tvLiveP2p.text = ""
        }

        fun hideStartPlayBtn() {
            replayLayout.visibility = View.GONE
            mAction = NONE_ACTION
        }

        fun hideRecordingView() {
            tvRecording.visibility = View.GONE
            tvRecording.text = ""
        }

        fun hideCoverImage() {
            cover.visibility = View.GONE
        }

        /**
         * replayLayout stays visible but with its icon and text cleared, and NONE_ACTION makes
         * taps on it do nothing.
         */
        fun hideLockedBtn() {
            replayLayout.visibility = View.VISIBLE
            ivReplay.setImageResource(0)
            tvReplayDescription.text = ""
            tvReplayDescription.visibility = View.GONE
            waitingProgressLayout.visibility = View.GONE
            mAction = NONE_ACTION
        }

        /**
         * Arms START_PLAY_ACTION, so a tap on the play icon calls onStartPlayClick.
         */
        fun showStartPlayBtn() {
            replayLayout.visibility = View.VISIBLE
            ivReplay.setImageResource(R.mipmap.home_btn_bigmode_play)
            ivReplay.visibility = View.VISIBLE
            replayLayout.setBackgroundResource(R.color.transparent)
            tvReplayDescription.visibility = View.GONE
            waitingProgressLayout.visibility = View.GONE
            mAction = START_PLAY_ACTION
        }

        /**
         * With isSleep, the label starts empty and startLoading gets 5. Otherwise it starts at
         * "0%" and startLoading gets 0. The helper's callbacks then overwrite the label with
         * progress or wake-up countdown text.
         */
        fun showWaitingProgress(isSleep: Boolean = false) {
            // 显示loading
            LogUtil.debugLog("showWaitingProgress","showWaitingProgress")
            cancelAnimation(waitingProgressLayout)
            waitingProgressLayout.visibility = View.VISIBLE
            waitingProgressbar.setText(
                if (isSleep) "" else itemView.context.resources.getString(
                    R.string.play_play_page_pulling_flow,
                    "0%"
                )
            )

            // The loading helper is created once per holder, and its callbacks capture this
            // holder's label. Later calls only restart it.
            if (loadingTask == null) {
                loadingTask = (
                    LCLoadingTimerTaskHelper(object :
                        LCLoadingTimerTaskHelper.OnLoadingProgressChangeListener {
                        override fun updateLoadingCountDown(progress: Int) {
                            LogUtil.debugLog("showWaitingProgress","updateLoadingCountDown:${progress}")
                            waitingProgressbar.setText(
                                itemView.context.resources.getString(
                                    R.string.play_play_page_pulling_flow,
                                    progress.toString()
                                ) + "%"
                            )
                        }

                        // The label shows the wake-up string followed by the count and "s", so a
                        // count of 3 appends "3s".
                        override fun updateSleepCountDown(sleepCount: Int) {
                            waitingProgressbar.setText(
                                itemView.resources.getString(R.string.common_device_waking_up) + sleepCount + "s"
                            )
                        }
                    })
                )
            }

            // loadingTask was assigned just above whenever it was null, so the !! has a value
            // here.
            loadingTask!!.startLoading(if (isSleep) 5 else 0)
            replayLayout.visibility = View.GONE
            coverBg.visibility = View.GONE
            cover.visibility = View.VISIBLE
            rlOfflineLayout.visibility = View.GONE
        }

        /**
         * Animators are kept in a view's tag. A matching tag is cancelled and cleared, and a tag
         * of any other type is left alone.
         */
        private fun cancelAnimation(view: View) {
            if (view.getTag() is ObjectAnimator) {
                val animatorTag = view.getTag()
                val animator =
                    if (animatorTag is ObjectAnimator) animatorTag else null
                if (animator != null) {
                    animator.cancel()
                    view.setTag(null)
                }
            }
        }

        /**
         * ivReplay and tvRecording register this listener in init. Views built by
         * findViewByCustomId also register it, but their id matches neither branch, so taps on
         * them fall through.
         */
        override fun onClick(v: View?) {
            val id = v?.id
            if (id == R.id.iv_replay) {
                // The icon is shared by all overlay states, so mAction decides which callback a
                // tap reaches. NONE_ACTION and unknown values are ignored.
                when (mAction) {
                    START_PLAY_ACTION -> // 开始加载
                        if (listener != null) {
                            listener.onStartPlayClick(winID)
                        }

                    REPLAY_ACTION -> if (listener != null) {
                        listener.onReplayClick(winID)
                    }

                    DECODE_ACTION ->                         //点击开锁
                        if (listener != null) {
                            listener.onLockClick(winID)
                        }

                    AUTH_FAILED_DECODE_ACTION -> // rtsp 鉴权失败
                        if (listener != null) {
                            listener.onRTSPAuthFailedLock(winID)
                        }

                    else -> {}
                }
            } else if (id == R.id.tv_recording) {
                // Recording taps are forwarded whatever the value of mAction.
                if (listener != null) {
                    listener.onRecordingClick(winID)
                }
            }
        }
    }

}
