package com.lorreno.lcsdk.iot.request

/**
 * Input of the device service cm_getPlaybackTransferStreamUrlByTime (device recording by time,
 * times as "yyyy_MM_dd_HH_mm_ss"); the property names are the wire keys. fileType 1 is the
 * recording, 2 its thumbnails.
 */
data class CMPlaybackTransferStreamUrlByTimeRequest(
    val streamId: String?,
    val startTime: String?,
    val endTime: String?,
    val encrypt: Int,
    val type: String?,
    val quic: String?,
    val fileType: Int,
    val bindDid: String?,
    val bindPid: String?,
    val bindCid: String?
)
