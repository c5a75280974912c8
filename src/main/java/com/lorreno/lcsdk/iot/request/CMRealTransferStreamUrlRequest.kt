package com.lorreno.lcsdk.iot.request

/**
 * Input of the device service cm_getRealTransferStreamUrl (live stream address); the property
 * names are the wire keys. encrypt is the transport encryption mode, type the stream protocol
 * ("RTSV1" for DHHTTP, "" for RTSP), design "first" (own link) or "second" (shared link).
 */
data class CMRealTransferStreamUrlRequest(
    val assistStream: String?,
    val audioType: String?,
    val encrypt: Int,
    val imageSize: Int,
    val skipAuth: String?,
    val streamId: Int,
    val type: String?,
    val design: String?,
    val quic: String?,
    val bindDid: String?,
    val bindPid: String?,
    val bindCid: String?
)
