package com.lc.media.components.dev.source

/**
 * Device recording played by time span. streamType "0" is the main stream. encryptMode starts at
 * 1, isThrowP2pAuthErr at true; every other field starts as false, 0, "" or null.
 */
class LCTimeDevSource : BaseDevSource() {
    var streamType = ""
    var startTime = 0L
    var endTime = 0L
    var isForceMts = false
    var isOpt = 0
    var isTls = false
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null
    var salt: String? = null
    var isThrowP2pAuthErr = true
    var encryptMode = 1
    var isQuic = false
    var fileType = 0

    override fun toString(): String {
        return "LCTimeDevSource(streamType=$streamType, startTime=$startTime, endTime=$endTime, isForceMts=$isForceMts, isOpt=$isOpt, isTls=$isTls, streamEntryAddr=$streamEntryAddr, streamUrlV4=$streamUrlV4, salt=$salt, isThrowP2pAuthErr=$isThrowP2pAuthErr, encryptMode=$encryptMode, isQuic=$isQuic, fileType=$fileType)"
    }
}
