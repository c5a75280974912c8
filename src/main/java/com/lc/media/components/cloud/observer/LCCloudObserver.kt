/*
 * Receives events from an observable and hands each recognised event type to its own overridable
 * callback. By default each callback only logs at level 4, under the base observer's class name as
 * the tag. Subclasses override only the callbacks they need. The base update always runs first. A
 * null argument or an unrecognised event type reaches none of these callbacks.
 */
package com.lc.media.components.cloud.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCCloudObserver : BaseObserver() {
    override fun update(
        o: LCObservable,
        arg: Any?
    ) {
        // Runs the base observer's handling before the cloud-specific dispatch below.
        super.update(o, arg)
        if (arg != null) {
            // Only the first matching branch runs. Speed events come from
            // CloudPlayListener.onPlaySpeedChanged, which posts them on the main thread.
            if (arg is PlaySpeedChangEvent) {
                val event: PlaySpeedChangEvent =
                    arg as PlaySpeedChangEvent
                onPlaySpeedChanged(event.winId, event.oSpeed, event.nSpeed)
            } else if (arg is PlayFinishedEvent) {
                onCloudPlayFinished(arg.winId)
            } else if (arg is PlayerTimeEvent) {
                val event: PlayerTimeEvent =
                    arg as PlayerTimeEvent
                onCloudPlayerTime(event.winId, event.time)
            } else if (arg is PlayPauseEvent) {
                onCloudPlayPause(arg.winId)
            }
        }
    }

    /**
     * The speeds are the presenter's signed values, so slow playback shows as a negative number.
     * For example, going from normal to half speed logs oSpeed 1.0 and nSpeed -2.0. A library
     * result mapped to 4010 arrives here as 1.0 and 1.0.
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onPlaySpeedChanged winId:" + winId + "  oSpeed:" + oSpeed + " nSpeed:" + nSpeed
        )
    }

    open fun onCloudPlayFinished(winId: Int) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onCloudPlayFinished winId:$winId"
        )
    }

    open fun onCloudPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onCloudPlayerTime winId:" + winId + "  playTime:" + playTime
        )
    }

    open fun onCloudPlayPause(winId: Int) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onCloudPlayPause winId:$winId"
        )
    }
}
