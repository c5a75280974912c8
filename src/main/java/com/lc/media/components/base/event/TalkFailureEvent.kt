package com.lc.media.components.base.event

/**
 * The talk failed with errorCode.
 */
class TalkFailureEvent(val errorCode: Int)
