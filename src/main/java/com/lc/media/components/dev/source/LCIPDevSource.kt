package com.lc.media.components.dev.source

/**
 * Recording of a third-party (onvif/GB28181) device on the local network, played by time span.
 */
class LCIPDevSource : BaseDevSource() {
    var isMainStream = true
    var localIP = ""
    var localRtspPort = 0
    var localHttpPort = 0
    var isPrivate = false
    var isTls = false
    var startTime = 0L
    var endTime = 0L
    var messageTimeout = 0
}
