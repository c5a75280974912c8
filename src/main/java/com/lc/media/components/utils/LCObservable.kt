package com.lc.media.components.utils

/**
 * Observable in the manner of java.util.Observable, for [LCObserver]s: notifyObservers reaches the
 * observers only after setChanged, and then clears the changed flag.
 */
open class LCObservable {
    private val observers = ArrayList<LCObserver>()
    private var changed = false

    @Synchronized
    fun addObserver(o: LCObserver) {
        if (!observers.contains(o)) {
            observers.add(o)
        }
    }

    @Synchronized
    fun deleteObserver(o: LCObserver) {
        observers.remove(o)
    }

    @Synchronized
    fun deleteObservers() {
        observers.clear()
    }

    @Synchronized
    fun setChanged() {
        changed = true
    }

    /**
     * Observers are called on a snapshot, so one may remove itself or others while being told.
     */
    fun notifyObservers(arg: Any?) {
        val snapshot: List<LCObserver>
        synchronized(this) {
            if (!changed) {
                return
            }
            changed = false
            snapshot = ArrayList(observers)
        }
        for (observer in snapshot) {
            observer.update(this, arg)
        }
    }
}
