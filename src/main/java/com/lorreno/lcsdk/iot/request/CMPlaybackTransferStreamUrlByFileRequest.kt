package com.lorreno.lcsdk.iot.request

/**
 * Input of the device service cm_getPlaybackTransferStreamUrlByFile (device recording by record
 * file id); the property names are the wire keys. flowMode 0 plays, 1 downloads.
 */
data class CMPlaybackTransferStreamUrlByFileRequest(
    val recordId: String?,
    val encrypt: Int,
    val type: String?,
    val flowTimeLimit: String?,
    val flowMode: Int,
    val quic: String?,
    val fileType: Int,
    val bindDid: String?,
    val bindPid: String?,
    val bindCid: String?
)
