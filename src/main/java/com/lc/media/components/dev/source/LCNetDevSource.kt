package com.lc.media.components.dev.source

/**
 * Recording of a device reached through the netsdk (DH protocol), played by time span.
 * streamType "0" is the main stream.
 */
class LCNetDevSource : BaseDevSource() {
    var streamType: String? = null
    var startTime = 0L
    var endTime = 0L
    var devP2PAk = ""
    var devP2PSk = ""
}
