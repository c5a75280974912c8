package com.lc.media.components.utils

/**
 * Receives the events an [LCObservable] hands out through notifyObservers.
 */
interface LCObserver {
    fun update(o: LCObservable, arg: Any?)
}
