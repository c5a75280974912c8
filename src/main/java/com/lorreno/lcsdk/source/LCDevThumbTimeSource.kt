package com.lorreno.lcsdk.source

/**
 * The thumbnails of a device (SD-card) recording over a time range (times in ms), as
 * LCSDK_Download.startDownLoadDeviceRecordThumbsByTime fetches them into download index.
 */
class LCDevThumbTimeSource {
    var index = 0
    var did: String = ""
    var cid = 0
    var pid: String = ""
    var bindDid: String = ""
    var bindPid: String = ""
    var bindCid = 0
    var streamType: String? = null
    var thumbStartTime = 0L
    var thumbEndTime = 0L
    var authName: String = ""
    var authPassword: String = ""
    var psk: String = ""
    var encryptMode = 0
    var isOpt = 0
    var isTls = false
    var isQuic = false
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null
    /** How fast the thumbnails are pulled, 1 as recorded. */
    var speed = 1f

    override fun toString(): String {
        return "LCDevThumbTimeSource(index=$index, did=$did, cid=$cid, pid=$pid, bindDid=$bindDid, bindPid=$bindPid, " +
            "bindCid=$bindCid, streamType=$streamType, thumbStartTime=$thumbStartTime, thumbEndTime=$thumbEndTime, " +
            "encryptMode=$encryptMode, isOpt=$isOpt, isTls=$isTls, isQuic=$isQuic, streamEntryAddr=$streamEntryAddr, " +
            "streamUrlV4=$streamUrlV4, speed=$speed)"
    }
}
