/*
 * Manages an overlay drawn over each video playback window, keyed by an integer window ID. getView
 * inflates each overlay once and stores its ComposeCoverViewHolder in the inherited coverHolders
 * map. Every public adapter method then looks up that holder by winID and does nothing if no
 * overlay exists for that window. Playback events (loading, begin, stop, error, failure) show or
 * hide the cover image and start or stop a per-holder speed helper; onReceiveData feeds byte
 * counts to that helper, which writes the rate back into the speed label. Clicks become listener
 * callbacks carrying the window ID.
 */
package com.lc.media.adapter

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lc.media.R
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.StaticsTimerTaskHelper
import com.mm.android.mobilecommon.utils.LogUtil
import java.util.Locale
import pl.droidsonroids.gif.GifImageView

/**
 * 描述：视频播放窗口覆盖视图的适配器，管理多个窗口覆盖视图显示信息
 */

class LCWindowCoverAdapter(private val listener: OnCoverViewClickPluginListener? = null) :
    LCCoverViewAdapter<LCWindowCoverAdapter.ComposeCoverViewHolder>() {

    /**
     * Whole-number rate with a KB/s suffix: a rate of 12.6 becomes "13KB/s" and 0 becomes "0KB/s".
     */
    private val speedFormat = "%.0fKB/s"

    /**
     * A recycled contentView is returned as is and not registered again, so a holder is created
     * only when contentView is null; inflating with attachToRoot false leaves adding the view to
     * the caller.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var temp = contentView
        if (temp == null) {
            temp = LayoutInflater.from(viewGroup.context).inflate(R.layout.open_media_live_window_adapter, viewGroup, false)

            // put replaces any earlier holder for the same winID, so later lookups reach the most
            // recently inflated overlay.
            coverHolders.put(winID, ComposeCoverViewHolder(temp!!, winID))
        }
        return temp
    }

    inner class ComposeCoverViewHolder(itemView: View, private val winID: Int) : LCCoverHolder(itemView),
        View.OnClickListener {

        val cover: GifImageView = itemView.findViewById(R.id.cover)!!
        private val tvSpeedTips: TextView = itemView.findViewById(R.id.tv_speed_tips)!!
        private val tvChannelName: TextView = itemView.findViewById(R.id.tv_channel_name)!!
        private val tvScaleSize: TextView = itemView.findViewById(R.id.tv_scale_size)!!
        /**
         * Chooses which listener callback a click on iv_replay fires; onPlayBegin resets it to
         * NONE_ACTION, which fires nothing.
         */
        private var mAction = NONE_ACTION

        init {
            // The speed label is the one view this holder registers as a click source, so onClick
            // receives clicks carrying that label's id.
            tvSpeedTips.setOnClickListener(this)
        }

        /**
         * 显示封面对应的右上方布局信息视图
         */
        fun showRightTopLayout(isShow: Boolean) {
            tvSpeedTips.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        /**
         * 显示封面视图
         */
        fun showCoverView() {
            // Cancels any animator kept in the cover's tag before showing it, so the cover does
            // not stay mid-animation.
            cancelAnimation(cover)
            cover.visibility = View.VISIBLE
        }

        fun onPlayBegin() {
            mAction = NONE_ACTION
            // Resets the label to "0KB/s" and the action to none before a new stream is measured;
            // Locale.US keeps the number format the same on every device.
            var streamFormat = String.format(Locale.US, speedFormat, 0f)
            tvSpeedTips.text = streamFormat
            loadingTask?.stopLoading()
        }

        fun setScaleSize(scaleSize: Float) {
            if (isShowScale(scaleSize)) {
                // Uses the default locale, so the decimal separator follows the device; a scale of
                // 1.5 becomes "1.5X" in a US locale.
                val format = String.format("%.1f", scaleSize)
                tvScaleSize.text = "${format}X"
            } else {
                // Empty text makes setScaleSizeShow keep the label hidden, since it only shows the
                // label when its text is non-empty.
                tvScaleSize.text = ""
            }
        }

        fun setScaleSizeShow(isShow: Boolean) {
            tvScaleSize.visibility =
                if (isShow && !TextUtils.isEmpty(tvScaleSize.text)) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View?) {
            val id = v?.id
            // id is null when v is null, which matches no branch, so the click is ignored.
            when (id) {
                R.id.iv_replay -> {
                    when (mAction) {
                        REPLAY_ACTION -> listener?.onReplayClick(winID = winID)
                        DECODE_ACTION -> listener?.onLockClick(winID = winID)
                        AUTH_FAILED_DECODE_ACTION -> listener?.onRTSPAuthFailedLock(winID = winID)
                        START_PLAY_ACTION -> listener?.onStartPlayClick(winID = winID)
                        NONE_ACTION -> {

                        }
                    }
                }

                R.id.tv_recording -> listener?.onRecordingClick(winID = winID)
            }
        }

        /**
         * 开始计算当前窗口的速率
         */
        open fun startCalculateStreamSpeed() {
            // The helper is created once per holder and reused on later starts; its callback
            // writes each computed rate into the speed label using speedFormat.
            if (staticsTask == null) {
                staticsTask = StaticsTimerTaskHelper(object : StaticsTimerTaskHelper.UpdateStaticsCallback {
                    override fun updateStaticsSpeed(streamRate: Float) {
                        val streamFormat = String.format(Locale.US, speedFormat, streamRate)
                        tvSpeedTips.text = streamFormat
                    }
                })
            }
            staticsTask?.startCalculateStreamSpeed()
        }

        /**
         * 停止计算当前窗口的速率
         */
        open fun stopCalculateStreamSpeed() {
            // Safe call: if the helper was never created, this only resets the label to "0KB/s".
            staticsTask?.stopCalculateStreamSpeed()
            //停止计算后，速度重置为0
            val streamFormat = String.format(Locale.US, speedFormat, 0f)
            tvSpeedTips.text = streamFormat
        }

        fun hideCoverImage() {
            cover.visibility = View.GONE
        }

        fun needShowChannelName(show: Boolean) {
            tvChannelName.visibility = if (show) View.VISIBLE else View.GONE
        }

        fun setChannelName(channelName: String) {
            tvChannelName.setText(channelName)
        }

        fun needShowSpeedLayout(show: Boolean) {
            tvSpeedTips.visibility = if (show) View.VISIBLE else View.GONE
        }

        /**
         * 取消动画
         */
        private fun cancelAnimation(mCover: View) {
            // Only an ObjectAnimator tag is cancelled; clearing the tag afterwards means a repeat
            // call finds nothing to cancel.
            if (mCover.tag is ObjectAnimator) {
                (mCover.tag as? ObjectAnimator)?.run {
                    cancel()
                    mCover.tag = null
                }
            }
        }
    }

    fun onLoading(winID: Int) {
        // The nullable cast gives null when no overlay exists for winID, so the call does nothing;
        // every adapter method below uses this same lookup.
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "onLoading")
            mCoverHolder.showCoverView()
        }
    }


    /**
     * 停止播放视频，当前窗口显示停止状态
     * @param winID 播放窗口的索引
     */
    fun onPlayStopped(winID: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "onPlayStopped: winID == $winID")
            mCoverHolder.showCoverView()
            // Shows the cover first, then stops the helper and resets the label to "0KB/s".
            mCoverHolder.stopCalculateStreamSpeed()
        }
    }

    fun onPlayError(winID: Int, code: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            mCoverHolder.showCoverView()
            mCoverHolder.stopCalculateStreamSpeed()
        }
    }

    fun showCover(winID: Int, resId: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "showCover")

            // Unlike showCoverView, this does not cancel an animator held in the cover's tag; it
            // only makes the cover visible and sets the given drawable.
            mCoverHolder.cover.visibility = View.VISIBLE;
            mCoverHolder.cover.setImageDrawable(
                mCoverHolder.cover.context.resources.getDrawable(resId)
            )
        }
    }

    fun onPlayFailure(winID: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "onPlayFailure")
            mCoverHolder.showCoverView()
            // Hides the speed label and stops the speed helper, resetting the rate to zero.
            mCoverHolder.stopCalculateStreamSpeed()
            // Hides the speed label through showRightTopLayout, then the next line stops any
            // loading indicator attached to the holder.
            showCalculateStream(winID, false)
            mCoverHolder.loadingTask?.stopLoading()
        }
    }

    fun showCalculateStream(winID: Int, isShow: Boolean) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "showCalculateStream")
            // Toggles the same speed label that showSpeed toggles through needShowSpeedLayout.
            mCoverHolder.showRightTopLayout(isShow)
        }
    }

    fun showChannelName(winID: Int, isShow: Boolean) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "showSpeed")
            mCoverHolder.needShowChannelName(isShow)
        }
    }

    fun showSpeed(winID: Int, isShow: Boolean) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "showSpeed")
            mCoverHolder.needShowSpeedLayout(isShow)
        }
    }

    /**
     * 播放器开始解码
     * @param winID 播放窗口的索引号
     */
    fun onPlayBegin(winID: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "onPlayBegin")
            // showCoverView cancels any cover animation before hideCoverImage hides the cover, so
            // the video is left uncovered; the label is reset to zero before the helper starts
            // counting.
            mCoverHolder.showCoverView()
            mCoverHolder.hideCoverImage()
            mCoverHolder.onPlayBegin()
            mCoverHolder.startCalculateStreamSpeed()
        }
    }

    /**
     * 视频接收到数据，计算当前窗口的流速
     * @param winID 窗口的索引号
     * @param len 数据的长度
     */
    fun onReceiveData(winID: Int, len: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            // Byte counts are dropped if startCalculateStreamSpeed has not yet created the helper
            // for this window.
            mCoverHolder.staticsTask?.onReceiveData(len)
        }
    }

    fun showCoverBackground(winID: Int, resId: Int) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            LogUtil.debugLog(TAG, "showCoverBackground")
            // Delegates to showCover, which repeats the holder lookup before changing the cover.
            showCover(winID, resId)
        }
    }

    fun setScaleSize(winID: Int, scaleSize: Float) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            mCoverHolder.setScaleSize(scaleSize)
            // Both calls use the same threshold, so the label becomes visible only when
            // setScaleSize has also given it text.
            mCoverHolder.setScaleSizeShow(isShowScale(scaleSize))
        }
    }

    fun setChannelName(winID: Int, channelName: String) {
        val mCoverHolder = coverHolders[winID] as ComposeCoverViewHolder?
        if (mCoverHolder != null) {
            mCoverHolder.setChannelName(channelName)
        }
    }

    companion object {
        private const val TAG = "LCComposeCoverAdapter"
        private const val START_PLAY_ACTION = 1
        private const val REPLAY_ACTION = 2
        private const val DECODE_ACTION = 3

        private const val p2pTalkId = 305419879
        private const val playEntryType = 305419896
        private const val AUTH_FAILED_DECODE_ACTION = 5
        private const val NONE_ACTION = -1
        /**
         * Multiplies by 10 and truncates: 1.0 gives 10, which is not above FLOAT_ACCURACY, so it
         * is hidden; 1.09 gives 10 and is also hidden; 1.1 gives 11 and is shown.
         */
        fun isShowScale(scaleSize: Float): Boolean {
            return (scaleSize * 10).toInt() > FLOAT_ACCURACY
        }

        /**
         * Threshold, in tenths of the scale, that isShowScale compares against.
         */
        const val FLOAT_ACCURACY = 10
    }
}
