package com.lc.media.components.base.event

/**
 * The talk stopped.
 */
class TalkStopEvent
