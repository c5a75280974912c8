/*
 * Holds the mutable settings of a file playback source on top of BaseDevSource, each a plain
 * property with a default value, and prints every property declared here in toString.
 */
package com.lc.media.components.dev.source

class LCFileDevSource : BaseDevSource() {
    var isForceMts = false
    var isOpt = 0
    var isTls = false
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null
    var salt: String? = null
    var isThrowP2pAuthErr = false
    var fileName: String? = null
    var offsetTime = 0
    var encryptMode = 1
    var isQuic = false

    override fun toString(): String {
        return "LCFileDevSource(isForceMts=$isForceMts, isOpt=$isOpt, isTls=$isTls, streamEntryAddr=$streamEntryAddr, streamUrlV4=$streamUrlV4, salt=$salt, isThrowP2pAuthErr=$isThrowP2pAuthErr, fileName=$fileName, offsetTime=$offsetTime, encryptMode=$encryptMode, isQuic=$isQuic)"
    }

}
