package com.lc.media.components.dev.source

import com.lc.media.components.source.RecordRemoteSource

/**
 * A recording on the device (SD card or NVR). userName and pwd log in to the device.
 */
open class BaseDevSource : RecordRemoteSource() {
    var userName: String = ""
    var pwd: String = ""
}
