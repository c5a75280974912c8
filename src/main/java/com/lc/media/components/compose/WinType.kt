package com.lc.media.components.compose

/**
 * Refresh rates of the windows of a play group: sub windows at 60 Hz, the main one at 30 Hz.
 */
enum class WinType {
    SUB_60Hz__MAIN_30Hz
}
