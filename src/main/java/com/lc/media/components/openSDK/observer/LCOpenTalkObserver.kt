package com.lc.media.components.openSDK.observer

import com.lc.media.components.talk.observer.LCTalkObserver

/**
 * Talk events of LCOpenVideoTalkPlugin: onTalkSuccess when the talk is connected, onTalkFailure
 * with the error code otherwise, and the other talk events of LCTalkObserver.
 */
open class LCOpenTalkObserver : LCTalkObserver()
