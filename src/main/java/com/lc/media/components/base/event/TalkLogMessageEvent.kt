package com.lc.media.components.base.event

/**
 * Log line of the talk.
 */
class TalkLogMessageEvent(val logMessage: String)
