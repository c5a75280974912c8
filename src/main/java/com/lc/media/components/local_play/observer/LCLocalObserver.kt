/*
 * Turns events from an observable into per-window local playback callbacks. update lets the base
 * observer handle each event first, drops null, then matches the event class to one of four open
 * hooks. By default each hook only writes a debug-level log line, so subclasses override the ones
 * they need. Events of any other type fall through the when with no local callback.
 */
package com.lc.media.components.local_play.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.FileTimeEvent
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCLocalObserver : BaseObserver() {

    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        // A null event still goes through the base update above before this return.
        if (arg == null) {
            return
        }
        when (arg) {
            is PlayFinishedEvent -> {
                onLocalPlayFinished(arg.winId)
            }
            is FileTimeEvent -> {
                // Passes the file's begin and end times as longs, under the field name begineTime.
                onLocalFileTime(arg.winId, arg.begineTime, arg.endTime)
            }
            is PlayerTimeEvent -> {
                onLocalPlayerTime(arg.winId, arg.time)
            }
            is PlayPauseEvent -> {
                onLocalPlayPuase(arg.winId)
            }
        }
    }

    open fun onLocalPlayFinished(winId: Int) {
        // Level 4 maps to Log.d in LCMediaLogger and is written only when logLevel is at least 4;
        // the tag names the base observer class even here.
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onLocalPlayFinished winId:$winId")
    }

    open fun onLocalFileTime(winId: Int, begineTime: Long, endTime: Long) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onLocalFileTime winId:$winId  begineTime:$begineTime  endTime:$endTime"
        )
    }

    open fun onLocalPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onLocalPlayerTime winId:$winId  playTime:$playTime"
        )
    }

    open fun onLocalPlayPuase(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onLocalPlayPuase winId:$winId")
    }
}
