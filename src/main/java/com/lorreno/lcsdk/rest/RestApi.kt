/*
 * Builds and sends the media-URL, cloud-record, server-config and login requests for the SDK's
 * play, talk, playback and thumbnail flows through one shared RestApi instance. Each URL method
 * fills a request data object from its arguments and posts it through RequestClient under a method
 * name. A thrown BusinessException becomes a failed LfResult, and filtration reduces the outcome
 * to one error code. The result lands in a URLData or ResponseData whose url holds either the
 * returned resource or an error code as decimal text, such as "-102" for a missing payload.
 * Blocking variants return that object; handler variants run on CustomExecutor or a new Thread and
 * post it as a Message. The init methods must run before setUserAuthInfo, and loginRemoteServers
 * reuses the user name and password that init stores.
 */
package com.lorreno.lcsdk.rest

import android.os.Handler
import com.lc.btl.lf.http.LfResult
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.lib.http.http.LCApi
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.IResult
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside
import com.lorreno.lc_common.rest.client.HsviewClient_inside
import com.lorreno.lc_common.rest.client.HsviewResponseEx_inside
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside
import com.lorreno.lc_common.rest.client.api.GetRealTransferStreamUrl_inside
import com.lorreno.lc_common.rest.client.api.GetServerConfig_inside
import com.lorreno.lc_common.rest.client.api.GetTalkTransferStreamUrl_inside
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.login.ServerInfo
import com.lorreno.lcsdk.source.LCDevThumbFileSource
import com.lorreno.lcsdk.source.LCDevThumbTimeSource
import com.lorreno.lcsdk.utils.PlayWindowUtils
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Single shared object obtained through instance; the private constructor keeps other code from
 * creating more. The fields below are written by the init methods and read by every later request
 * method.
 */
class RestApi private constructor() {
    var host: String? = null
        private set

    /**
     * Holds the MD5 password given to init_Md5; the other init variants leave it unchanged, so it
     * keeps an earlier value or stays empty.
     */
    var token = ""
        private set

    /**
     * Client that receives host and credentials; it stays null until the first init call, and
     * setUserAuthInfo checks for that.
     */
    private var mClient: HsviewClient_inside? = null
    private var mInit = false
    /**
     * User name and password saved by the two plain init variants (not init_Md5) for the
     * per-server clients that loginRemoteServers builds.
     */
    private var mUserName: String? = null
    private var mAuthPsw: String? = null

    /**
     * Named HTTP status values; within this class only SC_OK is read, in filtration's success
     * list.
     */
    object HttpCode {
        const val SC_OK = 200
        const val Bad_Request = 400
        const val Unauthorized = 401
        const val Forbidden = 403
        const val Not_Found = 404
        const val Precondition_Failed = 412
        const val Internal_Server_Error = 500
        const val Service_Unavailable = 503
    }

    fun init(host: String, type: Int, userName: String?, passwd: String?) {
        if (!mInit || mClient == null) {
            mClient = HsviewClient_inside()
        }
        mClient?.setHost(host, type)
        if (type == 0) {
            this.host = "http://$host"
        } else {
            this.host = "https://$host"
        }
        mClient?.setAuth(userName, passwd)
        mUserName = userName
        mAuthPsw = passwd
    }

    /**
     * Same steps as the four-argument init, but also hands a User environment to setHost along
     * with the host and type.
     */
    fun init(host: String, type: Int, userName: String, passwd: String?, user: HsviewClientEnvironment_inside.User?) {
        if (!mInit || mClient == null) {
            mClient = HsviewClient_inside()
        }
        mClient?.setHost(host, type, user)
        if (type == 0) {
            this.host = "http://$host"
        } else {
            this.host = "https://$host"
        }
        mClient?.setAuth(userName, passwd)
        mUserName = userName
        mAuthPsw = passwd
    }

    /**
     * Must follow an init call: with no client yet, the app key, secret and access token are only
     * logged as missing and dropped, not stored for later.
     */
    fun setUserAuthInfo(appkey: String?, appsecret: String?, accessToken: String?) {
        if (mClient != null) {
            mClient?.setUserAuthInfo(appkey, appsecret, accessToken)
        } else {
            LCLogger.e("LCSDK", " mClient is null.please call setUserAuthInfo after init function")
        }
    }

    /**
     * Variant for a password already hashed with MD5: the hash is kept as token and passed through
     * setAuthWithMd5. It does not update mUserName or mAuthPsw, so loginRemoteServers keeps using
     * values from an earlier init, or null.
     */
    fun init_Md5(host: String, type: Int, userName: String, passwdWithMd5: String) {
        if (!mInit || mClient == null) {
            mClient = HsviewClient_inside()
        }
        mClient?.setHost(host, type)
        if (type == 0) {
            this.host = "http://$host"
        } else {
            this.host = "https://$host"
        }
        token = passwdWithMd5
        mClient?.setAuthWithMd5(userName, passwdWithMd5)
    }

    // 0, 10000, 200 and 1000 count as success; a missing result gives -1
    fun filtration(mHsviewResponse: IResult<*>?): Int {
        // Every URL method below relies on this single value: 0 means success and anything else is
        // passed back as the error. Example: a failed LfResult with code 401 returns 401, which
        // callers turn into url "401"; a request that threw a non-business exception leaves the
        // result null and gives -1.
        return if (mHsviewResponse == null) {
            -1
        } else {
            when (mHsviewResponse.code()) {
                0, 10000, HttpCode.SC_OK, 1000 -> 0
                else -> mHsviewResponse.code()
            }
        }
    }

