package com.lc.media.components.base.event

/**
 * Stream log line of the talk.
 */
class TalkStreamLogInfoEvent(val streamLog: String)
