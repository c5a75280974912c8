package com.lc.media.components.live.observer

import com.lc.media.components.base.BaseObserver

/**
 * Observer of live play: the callbacks of BaseObserver, per window id.
 */
open class LCLiveObserver : BaseObserver()
