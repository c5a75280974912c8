/*
 * The RTSP twin of GetTalkDHHttpUrlTask: fetches a talk stream address for a device channel. With
 * an IotManager and a non-empty MQTT host it asks the device's cm_getTalkTransferStreamUrl service,
 * otherwise RestApi.asynGetTalkPlayAddress with the RTSP protocol request. Failures come back as a
 * code in url and quic_url.
 */
package com.lorreno.lcsdk.rest

import android.text.TextUtils
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.IResult
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.iot.request.CMTalkTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import com.lorreno.lcsdk.utils.TalkUtils
import java.util.concurrent.Callable

/**
 * Every property is a plain var that is read only when call runs, so a change made before then is
 * used.
 */
class GetTalkRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var bindDid: String?,
    var bindPid: String?,
    var bindCid: Int,
    var subType: Int,
    var encryptMode: Int,
    var deviceType: String?,
    var talkType: String?,
    var isAudioEncode: Boolean,
    var isTls: Boolean,
    var requestId: String?,
    var severParameter: ProxySeverParameter?,
    var isAssistInfo: Boolean,
    var devicePid: String?,
    var audioType: Int,
    var iotManager: IotManager?
) : Callable<URLData> {

    companion object {
        private const val TAG: String = "GetTalkRestUrlTask-----"
    }

    override fun call(): URLData? {
        LCLogger.d(TAG, "GetTalkRestUrlTask AsynGetTalkPlayAddress")
        val iot = iotManager
        // The IoT route needs an IotManager, a server parameter and a non-empty MQTT host; if any
        // of them is missing, the request goes to RestApi instead.
        if (iot != null && severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost)) {
            // The device itself as the bound device: no binding is sent.
            val self = deviceSn == bindDid
            // The arguments follow the request's order: design "first", streamId from subType, and
            // quic "0". For example, deviceSn "A" with bindDid "A" sends an empty bindDid and
            // bindPid and a bindCid of "0", while bindDid "B" sends "B", bindPid or an empty
            // string, and bindCid as text.
            val request = CMTalkTransferStreamUrlRequest(
                isAssistInfo.toString(), audioType.toString(), "first", encryptMode,
                TalkUtils.TalkProType.RTSP.request, talkType ?: "", deviceType ?: "", subType, "0",
                if (self) "" else bindDid ?: "", if (self) "" else bindPid ?: "", if (self) "0" else bindCid.toString()
            )
            // A null devicePid is sent as an empty product id, and the channel is sent as text.
            val param = IOTServiceParam.Builder(deviceSn, devicePid ?: "")
                .channelId(channelId.toString())
                .inputData(request)
                .service("cm_getTalkTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
                .builder()
            val urlData = URLData()
            try {
                val resultObj: IResult<CM_TransferStreamUrlResponse>? =
                    iot.doServiceSync(param, CM_TransferStreamUrlResponse::class.java)
                if (resultObj != null && resultObj.success() && resultObj.data() != null) {
                    val data = resultObj.data()
                    // isTls picks the TLS pair of addresses for url and urlV6; the QUIC pair is
                    // filled either way.
                    if (isTls) {
                        urlData.url = data.tlsResource
                        urlData.urlV6 = data.ipv6TlsResource
                    } else {
                        urlData.url = data.resource
                        urlData.urlV6 = data.ipv6Resource
                    }
                    urlData.quic_url = data.quicResource
                    urlData.quic_urlV6 = data.ipv6QuicResource
                } else {
                    // On failure the error code goes as text into url and quic_url, and with no
                    // result at all that code is "-2".
                    val code = resultObj?.code()?.toString() ?: "-2"
                    urlData.url = code
                    urlData.quic_url = code
                }
                // With no result, aliveUseType is -3 and both timings are 0.
                urlData.aliveUseType = resultObj?.requestType() ?: -3
                urlData.sslTime = resultObj?.apiCost()?.sslCost() ?: 0
                urlData.totalTime = resultObj?.apiCost()?.totalCost() ?: 0
            } catch (e: BusinessException) {
                // A BusinessException puts its error code into both addresses and its request type
                // into aliveUseType, and leaves the timings unset; any other exception leaves
                // call.
                urlData.url = e.errorCode.toString()
                urlData.quic_url = e.errorCode.toString()
                urlData.aliveUseType = e.requestType
            }
            // The time stamp is set for every IoT outcome, success or failure.
            urlData.currentTime = System.currentTimeMillis()
            return urlData
        }
        // RestApi gets the same parameters with the RTSP protocol request and false as its eighth
        // argument; the bind values are not passed to it.
        return RestApi.instance.asynGetTalkPlayAddress(
            deviceSn, channelId, subType, encryptMode, deviceType, talkType,
            TalkUtils.TalkProType.RTSP.request, false, isAudioEncode, isTls, requestId,
            severParameter, isAssistInfo, devicePid, audioType
        )
    }
}
