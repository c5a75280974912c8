package com.lc.media.components.base.event

/**
 * The talk started.
 */
class TalkStartEvent
