package com.lc.media.components.base.bean

/**
 * Assist-frame information of a window, as the player reports it (JSON text).
 */
open class BaseFrame(val frameInfo: String)
