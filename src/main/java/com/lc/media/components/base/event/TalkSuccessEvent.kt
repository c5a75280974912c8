package com.lc.media.components.base.event

/**
 * The talk is connected.
 */
class TalkSuccessEvent
