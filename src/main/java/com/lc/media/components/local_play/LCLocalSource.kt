package com.lc.media.components.local_play

import com.lc.media.components.ui.config.LCWindowConfig

/**
 * A file on the phone (a downloaded or recorded video) to play. Whether the file can be opened
 * is up to the player: a missing or unreadable file is reported as a play failure.
 *
 * @param filePath path of the file
 */
class LCLocalSource(var filePath: String) {
    /**
     * Channel the file was recorded from; picks the window of this file among several.
     */
    var cid: Int = 0

    /**
     * Applied to the play window when the source is set on a plugin; null keeps the window's own.
     */
    var windowConfig: LCWindowConfig? = null

    /**
     * Files of the associated channels, played next to this one. The list itself is kept, so
     * callers add to it directly.
     */
    val associcatChannels: MutableList<LCLocalSource> = ArrayList()

    /**
     * A source names a file to open.
     */
    fun isParamValid(): Boolean = filePath.isNotEmpty()
}
