/*
 * Resolves the playback URLs for one recorded file on a device channel as a Callable. It follows
 * the same two paths as the live-stream task. With an IotManager and a non-empty MQTT host, it
 * sends a CMPlaybackTransferStreamUrlByFileRequest as cm_getPlaybackTransferStreamUrlByFile and
 * maps the response into URLData. Otherwise it calls RestApi.getRecordPlayAddressEx over HTTPS
 * with a smaller set of fields. Errors on the MQTT path come back inside url and quic_url as
 * numeric codes, not as exceptions.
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
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByFileRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import java.util.concurrent.Callable

/**
 * fileType, quic, iotManager and the three bind fields are read only on the MQTT path. context and
 * requestId are read only by the HTTPS fallback.
 */
class GetRecordExRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var fileId: String,
    var encryptMode: Int,
    var isOPT: Int,
    var context: Long,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var devicePid: String,
    var bindDid: String,
    var bindPid: String,
    var bindCid: Int,
    var iotManager: IotManager?,
    var quic: String?,
    var fileType: Int
) : Callable<URLData> {

    companion object {
        private const val TAG = "GetRecordExRestUrlTask-----"
    }


    /**
     * Only a BusinessException from the MQTT request is converted into a URLData; any other
     * exception propagates to the caller.
     */
    @Throws(Exception::class)
    override fun call(): URLData {

        return if (iotManager != null && severParameter != null && !TextUtils.isEmpty(
                severParameter?.mqttHost
            )
        ) {
            var encrypt: String? = ""
            // Unlike the live-stream task, when isOPT is 1 every mode except 0, 3 and 4 becomes 2.
            // So encryptMode 1 and encryptMode 5 both send 2, while 3 stays 3.
            var mode: Int = encryptMode
            if (isOPT == 1) {
                when (mode) {
                    0, 3, 4 -> {
                    }
                    else -> {
                        // mode需要2
                        mode = 2
                    }
                }
                // With isOPT other than 1, encrypt stays empty and encryptMode is sent unchanged.
                encrypt = "PBSV1" // 开启传输加密校验
            }

            var bindDidStr = bindDid
            var bindCidInt = bindCid
            var bindPidStr = bindPid

            // When the bound id equals the device's own serial, the bind fields are cleared to
            // empty strings and channel 0, so no separate binding is sent.
            if (deviceSn == bindDidStr) {
                bindDidStr = ""
                bindCidInt = 0
                bindPidStr = ""
            }

            // The arguments are positional in constructor order. The fourth and fifth are always
            // "true" and 0, and a null quic is sent as "0".
            val inData = CMPlaybackTransferStreamUrlByFileRequest(
                fileId,
                mode,
                encrypt,
                "true",
                0,
                quic ?: "0",
                fileType,
                bindDidStr,
                bindPidStr,
                bindCidInt.toString()
            )

            // The channel id is sent as a string, and the MQTT host is resolved from
            // severParameter through LCSDK_Utils.
            val ioTServiceParam: IOTServiceParam =
                IOTServiceParam.Builder(deviceSn, devicePid).channelId(channelId.toString())
                    .inputData<CMPlaybackTransferStreamUrlByFileRequest>(inData)
                    .service("cm_getPlaybackTransferStreamUrlByFile")
                    .mqttHost(LCSDK_Utils.getMQTTHost(severParameter)).builder()

            return try {
                LCLogger.e(TAG,"按文件播放录像获取URL开始")
                // The call runs synchronously, and the !! relies on the null check in the outer
                // condition.
                val pResult = iotManager!!.doServiceSync(
                    ioTServiceParam,
                    CM_TransferStreamUrlResponse::class.java
                )

                if (pResult != null && pResult.success() && pResult.data() != null) {
                    LCLogger.e(TAG,"按文件播放——resource = ${pResult.data()} ")
                    URLData().apply {
                        // isTls picks the TLS or plain pair for url and urlV6. The QUIC pair is
                        // copied either way.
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

                        // The request type and timings come from the response, and currentTime
                        // stamps when the result was built.
                        aliveUseType = pResult.requestType()
                        sslTime = pResult.apiCost().sslCost()
                        totalTime = pResult.apiCost().totalCost()
                        currentTime = System.currentTimeMillis()
                    }

                } else {
                    URLData().apply {
                        // Both url and quic_url carry the failure code: "-2" when there is no
                        // result, otherwise the response's code turned into a string.
                        if (pResult == null) {
                            url = "-2"
                            quic_url = "-2"
                        } else {
                            url = pResult.code().toString()
                            quic_url = pResult.code().toString()
                        }

                        // A missing result gives aliveUseType -3 and zero timings.
                        aliveUseType = pResult?.requestType() ?: -3
                        sslTime = pResult?.apiCost()?.sslCost() ?: 0
                        totalTime = pResult?.apiCost()?.totalCost() ?: 0
                        currentTime = System.currentTimeMillis()
                    }
                }
            } catch (be: BusinessException) {
                // The exception's errorCode replaces both URLs. The timings are not filled in on
                // this path.
                URLData().apply {
                    url = be.errorCode.toString()
                    quic_url = be.errorCode.toString()
                    aliveUseType = be.requestType
                    currentTime = System.currentTimeMillis()
                }
            }
        } else {
            // This log line runs only when the MQTT conditions fail and the HTTPS fallback is
            // used.
            LCLogger.e(TAG,"按文件播放录像获取URL开始-----非MQTT")
            /**
             * 老的走https
             */
            com.lorreno.lcsdk.rest.RestApi.instance.getRecordPlayAddressEx(
                deviceSn,
                channelId,
                fileId,
                encryptMode,
                isOPT,
                context,
                isTls,
                requestId,
                severParameter,
                devicePid
            )
        }

    }
}
