/*
 * Fetches a playback stream address for a recorded time range on one device channel, run as a
 * Callable so it can be handed to an executor. When an IotManager exists and the server parameter
 * has a non-empty MQTT host, call builds a CMPlaybackTransferStreamUrlByTimeRequest and sends it
 * synchronously as the cm_getPlaybackTransferStreamUrlByTime service. It then copies the plain or
 * TLS, IPv6 and QUIC addresses and the timing into a URLData. Failures on that path are returned,
 * not thrown: their code goes into url and quic_url. Without MQTT the work passes to
 * RestApi.getRecordPlayAddress.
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
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByTimeRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

/**
 * startTime and endTime are epoch milliseconds because they are wrapped in Date. Every parameter
 * except iotManager is a mutable var, but call reads each one only once.
 */
class GetRecordRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var subtype: String,
    var startTime: Long,
    var endTime: Long,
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
    val iotManager: IotManager?,
    var quic: String?,
    var fileType:Int
) : Callable<URLData> {

    companion object {
        private const val TAG: String = "GetRecordRestUrlTask------"
    }


    override fun call(): URLData? {
        // The !! is needed because severParameter is a var, which Kotlin will not smart-cast. If
        // the host is null or empty, the code falls to the REST branch even when iotManager is
        // present.
        if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost)) {
            var playBackType = "";
            // This local shadows the property, so only the request sees the adjusted mode. The
            // else branch reads the property and always gets the caller's value.
            var encryptMode = encryptMode

            // The mode is normalised only when isOPT is 1: 0, 3 and 4 pass through, and any other
            // value, such as 1 or 5, becomes 2. For any other isOPT, playBackType stays empty and
            // the mode is unchanged.
            if (isOPT == 1) {
                //PBSV1
                playBackType = "PBSV1";
                encryptMode = when (encryptMode) {
                    0,3,4 -> encryptMode
                    else -> {2}
                }

            }


            // The formatter gets only a Locale, so times are rendered in the default time zone. A
            // new instance per call keeps the non-thread-safe SimpleDateFormat out of shared
            // state.
            val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)

            val startTimeStr = simpleDateFormat.format(Date(startTime))
            val endTimeStr = simpleDateFormat.format(Date(endTime))

            //设备自身即绑定设备时，绑定信息置空
            var getPlaybackTransferStreamUrlByTimeRequest = CMPlaybackTransferStreamUrlByTimeRequest(
                subtype,
                startTimeStr,
                endTimeStr,
                encryptMode,
                playBackType,
                quic?:"0",
                fileType,
                bindDid,
                bindPid,
                bindCid.toString()
            );

            // The check is plain string equality. On a match the request is rebuilt with the bind
            // channel sent as "0", so bindCid is ignored.
            if (deviceSn == bindDid) {
                getPlaybackTransferStreamUrlByTimeRequest = CMPlaybackTransferStreamUrlByTimeRequest(
                    subtype,
                    startTimeStr,
                    endTimeStr,
                    encryptMode,
                    playBackType,
                    quic?:"0",
                    fileType,
                    "",
                    "",
                    "0"
                );
            }


            // The channel goes out as its decimal string. The host is taken from
            // LCSDK_Utils.getMQTTHost, not read straight from severParameter.mqttHost.
            val builder = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(
                    getPlaybackTransferStreamUrlByTimeRequest
                )
                .service("cm_getPlaybackTransferStreamUrlByTime")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
            val param = builder.builder()
            var urlData: URLData
            try {
                LCLogger.e(TAG, "按时间播放录像获取URL开始");
                // Only BusinessException is caught below. Any other exception leaves call and,
                // when run through an executor, comes out of the Future.
                val resultObj: IResult<CM_TransferStreamUrlResponse>? =
                    iotManager.doServiceSync(param, CM_TransferStreamUrlResponse::class.java);

                // Success needs a non-null result, success() true and non-null data. isTls picks
                // which address pair fills url and urlV6, while the QUIC pair is copied either
                // way.
                if (null != resultObj && resultObj.success() && resultObj.data() != null) {
                    LCLogger.e(TAG, "按时间播放——resource = " + resultObj.data() + " ");
                    urlData = URLData()
                    if (isTls) {
                        urlData.url = resultObj.data().tlsResource
                        urlData.urlV6 = resultObj.data().ipv6TlsResource
                    } else {
                        urlData.url = resultObj.data().resource
                        urlData.urlV6 = resultObj.data().ipv6Resource
                    }
                    urlData.quic_url = resultObj.data().quicResource
                    urlData.quic_urlV6 = resultObj.data().ipv6QuicResource

                    //首帧耗时统计
                    urlData.sslTime = resultObj.apiCost().sslCost()
                    urlData.totalTime = resultObj.apiCost().totalCost()

                    urlData.aliveUseType = resultObj.requestType()
                    // currentTime is stamped in every outcome, failures included.
                    urlData.currentTime = System.currentTimeMillis()
                } else {
                    // A null result writes "-2" into url and quic_url. Otherwise the result code
                    // is written as a string, so code 1001 becomes "1001". urlV6 and quic_urlV6
                    // are not set here.
                    urlData = URLData()
                    if (resultObj == null) {
                        urlData.url = "-2"
                        urlData.quic_url = "-2"
                    } else {
                        urlData.url = resultObj.code().toString()
                        urlData.quic_url = resultObj.code().toString()
                    }
                    // With no result, aliveUseType falls back to -3 and both timings to 0.
                    urlData.aliveUseType = resultObj?.requestType() ?: -3;
                    //首帧耗时统计
                    urlData.sslTime = resultObj?.apiCost()?.sslCost() ?: 0
                    urlData.totalTime = resultObj?.apiCost()?.totalCost() ?: 0

                    urlData.currentTime = System.currentTimeMillis()
                }
            } catch (e: BusinessException) {
                // A thrown BusinessException is also turned into a returned URLData carrying its
                // errorCode. sslTime and totalTime are not set on this path.
                urlData = URLData()
                urlData.url = e.errorCode.toString()
                urlData.quic_url = e.errorCode.toString()
                urlData.aliveUseType = e.requestType
                urlData.currentTime = System.currentTimeMillis()
            }
            return urlData
        } else {
            LCLogger.e(TAG, "按时间播放录像获取URL开始---非MQTT");

            // The REST call gets the original encryptMode and isOPT, context as a decimal string,
            // and fixed trailing arguments 0 and true. Bind ids, quic and fileType are not passed.
            var  urlData = RestApi.instance.getRecordPlayAddress(
                channelId,
                deviceSn,
                subtype,
                startTime,
                endTime,
                encryptMode,
                isOPT,
                context.toString(),
                isTls,
                requestId,
                severParameter,
                devicePid,
                0,
                true
                )
            return urlData;
        }

    }

}
