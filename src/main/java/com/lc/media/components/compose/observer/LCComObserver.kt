/*
 * Receives events from an LCObservable and routes play-speed, finished, time and pause events to
 * overridable per-event hooks. By default each hook only logs the window id and values at INFO
 * level.
 */
package com.lc.media.components.compose.observer

import android.util.Log
import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

/**
 * desc: 播放器状态监听器
 */
open class LCComObserver : BaseObserver() {

    /**
     * 如果需要自定义的数据类型,就需要 继承实现 BaseObserver ，或者继承 LCComObserver
     * 并且在自定义的类 override update方法
     */
    override fun update(o: LCObservable, arg: Any?) {
        // The base update runs first, so BaseObserver's handling is kept before any dispatch here;
        // null arguments and event types not matched below are ignored.
        super.update(o, arg)
        if (arg != null) {
            if (arg is PlaySpeedChangEvent) {
                onPlaySpeedChanged(arg.winId, arg.oSpeed, arg.nSpeed)
            } else if (arg is PlayFinishedEvent) {
                onComPlayFinished(arg.winId)
            } else if (arg is PlayerTimeEvent) {
                onComPlayerTime(arg.winId, arg.time)
            } else if (arg is PlayPauseEvent) {
                onComPlayPause(arg.winId)
            }
        }
    }

    /**
     * These default hooks log under BaseObserver's class name rather than this class's name;
     * subclasses override them to act on the event.
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        LCMediaLogger.log(Log.INFO, BaseObserver::class.java.name, "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed")
    }

    open fun onComPlayFinished(winId: Int) {
        LCMediaLogger.log(Log.INFO, BaseObserver::class.java.name, "onComPlayFinished winId:$winId")
    }

    open fun onComPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(Log.INFO, BaseObserver::class.java.name, "onComPlayerTime winId:$winId playTime:$playTime")
    }

    open fun onComPlayPause(winId: Int) {
        LCMediaLogger.log(Log.INFO, BaseObserver::class.java.name, "onComPlayPause winId:$winId")
    }

}