    /**
     * Blocking request for a live stream URL from things.media.GetRealTransferStreamUrl. It always
     * returns a URLData. On success url is the tls_resource when isTls is set and resource
     * otherwise, with SSL and total timing from apiCost, or 0 when apiCost is absent. On failure
     * url holds the filtered error code, or DATA_NULL, DATA_TLS_RESOURCR_NULL or
     * RESP_DATA_RESOURCR_NULL, as text.
     */
    fun getRealPlayAddress(
            deviceCode: String,
            channelId: Int,
            streamMode: Int,
            encryptMode: Int,
            isOPT: Int,
            context: Long,
            isSharedLink: Boolean,
            skipAuth: String?,
            isTls: Boolean, requestId: String?,
            severParameter: ProxySeverParameter?, isAssistFrame: Int,
            imageSize: Int, devicePid: String?, audioType: Int): URLData {
        val data = URLData()
        var mHsviewResponse: IResult<*>? = null
        var resp: GetRealTransferStreamUrl_inside.Response? = null
        // The begin and end marks share the context value under the LOG_PLAY_STEP tag, so the two
        // log lines can be paired to time the request.
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        LCLogger.d(
                tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:"
                + streamMode + ",encryptMode:" + encryptMode + ",isOPT:" + isOPT
        )
        val getRealTransferStreamUrl = GetRealTransferStreamUrl_inside()
        getRealTransferStreamUrl.data.deviceId = deviceCode
        getRealTransferStreamUrl.data.channelId = channelId.toString()
        getRealTransferStreamUrl.data.streamId = streamMode.toString()
        // With isOPT 1 the request also carries ownerType, type and an empty owner, and
        // encryptMode is mapped: 1 is sent as "2", while 0, 3 and 4 go out unchanged; any other
        // mode is only logged and encrypt stays unset. With any other isOPT value the mode is sent
        // as is, so 1 goes out as "1".
        if (isOPT == 1) {
            getRealTransferStreamUrl.data.ownerType = "base"
            getRealTransferStreamUrl.data.type = "RTSV1"
            when (encryptMode) {
                1 -> getRealTransferStreamUrl.data.encrypt = "2"
                3, 4 -> getRealTransferStreamUrl.data.encrypt = encryptMode.toString()
                0 -> getRealTransferStreamUrl.data.encrypt = encryptMode.toString()
                else -> LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getRealTransferStreamUrl.data.owner = ""
        } else {
            getRealTransferStreamUrl.data.encrypt = encryptMode.toString()
        }
        // design is "second" for shared links and "first" otherwise.
        if (isSharedLink) {
            getRealTransferStreamUrl.data.design = "second"
        } else {
            getRealTransferStreamUrl.data.design = "first"
        }
        getRealTransferStreamUrl.data.skipAuth = skipAuth
        // Any non-zero isAssistFrame counts as true; for example 2 sends "true".
        getRealTransferStreamUrl.data.assistStream = if (isAssistFrame != 0) "true" else "false"
        getRealTransferStreamUrl.data.imageSize = imageSize
        getRealTransferStreamUrl.data.productId = devicePid
        getRealTransferStreamUrl.data.audioType = audioType
        try {
            // The host is read from severParameter through the lambda, so a null severParameter
            // makes it return null; RTSP_TIMEOUT and requestId are passed through.
            mHsviewResponse = RequestClient.request(
                    LCApi.POST("things.media.GetRealTransferStreamUrl", GetRealTransferStreamUrl_inside.ResponseData::class.java)
                            .setCodeFilterEnable(false).setHost { severParameter?.host },
                    getRealTransferStreamUrl.data, RTSP_TIMEOUT, requestId)
            resp = GetRealTransferStreamUrl_inside.Response()
            // If data() is null or of another type, this cast throws. The catch then keeps the
            // successful result, so errorCode becomes 0 and the outcome depends on resp.data,
            // which this line did not set.
            resp.data = mHsviewResponse.data() as GetRealTransferStreamUrl_inside.ResponseData
        } catch (e: Exception) {
            e.printStackTrace()
            // Only BusinessException is turned into a failed LfResult carrying its code and texts.
            // Any other exception leaves mHsviewResponse as it was, which is null when the request
            // itself threw, so filtration gives -1.
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())

        // Computed after the try, so the same check covers a thrown BusinessException, another
        // exception (-1) and a normal reply.
        val errorCode = filtration(mHsviewResponse)
        data.currentTime = System.currentTimeMillis()

        // filtration already maps 10000 to 0, so every non-zero code takes this branch, and the
        // code becomes the url text.
        if (errorCode != 0 && errorCode != 10000) {
            LCLogger.d(tag, "GetRealPlayAddress faied : $errorCode")
            data.url = errorCode.toString()
        } else if (resp?.data == null) {
            LCLogger.e(tag, "AsynGetRealPlayAddress success data is null")
            // DATA_NULL is -102, so the caller sees url "-102".
            data.url = DATA_NULL.toString()
        } else {
            val respData = resp.data
            if (isTls) {
                if (respData!!.tls_resource == null) {
                    LCLogger.e(tag, "AsynGetRealPlayAddress success resp.data.tls_resource is null")
                    data.url = DATA_TLS_RESOURCR_NULL.toString()
                } else {
                    data.url = respData.tls_resource
                    // mHsviewResponse is non-null here because resp is created only after the
                    // request returned.
                    data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                    data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
                }
            } else if (!(respData?.resource == null)) {
                data.url = respData?.resource
                data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
            } else {
                LCLogger.e(tag, "AsynGetRealPlayAddress success resp.data.resource is null")
                data.url = RESP_DATA_RESOURCR_NULL.toString()
            }
        }
        return data
    }

    /**
     * Lighter blocking form of getRealPlayAddress for the same method. It sends no design, assist,
     * image size, product or audio fields and no severParameter host. It returns the resource
     * string, the filtered error code as text, or null when the payload or its resource is
     * missing; a TLS resource is never chosen.
     */
    fun getRealPlayAddressByMTS(
            deviceCode: String,
            channelId: Int,
            streamMode: Int,
            encryptMode: Int,
            isOPT: Int,
            context: Long,
            skipAuth: String?,
            requestId: String?): String? {
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        LCLogger.d(
                tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:"
                + streamMode + ",encryptMode:" + encryptMode + ",isOPT:" + isOPT
        )
        val getRealTransferStreamUrl = GetRealTransferStreamUrl_inside()
        getRealTransferStreamUrl.data.deviceId = deviceCode
        getRealTransferStreamUrl.data.channelId = channelId.toString()
        getRealTransferStreamUrl.data.streamId = streamMode.toString()
        if (isOPT == 1) {
            getRealTransferStreamUrl.data.ownerType = "base"
            getRealTransferStreamUrl.data.type = "RTSV1"
            when (encryptMode) {
                1 -> getRealTransferStreamUrl.data.encrypt = "2"
                3, 4 -> getRealTransferStreamUrl.data.encrypt = encryptMode.toString()
                0 -> getRealTransferStreamUrl.data.encrypt = encryptMode.toString()
                else -> LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getRealTransferStreamUrl.data.owner = ""
        } else {
            getRealTransferStreamUrl.data.encrypt = encryptMode.toString()
        }
        getRealTransferStreamUrl.data.skipAuth = skipAuth

        var mHsviewResponse: IResult<*>? = null
        var resp: GetRealTransferStreamUrl_inside.Response? = null
        try {
            mHsviewResponse = RequestClient.request(
                    LCApi.POST("things.media.GetRealTransferStreamUrl", GetRealTransferStreamUrl_inside.ResponseData::class.java)
                            .setCodeFilterEnable(false),
                    getRealTransferStreamUrl.data, RTSP_TIMEOUT, requestId)
            resp = GetRealTransferStreamUrl_inside.Response()
            resp.data = mHsviewResponse.data() as GetRealTransferStreamUrl_inside.ResponseData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        // Same success rule as the other methods: only a filtered 0 goes on to read the payload.
        val errorCode = filtration(mHsviewResponse)
        var rtspUrl: String? = null
        // Unlike getRealPlayAddress, a missing payload gives null rather than a negative code, so
        // callers must handle null as well as numeric error text.
        if (errorCode != 0) {
            LCLogger.d(tag, "GetRealPlayAddressByMTS faied : $errorCode")
            rtspUrl = errorCode.toString()
        } else if (resp?.data == null || resp.data!!.resource == null) {
            LCLogger.e(tag, "GetRealPlayAddressByMTS success data is null")
        } else {
            val respData = resp.data
            rtspUrl = respData?.resource
        }
        return rtspUrl
    }


    /**
     * Blocking request for a talk stream URL from things.media.GetTalkTransferStreamUrl; it
     * returns only after the request call returns. On success url comes from tls_resource or
     * resource, and on failure url holds the error code text. A missing payload returns null. A
     * missing chosen resource field returns a URLData whose url was never set.
     */
    fun asynGetTalkPlayAddress(
            deviceCode: String,
            channelId: Int,
            subType: Int,
            encryptMode: Int,
            deviceType: String?,
            talkType: String?,
            type: String,
            isSharedLink: Boolean,
            isAudioEncode: Boolean,
            isTls: Boolean, requestId: String?,
            severParameter: ProxySeverParameter?,
            isAssistInfo: Boolean, devicePid: String?, audioType: Int): URLData? {
        var data: URLData? = null
        LCLogger.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis())
        data = URLData()
        val getTalkTransferStreamUrl_inside = GetTalkTransferStreamUrl_inside()
        getTalkTransferStreamUrl_inside.data.deviceId = deviceCode
        getTalkTransferStreamUrl_inside.data.channelId = channelId.toString()
        // When type equals the RTSP request value of TalkUtils.TalkProType, the mode is sent
        // unchanged. For every other type, 1 becomes "2", 0, 3 and 4 pass through, and other modes
        // leave encrypt unset.
        if (TalkUtils.TalkProType.RTSP.request == type) {
            getTalkTransferStreamUrl_inside.data.encrypt = encryptMode.toString()
        } else {
            when (encryptMode) {
                1 -> getTalkTransferStreamUrl_inside.data.encrypt = "2"
                3, 4 -> getTalkTransferStreamUrl_inside.data.encrypt = encryptMode.toString()
                0 -> getTalkTransferStreamUrl_inside.data.encrypt = encryptMode.toString()
                else -> LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
        }
        getTalkTransferStreamUrl_inside.data.deviceType = deviceType
        getTalkTransferStreamUrl_inside.data.talkType = talkType
        getTalkTransferStreamUrl_inside.data.type = type
        getTalkTransferStreamUrl_inside.data.productId = devicePid
        getTalkTransferStreamUrl_inside.data.audioType = audioType
        if (isSharedLink) {
            getTalkTransferStreamUrl_inside.data.design = "second"
        } else {
            getTalkTransferStreamUrl_inside.data.design = "first"
        }
        // streamId is sent only when isAudioEncode is set; otherwise the field keeps its default.
        if (isAudioEncode) {
            getTalkTransferStreamUrl_inside.data.streamId = subType.toString()
        }
        // Boolean toString gives "true" or "false", the same text getRealPlayAddress builds by
        // hand.
        getTalkTransferStreamUrl_inside.data.assistStream = isAssistInfo.toString()
        var mHsviewResponse: IResult<*>? = null
        var resp: GetTalkTransferStreamUrl_inside.Response? = null
        try {
            mHsviewResponse = RequestClient.request(
                    LCApi.POST(
                            "things.media.GetTalkTransferStreamUrl", GetTalkTransferStreamUrl_inside.ResponseData::class.java)
                            .setCodeFilterEnable(false).setHost { severParameter?.host },
                    getTalkTransferStreamUrl_inside.data, RTSP_TIMEOUT, requestId)
            resp = GetTalkTransferStreamUrl_inside.Response()
            resp.data = mHsviewResponse.data() as GetTalkTransferStreamUrl_inside.ResponseData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis())

        data!!.currentTime = System.currentTimeMillis()
        val errorCode: Int = filtration(mHsviewResponse)
        // Empty success branch: success codes fall through to the payload checks, and any other
        // code returns early with the code as url.
        if (errorCode == 0 || errorCode == 10000) {

        } else {
            LCLogger.d(tag, "AsynGetTalkPlayAddress faied : $errorCode")
            data.url = errorCode.toString()
            return data
        }
        if (resp?.data == null) {
            LCLogger.d(tag, "AsynGetTalkPlayAddress success data is null")
            // Returning null here differs from the play methods, which report DATA_NULL in url.
            data = null
        } else {
            val respData = resp.data
            if (isTls) {
                // A missing TLS or plain resource is only logged, so the returned data holds
                // currentTime but no url or timing.
                if (respData!!.tls_resource == null) {
                    LCLogger.e(tag, "AsynGetTalkPlayAddress success resp.data.tls_resource is null")
                } else {
                    data.url = respData.tls_resource
                    data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                    data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
                }
            } else if (!(respData?.resource == null)) {
                data.url = respData?.resource
                data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
            } else {
                LCLogger.e(tag, "AsynGetTalkPlayAddress success resp.data.resource is null")
            }
        }
        return data
    }

    /**
     * Blocking request for a playback URL covering a time range, via
     * things.media.GetPlaybackTransferStreamUrlByTime. It returns null only when the call succeeds
     * without a payload. Otherwise it returns a URLData holding the chosen resource, the error
     * code text, DATA_TLS_RESOURCR_NULL or RESP_DATA_RESOURCR_NULL.
     */
    fun getRecordPlayAddress(
            channelId: Int,
            deviceSn: String?,
            subtype: String?,
            startTime: Long,
            endTime: Long,
            encryptMode: Int,
            isOPT: Int,
            context: String,
            isTls: Boolean, requestId: String?,
            severParameter: ProxySeverParameter?, devicePid: String?, flowMode: Int,
            flowTimeLimit: Boolean): URLData? {
        LCLogger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        val data = URLData()
        // Epoch-millisecond times are formatted with underscores between every field, in the JVM
        // default time zone because none is set on the formatter; Locale.US keeps the digits
        // ASCII.
        var formatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val mStartTime = formatter.format(Date(startTime))
        val mEndTime = formatter.format(Date(endTime))
        val getPlaybackTransferStreamUrlByTime = GetPlaybackTransferStreamUrlByTime_inside()
        getPlaybackTransferStreamUrlByTime.data.deviceId = deviceSn
        getPlaybackTransferStreamUrlByTime.data.channelId = channelId.toString()
        getPlaybackTransferStreamUrlByTime.data.streamId = subtype
        getPlaybackTransferStreamUrlByTime.data.startTime = mStartTime
        getPlaybackTransferStreamUrlByTime.data.endTime = mEndTime
        getPlaybackTransferStreamUrlByTime.data.productId = devicePid
        // flowMode and flowTimeLimit come straight from the caller, unlike the file-based
        // variants, which fix them.
        getPlaybackTransferStreamUrlByTime.data.flowMode = flowMode;
        getPlaybackTransferStreamUrlByTime.data.flowTimeLimit = flowTimeLimit;
        // With isOPT 1, encryptMode is mapped as in the live request (1 to "2"; 0, 3 and 4
        // unchanged; others unset) and type "PBSV1" is added. Other isOPT values send the mode as
        // is and no type.
        if (isOPT == 1) {
            when (encryptMode) {
                1 -> getPlaybackTransferStreamUrlByTime.data.encrypt = "2"
                3, 4 -> getPlaybackTransferStreamUrlByTime.data.encrypt = encryptMode.toString()
                0 -> getPlaybackTransferStreamUrlByTime.data.encrypt = encryptMode.toString()
                else -> LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getPlaybackTransferStreamUrlByTime.data.type = "PBSV1"
        } else {
            getPlaybackTransferStreamUrlByTime.data.encrypt = encryptMode.toString()
        }
        var mHsviewResponse: IResult<*>? = null
        var resp: GetPlaybackTransferStreamUrlByTime_inside.Response? = null
        // Fixed local timeout, equal to RTSP_TIMEOUT.
        val timeout = 20000
        try {
            mHsviewResponse = RequestClient.request(
                    LCApi.POST(
                            "things.media.GetPlaybackTransferStreamUrlByTime",
                            GetPlaybackTransferStreamUrlByTime_inside.ResponseData::class.java
                    )
                            .setCodeFilterEnable(false).setHost { severParameter?.host },
                    getPlaybackTransferStreamUrlByTime.data, timeout, requestId
            )
            resp = GetPlaybackTransferStreamUrlByTime_inside.Response()
            resp.data = mHsviewResponse.data() as GetPlaybackTransferStreamUrlByTime_inside.ResponseData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        // currentTime is stamped after the request returns and before the checks, so every
        // non-null result carries it.
        data.currentTime = System.currentTimeMillis()
        val errorCode = filtration(mHsviewResponse)
        if (errorCode != 0) {
            LCLogger.d(tag, "GetRecordPlayAddress faied$errorCode")
            data.url = errorCode.toString()
        } else if (resp?.data == null) {
            LCLogger.e(tag, "GetRecordPlayAddress success data is null")
            // url is set, but the null return discards it, so callers see only null.
            data.url = DATA_NULL.toString()
            return null
        } else {
            val respData = resp.data
            if (isTls) {
                if (respData!!.tls_resource == null) {
                    LCLogger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null")
                    data.url = DATA_TLS_RESOURCR_NULL.toString()
                } else {
                    data.url = respData.tls_resource
                    data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                    data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
                }
            } else if (!(respData?.resource == null)) {
                data.url = respData?.resource
                data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
            } else {
                data.url = RESP_DATA_RESOURCR_NULL.toString()
                LCLogger.e(tag, "GetRecordPlayAddress success resp.data.resource is null")
            }
        }
        return data
    }

    /**
     * Blocking request for the playback URL of one recorded file via
     * things.media.GetPlaybackTransferStreamUrlByFile. flowTimeLimit is always true and flowMode
     * always 0 here. It always returns a URLData, filled by the same url rules as
     * getRealPlayAddress; quic_resource is only logged, not copied.
     */
    fun getRecordPlayAddressEx(
            deviceSn: String?,
            channelId: Int,
            fileId: String?,
            encryptMode: Int,
            isOPT: Int,
            context: Long,
            isTls: Boolean, requestId: String?,
            severParameter: ProxySeverParameter?, devicePid: String?): URLData {

        val data = URLData()
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        val getPlaybackTransferStreamUrlByFile = GetPlaybackTransferStreamUrlByFile_inside()
        getPlaybackTransferStreamUrlByFile.data.deviceId = deviceSn
        getPlaybackTransferStreamUrlByFile.data.channelId = channelId.toString()
        getPlaybackTransferStreamUrlByFile.data.recordId = fileId
        getPlaybackTransferStreamUrlByFile.data.productId = devicePid
        getPlaybackTransferStreamUrlByFile.data.flowTimeLimit = true;
        getPlaybackTransferStreamUrlByFile.data.flowMode = 0;
        LCLogger.d("Play........", getPlaybackTransferStreamUrlByFile.toString())
        LCLogger.d(
                "Play........" + "flowTimeLimit",
                getPlaybackTransferStreamUrlByFile.data.flowTimeLimit.toString()
        )
        LCLogger.d("Play........" + "pid", getPlaybackTransferStreamUrlByFile.data.productId.toString())
        if (isOPT == 1) {
            when (encryptMode) {
                1 -> getPlaybackTransferStreamUrlByFile.data.encrypt = "2"
                3, 4 -> getPlaybackTransferStreamUrlByFile.data.encrypt = encryptMode.toString()
                0 -> getPlaybackTransferStreamUrlByFile.data.encrypt = encryptMode.toString()
                else -> LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getPlaybackTransferStreamUrlByFile.data.type = "PBSV1"
        } else {
            getPlaybackTransferStreamUrlByFile.data.encrypt = encryptMode.toString()
        }
        var mHsviewResponse: IResult<*>? = null
        var resp: GetPlaybackTransferStreamUrlByFile_inside.Response? = null
        try {
            mHsviewResponse = RequestClient.request(
                    LCApi.POST(
                            "things.media.GetPlaybackTransferStreamUrlByFile",
                            GetPlaybackTransferStreamUrlByFile_inside.ResponseData::class.java
                    )
                            .setCodeFilterEnable(false).setHost { severParameter?.host },
                    getPlaybackTransferStreamUrlByFile.data, RTSP_TIMEOUT, requestId
            )
            resp = GetPlaybackTransferStreamUrlByFile_inside.Response()
            resp.data = mHsviewResponse.data() as GetPlaybackTransferStreamUrlByFile_inside.ResponseData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        LCLogger.e(
                "306846",
                "resource = " + resp?.data?.resource + "  tl_resource = " + resp?.data?.tls_resource + " quicUrl = " + resp?.data?.quic_resource
        )
        // Stamped on every path, including errors.
        data.currentTime = System.currentTimeMillis()
        val errorCode: Int = filtration(mHsviewResponse)
        if (errorCode != 0) {
            LCLogger.d(tag, "GetRecordPlayAddressEx faied$errorCode")
            data.url = errorCode.toString()
        } else if (resp?.data == null) {
            LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
            data.url = DATA_NULL.toString()
        } else {
            val respData = resp.data
            if (isTls) {
                if (respData!!.tls_resource == null) {
                    LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null")
                    data.url = DATA_TLS_RESOURCR_NULL.toString()
                } else {
                    data.url = respData.tls_resource
                    data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                    data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
                }
            } else if (!(respData?.resource == null)) {
                data.url = respData?.resource
                data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
            } else {
                LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null")
                data.url = RESP_DATA_RESOURCR_NULL.toString()
            }
        }
        return data
    }

    /**
     * Asynchronous cloud-record URL lookup on CustomExecutor; the returned Future lets callers
     * wait or cancel. The password is checked first through PlayWindowUtils.getCloudPassword, and
     * when that returns false the task ends with no message from this code. Otherwise exactly one
     * message is sent to handler, with what 2, arg1 0, arg2 restID and a ResponseData object.
     */
    fun queryGenerateRecordUrlById(
            deviceSn: String,
            channelId: Int,
            psw: String,
            recordId: Long,
            type: String,
            region: String?,
            recordPath: String?,
            restID: Int, context: Long, handler: Handler, devicePid: String?): Future<*> {
        return CustomExecutor.getInstance().submit {
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
            // A null devicePid is passed as an empty string.
            if (!PlayWindowUtils.getCloudPassword(psw, deviceSn, devicePid ?: "", channelId, restID, handler)) {
                return@submit
            }
            val api = GenerateRecordUrlById_inside()
            api.data.deviceId = deviceSn
            api.data.channelId = channelId.toString()
            api.data.recordId = recordId
            api.data.type = type
            api.data.region = region
            api.data.recordPath = recordPath
            api.data.productId = devicePid
            LCLogger.d("LOG_PLAY_STEP", "recordId:" + recordId)
            var mHsviewResponse: IResult<*>? = null
            var hsviewResponse: GenerateRecordUrlById_inside.Response? = null
            try {
                // Sends no requestId and uses a fixed timeout of 5000, unlike the stream methods.
                mHsviewResponse = RequestClient.request(
                        LCApi.POST(
                                "cloud.record.GenerateRecordUrlById",
                                GenerateRecordUrlById_inside.ResponseData::class.java
                        ).setCodeFilterEnable(false), api.data, 5000
                )
                hsviewResponse = GenerateRecordUrlById_inside.Response()
                hsviewResponse.data = mHsviewResponse.data() as GenerateRecordUrlById_inside.ResponseData
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
                }
            }
            LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())

            val errorCode = filtration(mHsviewResponse)
            // On failure a fresh ResponseData replaces any partial one, and its url carries the
            // code text; for example -1 becomes "-1".
            if (errorCode != 0) {
                LCLogger.d(tag, "queryGenerateRecordUrlById faied" + errorCode)
                if (hsviewResponse == null) {
                    hsviewResponse = GenerateRecordUrlById_inside.Response()
                }
                hsviewResponse.data = GenerateRecordUrlById_inside.ResponseData()
                hsviewResponse.data!!.url = errorCode.toString()
                // arg2 carries restID so the handler can match the reply to its request.
                handler.obtainMessage(2, 0, restID, hsviewResponse.data)
                        .sendToTarget()
            } else if (hsviewResponse?.data != null && hsviewResponse.data!!.url != null) {
                handler.obtainMessage(2, 0, restID, hsviewResponse.data).sendToTarget()
            } else {
                // A success without a url still sends a message, with url set to the empty string.
                // The handler always gets an object and can tell this case apart from an error
                // code.
                LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                if (hsviewResponse == null) {
                    hsviewResponse = GenerateRecordUrlById_inside.Response()
                }
                if (hsviewResponse.data == null) {
                    hsviewResponse.data = GenerateRecordUrlById_inside.ResponseData()
                }
                hsviewResponse.data!!.url = ""
                handler.obtainMessage(2, 0, restID, hsviewResponse.data).sendToTarget()
            }
        }
    }

    /**
     * Same flow as queryGenerateRecordUrlById for cloud.record.GetCloudDiskUrlById, but with no
     * password check and no productId. Every path sends one message with what 8, arg1 0 and arg2
     * restID, carrying a ResponseData whose url is the URL, the error code text or an empty
     * string.
     */
    fun queryGetCloudDiskRecordUrlById(
            deviceSn: String?,
            channelId: Int,
            recordId: Long,
            type: String?,
            region: String?,
            recordPath: String?,
            restID: Int, context: Long, handler: Handler): Future<*> {
        return CustomExecutor.getInstance().submit {
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
            val api = GetCloudDiskUrlById_inside()
            api.data.deviceId = deviceSn
            api.data.channelId = channelId.toString()
            api.data.recordId = recordId
            api.data.type = type
            api.data.region = region
            api.data.recordPath = recordPath
            LCLogger.d("queryGetCloudDiskRecordUrlById", "recordId:" + recordId)
            var mHsviewResponse: IResult<*>? = null
            var hsviewResponse: GetCloudDiskUrlById_inside.Response? = null
            try {
                mHsviewResponse = RequestClient.request(
                        LCApi.POST(
                                "cloud.record.GetCloudDiskUrlById",
                                GetCloudDiskUrlById_inside.ResponseData::class.java
                        ).setCodeFilterEnable(false), api.data, 5000
                )
                hsviewResponse = GetCloudDiskUrlById_inside.Response()
                hsviewResponse.data = mHsviewResponse.data() as GetCloudDiskUrlById_inside.ResponseData
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
                }
            }
            LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "restID" + restID)

            val errorCode = filtration(mHsviewResponse)
            if (errorCode != 0) {
                LCLogger.d(tag, "queryGenerateRecordUrlById faied" + errorCode)
                if (hsviewResponse == null) {
                    hsviewResponse = GetCloudDiskUrlById_inside.Response()
                }
                hsviewResponse.data = GetCloudDiskUrlById_inside.ResponseData()
                hsviewResponse.data!!.url = errorCode.toString()
                handler.obtainMessage(8, 0, restID, hsviewResponse.data)
                        .sendToTarget()
            } else if (hsviewResponse?.data != null && hsviewResponse.data!!.url != null) {
                handler.obtainMessage(8, 0, restID, hsviewResponse.data).sendToTarget()
            } else {
                LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                if (hsviewResponse == null) {
                    hsviewResponse = GetCloudDiskUrlById_inside.Response()
                }
                if (hsviewResponse.data == null) {
                    hsviewResponse.data = GetCloudDiskUrlById_inside.ResponseData()
                }
                hsviewResponse.data!!.url = ""
                handler.obtainMessage(8, 0, restID, hsviewResponse.data).sendToTarget()
            }
        }
    }

    /**
     * Handler-based playback-by-file request run on a newly started Thread rather than
     * CustomExecutor, so nothing is returned. After getDevPassword succeeds, it requests with
     * flowMode 1 and the caller's flowLimit and quic. It then sends one message: what 6 when isOPT
     * is 1 and 1 otherwise, arg1 index, arg2 targert, and the URLData. If the password check
     * fails, the thread ends without sending anything from here.
     */
    fun getRecordPlayAddressEx(
            psw: String,
            deviceSn: String?,
            channelId: Int,
            fileId: String?,
            encryptMode: Int,
            isOPT: Int,
            context: String,
            isTls: Boolean,
            targert: Int,
            handler: Handler,
            index: Int,
            flowLimit: Boolean,
            devicePid: String?, severParameter: ProxySeverParameter?, quic: String?) {
        val thread = Thread {
            val data = URLData()
            // Logged before the password check, so a failed check leaves a begin mark with no
            // matching end mark.
            LCLogger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
            // Null deviceSn and devicePid are passed as empty strings.
            if (!PlayWindowUtils.getDevPassword(psw, deviceSn ?: "", devicePid ?: "", channelId, targert, handler)) {
                return@Thread
            }
            val getPlaybackTransferStreamUrlByFile = GetPlaybackTransferStreamUrlByFile_inside()
            getPlaybackTransferStreamUrlByFile.data.deviceId = deviceSn
            getPlaybackTransferStreamUrlByFile.data.channelId = channelId.toString()
            getPlaybackTransferStreamUrlByFile.data.recordId = fileId
            getPlaybackTransferStreamUrlByFile.data.flowTimeLimit = flowLimit
            getPlaybackTransferStreamUrlByFile.data.productId = devicePid

            getPlaybackTransferStreamUrlByFile.data.flowMode = 1
            getPlaybackTransferStreamUrlByFile.data.quic = quic

            LCLogger.d("DownLoad........", getPlaybackTransferStreamUrlByFile.toString())
            LCLogger.d("306846", getPlaybackTransferStreamUrlByFile.toString())
            LCLogger.d(
                    "DownLoad........" + "flowTimeLimit",
                    getPlaybackTransferStreamUrlByFile.data.flowTimeLimit.toString()
            )
            LCLogger.d(
                    "DownLoad........" + "pid",
                    getPlaybackTransferStreamUrlByFile.data.productId.toString()
            )
            if (isOPT == 1) {
                when (encryptMode) {
                    1 -> getPlaybackTransferStreamUrlByFile.data.encrypt = "2"
                    3, 4 -> getPlaybackTransferStreamUrlByFile.data.encrypt = encryptMode.toString()
                    0 -> getPlaybackTransferStreamUrlByFile.data.encrypt = encryptMode.toString()
                    else -> LCLogger.e(tag, "encryptMode is  invalid parmeter")
                }
                getPlaybackTransferStreamUrlByFile.data.type = "PBSV1"
            } else {
                getPlaybackTransferStreamUrlByFile.data.encrypt = encryptMode.toString()
            }
            var mHsviewResponse: IResult<*>? = null
            var resp: GetPlaybackTransferStreamUrlByFile_inside.Response? = null
            try {
                // This request passes no requestId.
                mHsviewResponse = RequestClient.request(
                        LCApi.POST(
                                "things.media.GetPlaybackTransferStreamUrlByFile",
                                GetPlaybackTransferStreamUrlByFile_inside.ResponseData::class.java
                        )
                                .setCodeFilterEnable(false)
                                .setHost { severParameter?.host },
                        getPlaybackTransferStreamUrlByFile.data,
                        RTSP_TIMEOUT
                )
                resp = GetPlaybackTransferStreamUrlByFile_inside.Response()
                resp.data = mHsviewResponse.data() as GetPlaybackTransferStreamUrlByFile_inside.ResponseData
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
                }
            }

            LCLogger.d("LOG_PLAY_STEP", "" + context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
            LCLogger.d("306846", resp.toString())
            data.currentTime = System.currentTimeMillis()
            val errorCode = filtration(mHsviewResponse)
            // quic_url mirrors url on errors: both get the code text, or DATA_NULL's "-102" when
            // the payload is missing.
            if (errorCode != 0) {
                LCLogger.d(tag, "GetRecordPlayAddressEx faied$errorCode")
                data.url = errorCode.toString()
                data.quic_url = errorCode.toString()
            } else if (resp?.data == null) {
                data.url = DATA_NULL.toString()
                data.quic_url = DATA_NULL.toString()
                LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
            } else {
                val respData = resp.data
                if (isTls) {
                    if (respData!!.tls_resource == null) {
                        LCLogger.e(
                                tag,
                                "GetRecordPlayAddressEx success resp.data.tls_resource is null"
                        )
                        data.url = DATA_TLS_RESOURCR_NULL.toString()
                    } else {
                        data.url = respData.tls_resource
                        data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                        data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
                    }
                } else if (!(respData?.resource == null)) {
                    data.url = respData?.resource
                    data.sslTime = if (mHsviewResponse!!.apiCost() != null) mHsviewResponse.apiCost()!!.sslCost() else 0
                    data.totalTime = if (mHsviewResponse.apiCost() != null) mHsviewResponse.apiCost()!!.totalCost() else 0
                } else {
                    data.url = RESP_DATA_RESOURCR_NULL.toString()
                    LCLogger.e(
                            tag,
                            "GetRecordPlayAddressEx success resp.data.resource is null"
                    )
                }
                // In this success branch quic_url is always copied from quic_resource, even when
                // url was set to a negative code because the chosen resource was missing.
                data.quic_url = respData!!.quic_resource

            }
            // isOPT picks the message type: 1 sends what 6, and any other value sends what 1.
            handler.obtainMessage(
                    if (isOPT == 1) 6 else 1,
                    index,
                    targert,
                    data
            ).sendToTarget()
        }
        thread.start()
    }


    /**
     * Blocking lookup of server addresses through common.service.GetServerConfig. type 0 asks for
     * "all", 1 for "p2p" and any other value for "pss"; for example 5 asks for "pss". It returns
     * null on any error or when services is missing. Otherwise it returns one ServerInfo per
     * service, copying host, type and port; an empty services list gives an empty list.
     */
    fun getServerConfig(type: Int): List<ServerInfo?>? {
        var severCategory: String? = "all"
        when (type) {
            0 -> severCategory = "all"
            1 -> severCategory = "p2p"
            else -> severCategory = "pss"
        }

        val getServerConfig = GetServerConfig_inside()
        getServerConfig.data.type = severCategory

        var mHsviewResponse: IResult<*>? = null
        var resp: GetServerConfig_inside.Response? = null
        var addressList: MutableList<ServerInfo>? = null
        try {
            mHsviewResponse = RequestClient.request(
                    LCApi.POST(
                            "common.service.GetServerConfig",
                            GetServerConfig_inside.ResponseData::class.java
                    ).setCodeFilterEnable(false),
                    getServerConfig.data, 5000
            )
            resp = GetServerConfig_inside.Response()
            resp.data = mHsviewResponse.data() as GetServerConfig_inside.ResponseData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        // Any failure, including a thrown non-business exception that gives -1, is only logged and
        // leaves addressList null.
        val errorCode = filtration(mHsviewResponse)

        if (errorCode != 0) {
            LCLogger.d(tag, "AsynGetServerConfig faied$errorCode")
        } else if (resp?.data == null || resp.data!!.services == null) {
            LCLogger.d(tag, "AsynGetServerConfig success data is null")
        } else {
            // 5 is only the starting capacity; the list grows to the number of services.
            addressList = ArrayList<ServerInfo>(5)
            for (i in 0 until resp.data!!.services!!.size) {
                val addressTag: ServerInfo = ServerInfo()
                val service = resp.data!!.services!!.get(i)
                addressTag.host = service.host
                addressTag.type = service.type
                addressTag.port = service.port
                addressList.add(addressTag)
            }
        }
        return addressList
    }


    /**
     * Starts one thread per entry. Each thread posts an empty data object to the LoginStream path
     * through its own HsviewClient_inside, using the server's host, protocol, IP and keep-alive
     * setting and the credentials saved by init. It returns true at once without waiting, so the
     * value says nothing about the logins, whose outcomes are only logged. Entries must be
     * non-null, because the null assertion runs before the try and would end that thread with an
     * exception.
     */
    fun loginRemoteServers(servers: Array<ProxySeverParameter?>): Boolean {
        val threadList = arrayOfNulls<Thread>(servers.size)
        for (i in threadList.indices) {
            threadList[i] = Thread {
                val severParamsTmp: ProxySeverParameter? = servers[i]
                val client: HsviewClient_inside = HsviewClient_inside()
                client.setHost_inside(severParamsTmp!!.host, severParamsTmp.protocol)
                client.setIP(severParamsTmp.ip)
                client.setAuth(mUserName, mAuthPsw)
                try {
                    val path = "/pcs/v1/things.media.LoginStream"
                    val content = "{\"data\":{}}"
                    val mime = "application/json"
                    var response: HsviewResponseEx_inside? =
                        client.requestWithUri(path, "POST", content, mime, 10, "", 0, severParamsTmp.keepAlive)
                    // retry without the fixed IP when the first attempt fails
                    if (severParamsTmp.ip != null && severParamsTmp.ip.length > 0 && (response == null || response.code != 200)) {
                        // The retry happens at most once and only when a non-empty IP was set; its
                        // response replaces the first one for the log below.
                        client.setIP("")
                        response =
                            client.requestWithUri(path, "POST", content, mime, 10, "", 0, severParamsTmp.keepAlive)
                    }
                    if (response != null) {
                        LCLogger.d(
                            tag,
                            "loginRemoteServers: " + severParamsTmp.host + " respBody: " + response.body
                        )
                    } else {
                        LCLogger.e(tag, "loginRemoteServers: " + severParamsTmp.host + "fail")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            threadList[i]!!.start()
        }
        return true
    }

    /**
     * Resolves a thumbnail URL for a time range on CustomExecutor. It builds a
     * GetRecordRestUrlTask from the source and waits up to 10 seconds for it on the same executor.
     * It sends getMTSUrlOK when url or quic_url is set, then always sends what 9 with arg2
     * playReqTag and the URLData. Any exception, including a timeout or a null task result failing
     * the cast, sends getMTSUrlFail with the exception text and then what 9 with a null object.
     */
    fun getRecordImageAddressByTime(
            playReqTag: Int,
            source: LCDevThumbTimeSource,
            iotManager: IotManager,
            handler: Handler) {
        CustomExecutor.getInstance().submit {
            try {
                val did = source.did
                val cid = source.cid
                var streamId = source.streamType
                // A missing stream type defaults to "0".
                if (streamId == null) {
                    streamId = "0"
                }
                val startTime = source.thumbStartTime
                val endTime = source.thumbEndTime
                val encryptMode = source.encryptMode
                val isOPT = source.isOpt
                val context = Utils.generateUUID()
                val isTls = source.isTls
                // Server parameters come from the V4 stream URL, built on top of those derived
                // from the stream entry address.
                val severParams = LCSDKPlayHelper.createSeverParameterV4(
                        source.streamUrlV4, LCSDKPlayHelper.createSeverParameter(source.streamEntryAddr)
                )
                val devicePid = source.pid
                val bindDid = source.bindDid
                val bindPid = source.bindPid
                val bindCid = source.bindCid
                // The quic flag is sent as the text "1" when source.isQuic is set, and "0"
                // otherwise.
                var quic = "0"
                if (source.isQuic) {
                    quic = "1"
                }
                val rtspUrlTask = GetRecordRestUrlTask(
                        did, cid, streamId, startTime,
                        endTime, encryptMode, isOPT, context, isTls, "", severParams,
                        devicePid, bindDid, bindPid, bindCid, iotManager, quic, 2
                )
                // Blocks this executor task until the inner task finishes; get throws
                // TimeoutException after 10 seconds, and the catch turns that into the failure
                // messages.
                val future =
                    CustomExecutor.getInstance().submit(rtspUrlTask).get(10, TimeUnit.SECONDS) as URLData
                // Both messages go to the same handler: the status event first when a URL exists,
                // then the result message every time, even when both URLs are null.
                if (future != null && (future.url != null || future.quic_url != null)) {
                    handler.obtainMessage(
                            LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value,
                            future
                    ).sendToTarget()
                }
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + future.url)
                // arg1 is always 0, and arg2 carries playReqTag so the handler can match the reply
                // to its request.
                handler.obtainMessage(9, 0, playReqTag, future)
                        .sendToTarget()
            } catch (e: Exception) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                // obj is null here, which tells failure apart from a URLData whose fields hold
                // error text.
                handler.obtainMessage(9, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as getRecordImageAddressByTime for one recorded file: fileId as text takes the
     * place of the stream id, GetRecordExRestUrlTask does the lookup, and results use what 10.
     */
    fun getRecordImageAddressByFileId(
            playReqTag: Int,
            source: LCDevThumbFileSource,
            iotManager: IotManager,
            handler: Handler) {
        CustomExecutor.getInstance().submit {
            try {
                val did = source.did
                val cid = source.cid
                var streamId = source.fileId.toString()
                val encryptMode = source.encryptMode
                val isOPT = source.isOpt
                val context = Utils.generateUUID()
                val isTls = source.isTls
                val severParams = LCSDKPlayHelper.createSeverParameterV4(
                        source.streamUrlV4, LCSDKPlayHelper.createSeverParameter(source.streamEntryAddr)
                )
                val devicePid = source.pid
                val bindDid = source.bindDid
                val bindPid = source.bindPid
                val bindCid = source.bindCid
                var quic = "0"
                if (source.isQuic) {
                    quic = "1"
                }
                val rtspUrlTask = GetRecordExRestUrlTask(
                        did, cid, streamId, encryptMode, isOPT, context, isTls, "", severParams,
                        devicePid, bindDid, bindPid, bindCid, iotManager, quic, 2
                )
                val future =
                    CustomExecutor.getInstance().submit(rtspUrlTask).get(10, TimeUnit.SECONDS) as URLData
                if (future != null && (future.url != null || future.quic_url != null)) {
                    handler.obtainMessage(
                            LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value,
                            future
                    ).sendToTarget()
                }
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + future.url)
                // what 10 marks file-based thumbnail results, against 9 for time-based ones.
                handler.obtainMessage(10, 0, playReqTag, future)
                        .sendToTarget()
            } catch (e: Exception) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler
                        .obtainMessage(10, 0, playReqTag, null)
                        .sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs the static resetAllAliveLogin of HsviewClient_inside on a new thread and returns true
     * at once, before the reset has run.
     */
    fun resetAllAliveLogin(): Boolean {
        Thread(Runnable { HsviewClient_inside.resetAllAliveLogin() }).start()
        return true
    }


    companion object {


        const val tag = "LCSDK_RestApi"
        /**
         * Negative codes written into URLData.url as text when a call succeeded but its payload
         * lacked what was needed: -102 no payload, -103 no TLS resource while isTls is set, -104
         * no plain resource.
         */
        const val DATA_NULL = -102
        const val DATA_TLS_RESOURCR_NULL = -103
        const val RESP_DATA_RESOURCR_NULL = -104
        const val RESP_LONG_PASS_NULL = -105
        const val RESP_LONG_SASS_NULL = -106
        const val RESP_SHORT_LCSDK_NULL = -107

        /**
         * Timeout passed to RequestClient.request for stream URL requests; getRecordPlayAddress
         * uses the same value as a local.
         */
        const val RTSP_TIMEOUT = 20000
        const val DMS_TIMEOUT = 60000

        @Volatile
        private var sInstance: RestApi? = null


        /**
         * Double-checked lazy creation: the outer check skips locking once the instance exists,
         * and the inner check under the class lock stops two racing threads from each creating an
         * instance.
         */
        @JvmStatic
        val instance: RestApi
            get() {
                if (sInstance == null) {
                    synchronized(RestApi::class.java) {
                        if (sInstance == null) {
                            sInstance = RestApi()
                        }
                    }
                }
                return sInstance!!
            }


    }

}
