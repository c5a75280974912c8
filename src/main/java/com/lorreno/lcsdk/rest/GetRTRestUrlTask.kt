/*
 * Resolves the live-stream URLs for one device channel as a Callable, so it can be handed to an
 * executor. When an IotManager, a server parameter and a non-empty MQTT host are all present, it
 * builds a CMRealTransferStreamUrlRequest, sends it as the cm_getRealTransferStreamUrl service and
 * copies the response into a URLData. Otherwise it passes its fields to RestApi.getRealPlayAddress
 * over HTTPS. Failures on the MQTT path are not thrown: they come back as a numeric code in url
 * and quic_url, so callers must check those fields before using them as addresses.
 */
package com.lorreno.lcsdk.rest

import android.text.TextUtils
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.iot.request.CMRealTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import java.util.concurrent.Callable

/**
 * All properties are mutable vars read only inside call, so a change made after construction and
 * before call still takes effect; bindDid, bindPid, bindCid, iotManager and quic are used only on
 * the MQTT path.
 */
class GetRTRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var streamMode: Int,
    var encryptMode: Int,
    var isOPT: Int,
    var context: Long,
    var isSharedLink: Boolean,
    var skipAuth: String,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var isAssistFrame: Int,
    var imageSize: Int,
    var devicePid: String,
    var bindDid: String,
    var bindPid: String,
    var bindCid: Int,
    var audioType: Int,
    var iotManager: IotManager?,
    var quic: String?
) : Callable<URLData> {

    companion object {
        private const val TAG = "GetRTRestUrlTask------"
    }


    /**
     * The MQTT branch always builds a URLData. Only a BusinessException from that request is
     * turned into a result; any other exception reaches the caller, for example through the
     * executor's Future.
     */
    @Throws(Exception::class)
    override fun call(): URLData? {
        LCLogger.d(TAG, "GetRTRestUrlTask")
        return if (iotManager != null && severParameter != null && !TextUtils.isEmpty(
                severParameter?.mqttHost
            )
        ) {
            /**
             * Iot适配 云服务走MQTT
             */
            var encrypt: String? = ""
            // The mode is adjusted only when isOPT is 1. Modes 0, 3 and 4 pass through, 1 becomes
            // 2, and any other value is left as is. So encryptMode 1 with isOPT 1 sends 2, while
            // encryptMode 5 sends 5.
            var mode = encryptMode
            if (isOPT == 1) {
                when (mode) {
                    0, 3, 4 -> {
                    }
                    1 -> {
                        // mode需要2
                        mode = 2
                    }
                    else -> {

                    }
                }
                // With any isOPT other than 1, encrypt stays an empty string and mode stays equal
                // to encryptMode.
                encrypt = "RTSV1" // 开启传输加密校验
            }

            // A shared link is requested as "second", and any other link as "first".
            val requestTypeStr: String =
                if (!isSharedLink) "first" else "second"

            // Any non-zero isAssistFrame is sent as "true", and only 0 gives "false".
            val assistFrame: String = if (isAssistFrame != 0) "true" else "false"

            var bindDidStr = bindDid
            var bindCidInt = bindCid
            var bindPidStr = bindPid

            // When the bound device id equals the device's own serial, all three bind fields are
            // blanked (empty strings and channel 0), so no separate binding is sent.
            if (deviceSn == bindDidStr) {
                bindDidStr = ""
                bindCidInt = 0
                bindPidStr = ""
            }
            // The arguments are positional and must follow the request constructor's order. A null
            // quic is sent as "0".
            val inData = CMRealTransferStreamUrlRequest(
                assistFrame,
                audioType.toString(),
                mode,
                imageSize,
                skipAuth,
                streamMode,
                encrypt,
                requestTypeStr,
                quic ?: "0",
                bindDidStr,
                bindPidStr,
                bindCidInt.toString()
            )

            LCLogger.e(TAG, "实时预览——CM_RealTransferStreamUrlRequest = $inData ")

            // channelId is sent as a string, and the MQTT host is resolved from severParameter
            // through LCSDK_Utils.
            val ioTServiceParam: IOTServiceParam =
                IOTServiceParam.Builder(deviceSn, devicePid).channelId(channelId.toString())
                    .inputData<CMRealTransferStreamUrlRequest>(inData)
                    .service("cm_getRealTransferStreamUrl")
                    .mqttHost(LCSDK_Utils.getMQTTHost(severParameter)).builder()

            return try {
                LCLogger.e(TAG, "获取实时预览URL开始")
                // The result is produced synchronously and inspected straight away. The !! relies
                // on the null check in the outer condition.
                val pResult = iotManager!!.doServiceSync(
                    ioTServiceParam,
                    CM_TransferStreamUrlResponse::class.java
                )

                if (pResult != null && pResult.success() && pResult.data() != null) {
                    LCLogger.e(TAG, "实时预览——Resource = ${pResult.data()}")
                    URLData().apply {
                        // isTls chooses which pair fills url and urlV6, the TLS pair or the plain
                        // pair. The QUIC pair is copied in both cases.
                        if (isTls) {
                            url =
                                (pResult.data() as CM_TransferStreamUrlResponse).tlsResource
                            urlV6 =
                                (pResult.data() as CM_TransferStreamUrlResponse).ipv6TlsResource
                        } else {
                            url = (pResult.data() as CM_TransferStreamUrlResponse).resource
                            urlV6 =
                                (pResult.data() as CM_TransferStreamUrlResponse).ipv6Resource
                        }
                        quic_url = (pResult.data() as CM_TransferStreamUrlResponse).quicResource
                        quic_urlV6 = (pResult.data() as CM_TransferStreamUrlResponse).ipv6QuicResource

                        // Timings and the request type come from the response, and currentTime
                        // records when this result was built.
                        sslTime = pResult.apiCost().sslCost()
                        totalTime = pResult.apiCost().totalCost()
                        aliveUseType = pResult.requestType()
                        currentTime = System.currentTimeMillis()
                    }
                } else {
                    URLData().apply {
                        // On failure the same code goes into both url and quic_url. It is "-2"
                        // when no result came back; otherwise it is the response's code, so code
                        // 500 gives url "500".
                        if (pResult == null) {
                            url = "-2"
                            quic_url = "-2"
                        } else {
                            url = pResult.code().toString()
                            quic_url = pResult.code().toString()
                        }

                        // With no result at all, aliveUseType falls back to -3 and both timings
                        // fall back to 0.
                        aliveUseType = pResult?.requestType() ?: -3
                        sslTime = pResult?.apiCost()?.sslCost() ?: 0
                        totalTime = pResult?.apiCost()?.totalCost() ?: 0
                        currentTime = System.currentTimeMillis()
                    }
                }
            } catch (be: BusinessException) {
                // A BusinessException becomes its errorCode in url and quic_url. sslTime and
                // totalTime are left at their defaults here.
                URLData().apply {
                    url = be.errorCode.toString()
                    quic_url = be.errorCode.toString()
                    aliveUseType = be.requestType
                    currentTime = System.currentTimeMillis()
                }
            }
        } else {
            /**
             * 老的走https
             */
            com.lorreno.lcsdk.rest.RestApi.instance.getRealPlayAddress(
                deviceSn,
                channelId,
                streamMode,
                encryptMode,
                isOPT,
                context,
                isSharedLink,
                skipAuth,
                isTls,
                requestId,
                severParameter,
                isAssistFrame,
                imageSize,
                devicePid,
                audioType
            )
        }

    }
}
