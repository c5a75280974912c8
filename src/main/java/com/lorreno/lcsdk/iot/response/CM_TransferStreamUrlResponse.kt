package com.lorreno.lcsdk.iot.response

/**
 * Output of the cm_get*TransferStreamUrl device services: the stream address in its plain, TLS
 * and QUIC forms, each for IPv4 and IPv6.
 */
data class CM_TransferStreamUrlResponse(
    var resource: String? = null,
    var tlsResource: String? = null,
    var ipv6Resource: String? = null,
    var ipv6TlsResource: String? = null,
    var quicResource: String? = null,
    var ipv6QuicResource: String? = null
)
