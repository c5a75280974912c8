/*
 * Routes each event that an LCObservable delivers to a matching callback, unpacking the event's
 * payload first. Every callback is an empty open method, so a subclass overrides only the events
 * it cares about. Null arguments and unrecognized event types are dropped without any callback.
 */
package com.lc.media.components.talk.observer

import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DataLengthEvent
import com.lc.media.components.base.event.SoundDbEvent
import com.lc.media.components.base.event.TalkFailureEvent
import com.lc.media.components.base.event.TalkLogMessageEvent
import com.lc.media.components.base.event.TalkStartEvent
import com.lc.media.components.base.event.TalkStopEvent
import com.lc.media.components.base.event.TalkStreamLogInfoEvent
import com.lc.media.components.base.event.TalkSuccessEvent
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver

/**
 * 对讲事件的观察者，可以根据自己的需求选择需要的事件回调处理
 */
open class LCTalkObserver : LCObserver {
    /**
     * Dispatches on the runtime type of arg, and the first matching branch wins, so each event
     * produces at most one callback.
     */
    override fun update(o: LCObservable, arg: Any?) {
        // A null argument produces no callback at all.
        if (arg == null) {
            return
        }
        run {
            when (arg) {
                is TalkSuccessEvent -> {
                    onTalkSuccess()
                }
                is TalkFailureEvent -> {
                    onTalkFailure(arg.errorCode)
                }
                is TalkStartEvent -> {
                    onTalkStart()
                }
                is TalkStopEvent -> {
                    onTalkStop()
                }
                is DataAnalysisEvent -> {
                    // A DataAnalysisEvent whose data is null is skipped, so onDataAnalysis never
                    // receives null.
                    arg.data?.let {
                        onDataAnalysis(it)
                    }
                }
                is TalkLogMessageEvent -> {
                    // Log text and stream log info come through separate event types, so a
                    // subclass can handle one without the other.
                    onTalkLogMessage(arg.logMessage)
                }
                is TalkStreamLogInfoEvent -> {
                    onTalkStreamLogInfo(arg.streamLog)
                }
                is DataLengthEvent -> {
                    onDataLength(arg.length)
                }
                is SoundDbEvent -> {
                    // A SoundDbEvent is delivered through onSaveSoundDb, whose name does not
                    // follow the event's name.
                    onSaveSoundDb(arg.soundDb)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 对讲成功回调
     */
    open fun onTalkSuccess() {}

    /**
     * 对讲失败回调
     */
    open fun onTalkFailure(code: Int) {}

    /**
     * 启动对讲回调
     */
    open fun onTalkStart() {}

    /**
     * 停止对讲回调
     */
    open fun onTalkStop() {}

    /**
     * 数据解析回调
     */
    open fun onDataAnalysis(content: String) {}

    /**
     * 日志输出
     */
    open fun onTalkLogMessage(logMessage: String) {}

    /**
     * 流量分析数据回调
     */
    open fun onTalkStreamLogInfo(streamLog: String) {}

    /**
     * 音频数据 BufferDataSize 长度
     */
    open fun onDataLength(length: Int) {}

    /**
     * 麦克风分贝大小
     */
    open fun onSaveSoundDb(soundDb: Int) {}
}
