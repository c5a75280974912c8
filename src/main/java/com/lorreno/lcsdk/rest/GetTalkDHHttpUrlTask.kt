/*
 * Fetches a talk stream address for a device channel as a Callable. If an IotManager and a
 * non-empty MQTT host are present, call fills a CMTalkTransferStreamUrlRequest and sends it
 * synchronously as cm_getTalkTransferStreamUrl through a built IOTServiceParam. It then maps the
 * response into a URLData whose url and quic_url hold either addresses or, on failure, a code
 * string. Otherwise the request goes to RestApi.asynGetTalkPlayAddress with the DHHTTP protocol
 * request.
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

class GetTalkDHHttpUrlTask (
    var deviceSn: String,
    var channelId: Int,
    var subType: Int,
    var encryptMode: Int,
    var deviceType: String,
    var talkType: String,
    var isSharedLink: Boolean,
    var isAudioEncode: Boolean,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var isAssistInfo: Boolean,
    var devicePid: String,
    var bindDid: String,
    var bindPid: String,
    var bindCid: Int,
    var audioType: Int,
    var iotManager: IotManager?,
    var quic: String?
): Callable<URLData> {

    companion object {
        private const val TAG: String = "GetTalkDHHttpUrlTask-----"
    }

    override fun call(): URLData? {
        LCLogger.d(TAG, "GetTalkDHHttpUrlTask AsynGetTalkPlayAddress");


        // severParameter is a var, so !! is needed after the null check. A null or empty host
        // sends the call to the REST branch.
        if (iotManager != null && severParameter != null &&  !TextUtils.isEmpty(severParameter!!.mqttHost)) {

            // A non-shared link sends "first" and a shared link sends "second".
            val action = if (!isSharedLink) "first" else "second"
            var encryptMode = encryptMode

            // Only mode 1 is remapped, to 2. Every other value, including unlisted ones such as 5,
            // goes out unchanged. The change affects only this local copy, never the property.
            when (encryptMode) {
                0, 3, 4 -> {}
                1 -> encryptMode = 2
                else -> {}
            }
            // The audio coding is fixed for every request. isAudioEncode only reaches the REST
            // branch.
            val audioCoding = "RTSV1"
            // srcDid carries isAssistInfo as the string "true" or "false".
            val srcDid = isAssistInfo.toString()

            //设备自身即绑定设备时，绑定信息置空
            var getTalkTransferStreamUrlRequest = CMTalkTransferStreamUrlRequest(srcDid,audioType.toString(),action, encryptMode, audioCoding,
                talkType,deviceType,subType,quic?:"0",bindDid,bindPid,bindCid.toString());

            // The match is plain string equality on deviceSn and bindDid. On a match the bind
            // channel is sent as "0" and bindCid is dropped.
            if (deviceSn == bindDid){
                getTalkTransferStreamUrlRequest = CMTalkTransferStreamUrlRequest(srcDid,audioType.toString(),action, encryptMode, audioCoding,
                    talkType,deviceType,subType,quic?:"0","","","0");
            }

            val builder = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(
                    getTalkTransferStreamUrlRequest
                )
                .service("cm_getTalkTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
            val param = builder.builder()
            var urlData: URLData
            try {
                LCLogger.e(TAG, "获取对讲URL开始");
                // The !! is needed because iotManager is a var. Only BusinessException is caught,
                // so other exceptions leave call.
                val resultObj: IResult<CM_TransferStreamUrlResponse>? =
                    iotManager!!.doServiceSync(param, CM_TransferStreamUrlResponse::class.java);

                if (null != resultObj && resultObj.success() && resultObj.data() != null) {
                    // The log always prints tlsResource, even when isTls is false and the plain
                    // address is used.
                    LCLogger.e(TAG, "对讲拉流——resource = " + resultObj.data().tlsResource + " ");
                    urlData = URLData()
                    // isTls picks the TLS or plain pair for url and urlV6. The QUIC pair is copied
                    // in both cases.
                    if (isTls) {
                        urlData.url = resultObj.data().tlsResource
                        urlData.urlV6 = resultObj.data().ipv6TlsResource
                    } else {
                        urlData.url = resultObj.data().resource
                        urlData.urlV6 = resultObj.data().ipv6Resource
                    }
                    urlData.quic_url = resultObj.data().quicResource
                    urlData.quic_urlV6 = resultObj.data().ipv6QuicResource;

                    urlData.aliveUseType = resultObj.requestType()
                    //首帧耗时统计
                    urlData.sslTime = resultObj.apiCost().sslCost()
                    urlData.totalTime = resultObj.apiCost().totalCost()
                    urlData.currentTime = System.currentTimeMillis()

                } else {
                    urlData = URLData()
                    // Failure is reported in-band. A null result gives "-2" in url and quic_url,
                    // and otherwise the result code appears as text, so code 1001 becomes "1001".
                    if (resultObj == null) {
                        urlData.url = "-2"
                        urlData.quic_url = "-2"
                    } else {
                        urlData.url = resultObj.code().toString()
                        urlData.quic_url = resultObj.code().toString()
                    }
                    // Without a result, aliveUseType becomes -3 and both timings become 0.
                    urlData.aliveUseType = resultObj?.requestType() ?: -3
                    //首帧耗时统计
                    urlData.sslTime = resultObj?.apiCost()?.sslCost() ?: 0
                    urlData.totalTime = resultObj?.apiCost()?.totalCost() ?: 0

                    urlData.currentTime = System.currentTimeMillis()
                }
            } catch (e: BusinessException) {
                // The exception's errorCode is returned the same in-band way. Timings are left
                // unset.
                urlData = URLData()
                urlData.url = e.errorCode.toString()
                urlData.quic_url = e.errorCode.toString()
                urlData.aliveUseType = e.requestType
                urlData.currentTime = System.currentTimeMillis()
            }
            return urlData
        } else {
            // The REST fallback gets the unmodified encryptMode, and the DHHTTP request value
            // serves as the protocol argument. Bind ids, quic and the action and coding strings
            // are not sent.
            return RestApi.instance.asynGetTalkPlayAddress(
                deviceSn ,
                channelId ,
                subType ,
                encryptMode ,
                deviceType ,
                talkType ,
                TalkUtils.TalkProType.DHHTTP.getRequest(),
                isSharedLink,
                isAudioEncode ,
                isTls,
                requestId ,
                severParameter,
                isAssistInfo ,
                devicePid,
                audioType
            )
        }

    }
}
