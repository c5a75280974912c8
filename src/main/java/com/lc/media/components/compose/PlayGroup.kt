package com.lc.media.components.compose

import java.util.concurrent.atomic.AtomicLong

/**
 * Hands out the handles of the player groups that windows join (addPlayerGroup) to play in step.
 */
class PlayGroup private constructor() {
    private val nextHandle = AtomicLong(1)

    /**
     * A new group handle, never 0 and never handed out before. The refresh rates are the player's
     * business; the handle does not depend on them.
     */
    fun createGroup(winType: WinType): Long = nextHandle.getAndIncrement()

    companion object {
        private val playGroup = PlayGroup()

        @JvmStatic
        fun getPlayGroup(): PlayGroup = playGroup
    }
}
