/*
 * Receives device playback notifications and unpacks the device-specific events into one hook per
 * event, after the base update has seen each notification. Every hook here only writes a log line,
 * so subclasses override just the events they care about.
 */
package com.lc.media.components.dev.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

/**
 * 播放器回调通知观察者
 *
 */
open class LCDevObserver : BaseObserver() {

    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        // A null argument is ignored. Event types not listed fall through to Unit here, after
        // BaseObserver.update has already received them.
        arg?.let {
            when (it) {
                is PlaySpeedChangEvent -> it.apply {
                    onPlaySpeedChanged(winId, oSpeed, nSpeed)
                }
                is PlayFinishedEvent -> it.apply {
                    onDevPlayFinished(winId)
                }
                is PlayerTimeEvent -> it.apply {
                    onDevPlayerTime(winId, time)
                }
                is PlayPauseEvent -> it.apply {
                    onDevPlayPause(winId)
                }
                else -> Unit
            }
        }
    }


    /**
     * 回放播放速度变化
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        // The default hooks only log at level 4 under the BaseObserver tag. Nothing else happens
        // in them, so an override does not need to call super.
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed")
    }

    /**
     * 回放播放完成事件
     */
    open fun onDevPlayFinished(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onDevPlayFinished winId:$winId")
    }

    /**
     * 播放器 时间更新
     */
    open fun onDevPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onDevPlayerTime winId:$winId playTime:$playTime")
    }

    /**
     * 暂停回调通知
     */
    open fun onDevPlayPause(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onDevPlayPause winId:$winId")
    }


    /**
     * 播放失败
     *
     * @param winId 窗口id
     * @param code 错误码
     * @param info 错误详情
     */
    override fun onPlayFailure(winId: Int, code: Int, info: String?) {
        // An override that omits the super call skips the base implementation as well as this log
        // line.
        super.onPlayFailure(winId, code, info)
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlayFailure winId:$winId  code:$code  info:$info")
    }
}
