package com.lc.media.components.base.event

/**
 * The device of window winId handed back its password and user name.
 */
class DevPasRetrievalEvent(val winId: Int, val psw: String, val username: String)
