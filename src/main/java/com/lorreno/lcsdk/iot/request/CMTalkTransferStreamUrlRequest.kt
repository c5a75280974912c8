package com.lorreno.lcsdk.iot.request

/**
 * Input of the device service cm_getTalkTransferStreamUrl (talk stream address); the property
 * names are the wire keys.
 */
data class CMTalkTransferStreamUrlRequest(
    val assistStream: String?,
    val audioType: String?,
    val design: String?,
    val encrypt: Int,
    val type: String?,
    val talkType: String?,
    val deviceType: String?,
    val streamId: Int,
    val quic: String?,
    val bindDid: String?,
    val bindPid: String?,
    val bindCid: String?
)
