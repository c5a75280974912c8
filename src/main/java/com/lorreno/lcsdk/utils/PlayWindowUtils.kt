/*
 * Looks up stream addresses for live view and device recordings on a shared background executor
 * and reports every outcome to an Android Handler as Message objects, each typed by one of the
 * `what` codes declared at the bottom. Each public entry point submits a block to CustomExecutor
 * and returns its Future. The URL methods first make sure a device password exists, fetching one
 * when the given one is empty. Unless told otherwise, they then try a P2P port with a short wait
 * and fall back to a REST lookup that waits up to 10 seconds. In the URL methods, arg2 carries
 * playReqTag so the receiver can match replies to requests, and arg1 is 1 for a URL string built
 * from a P2P port and 0 for a REST result.
 */
package com.lorreno.lcsdk.utils

import android.os.Handler
import android.text.TextUtils
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lc.stl.exception.BusinessException
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.CustomExecutor
import com.lorreno.lcsdk.rest.DevPasswordAPI
import com.lorreno.lcsdk.rest.GetP2PUrlTask
import com.lorreno.lcsdk.rest.GetRTRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * 播放工具类
 * 弱控云对像和密码作为传参
 */
object PlayWindowUtils {
    private const val tag = "LCSDK"

    /**
     * 实时登录大华设备
     */
    @JvmStatic
    fun getDHHandle(
            deviceSn: String?,
            channelId: Int,
            username: String?,
            passwd: String?,
            loginType: String?,
            playReqTag: Int,
            context: Long,
            handler: Handler,
            devP2PAk: String = "",
            devP2PSk: String = ""
    ): Future<*>? {

        // The login result reaches the caller only through a TYPE_PLAY_DH_RT message: arg1 is the
        // error number Login holds for deviceSn, arg2 is playReqTag and obj is the handle.
        return CustomExecutor.getInstance().submit {

            // A null or empty passwd triggers a server lookup of credentials, and the username
            // argument is then replaced by the decoded one from the response.
            if (TextUtils.isEmpty(passwd)) {
                //获取密码
                val dhpw = getDHDevPassword(passwd ?: "", deviceSn ?: "", "", channelId, playReqTag, handler)
                // When the lookup yields null, no TYPE_PLAY_DH_RT message is sent; the caller sees
                // only the TYPE_DEV_PASSWORD failure message that getDHDevPassword posts.
                // Exceptions other than BusinessException end up in the returned Future.
                if (dhpw != null) {
                    // Both credential fields come back encoded and are decoded with the shared IV,
                    // using deviceSn as the per-device input.
                    val password = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), dhpw.devicePassword, deviceSn)
                    val username = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), dhpw.deviceUsername, deviceSn)
                    // GETNETSDKHANDLE_TIMEOUT (15000) is the timeout passed to the login, and this
                    // executor thread is busy until the call returns.
                    val handle = Login.getInstance().getNetSDKHandler(deviceSn, username, password, loginType, GETNETSDKHANDLE_TIMEOUT, context, devP2PAk, devP2PSk)
                    // The error number is read after the login call returns, so it reflects the
                    // state Login holds for deviceSn at that point.
                    val errNo = Login.getInstance().getErrNo(deviceSn)
                    LCLogger.d("LCSDK", "PlayWindowUtils->getDHHandle.netSdkHandler is$handle")
                    handler.obtainMessage(TYPE_PLAY_DH_RT, errNo, playReqTag, handle).sendToTarget()
                }

            } else {

                val handle = Login.getInstance().getNetSDKHandler(deviceSn, username, passwd, loginType, GETNETSDKHANDLE_TIMEOUT, context, devP2PAk, devP2PSk)
                val errNo = Login.getInstance().getErrNo(deviceSn)
                LCLogger.d("LCSDK", "PlayWindowUtils->getDHHandle.netSdkHandler is$handle")
                handler.obtainMessage(TYPE_PLAY_DH_RT, errNo, playReqTag, handle).sendToTarget()
            }
        }
    }

    /**
     * 获取实时预览播放的url
     */
    @JvmStatic
    fun getRTUrl(bindDid: String, bindPid: String, bindCid: Int, deviceSn: String, channelId: Int, psw: String,
                 streamMode: Int, encryptMode: Int, playReqTag: Int, forceMts: Boolean, isUseRep: Boolean, isOPT: Int,
                 context: Long, handler: Handler, isSharedLink: Boolean, skipAuth: String?, isTls: Boolean, requestId: String?,
                 severParameter: ProxySeverParameter?, isAssistFrame: Int, analysisData: AnalysisData, imageSize: Int
                 , devicePid: String?, iotManager: IotManager?, quic: String?): Future<*>? {

        // The order is password check, then an optional P2P attempt, then the REST fallback. The
        // final message's what is TYPE_PLAY_DHHTTP (5) when isOPT is 1, otherwise 0
        // (TYPE_PLAY_RT). obj is a URL String for P2P, and URLData or null for REST.
        return CustomExecutor.getInstance().submit {
            LCLogger.d("LCSDK", "PlayWindowUtils->getRTUrl")

            //密码为空时先获取设备密码
            if (!getDevPassword(psw, deviceSn, devicePid?:"", channelId, playReqTag, handler)) {
                // getDevPassword has already posted its failure message, so the block ends without
                // sending any play message.
                return@submit
            }
            // When forceMts is true, the P2P attempt is skipped and the block goes straight to the
            // REST lookup.
            if (!forceMts) {
                // Status events carry a timestamp in obj but no playReqTag.
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget()
                LCLogger.d("LCSDK", " deviceSn:$deviceSn p2pPort  : start")

                // streamMode is passed to the port task here, while the record methods always pass
                // 0.
                val getP2PPortTask = GetP2PUrlTask(deviceSn, devicePid, channelId, streamMode, context)
                val start = System.currentTimeMillis()
                // The port task goes to the same executor this block runs on, and this thread then
                // blocks waiting for it.
                val future = CustomExecutor.getInstance().submit(getP2PPortTask)
                var p2pPort = 0
                try {
                    val isRelay = LCSDK_Login.getInstance().isRelay
                    // The wait is 5000 ms when relay is on and 50 ms otherwise. On a timeout or
                    // any other exception, p2pPort stays 0 and the future is not cancelled.
                    p2pPort = future[if (isRelay) P2P_WITHRELAY_TIMEOUT.toLong() else P2P_WITHOUTRELAY_TIMEOUT.toLong(), TimeUnit.MILLISECONDS] as Int
                    // This cost covers only a successful port fetch. If the REST path runs
                    // afterwards, it overwrites the value.
                    analysisData.generateUrlCost = System.currentTimeMillis() - start
                } catch (e: Exception) {
                    LCLogger.d("LCSDK", e.toString())
                }
                LCLogger.d("LCSDK", " deviceSn:$deviceSn p2pPort  : $p2pPort")

                // Any port that is not positive, including the 0 left by a timeout, falls through
                // to the REST lookup below.
                if (p2pPort > 0) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget()

                    // An isOPT of 1 selects the HTTP-style URL, which also takes isSharedLink and
                    // imageSize. Any other value builds the plain P2P URL.
                    val p2pUrl = if (isOPT == 1) {
                        Utils.buildDHHTTPP2pUrl(p2pPort, channelId, streamMode, encryptMode, isSharedLink, isAssistFrame, imageSize, 1)
                    } else {
                        Utils.buildP2pUrl(p2pPort, channelId, streamMode, encryptMode, isAssistFrame)
                    }
                    LCLogger.d("LCSDK", "LCSDK_PlayWindow p2pUrl  $p2pUrl")
                    handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else 0, 1, playReqTag, p2pUrl).sendToTarget()
                    return@submit
                } else {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget()
                }
            }
            // This point is reached when forceMts is true or the P2P port could not be obtained.
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget()
            val start = System.currentTimeMillis()
            try {
                // skipAuth, requestId and devicePid are asserted non-null here. A null in any of
                // them throws inside the try, and the catch below turns that into a failed result
                // with code -101.
                val restUrlTask = GetRTRestUrlTask(deviceSn, channelId, streamMode, encryptMode, isOPT, context,
                        isSharedLink, skipAuth!!, isTls, requestId!!, severParameter, isAssistFrame, imageSize, devicePid!!, bindDid, bindPid, bindCid,
                        1, iotManager, quic)
                val urlexecutor = CustomExecutor.getInstance().submit(restUrlTask)
                // The REST task gets 10 seconds. A TimeoutException lands in the catch.
                val urlData = urlexecutor[10L, TimeUnit.SECONDS] as URLData?
                analysisData.generateUrlCost = System.currentTimeMillis() - start
                // `&&` binds tighter than `||`, so the result fails only when urlData is null or
                // both url and quic_url are empty. For example, url "" with a quic_url set counts
                // as success.
                if (urlData == null || TextUtils.isEmpty(urlData.url) && TextUtils.isEmpty(urlData.quic_url)) {
                    // mtsInfoStatCode uses -1 for an empty result, 0 for success and -101 for an
                    // exception.
                    analysisData.mtsInfoStatCode = -1
                    handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else 0, 0, playReqTag, null).sendToTarget()
                    return@submit
                }
                analysisData.mtsInfoStatCode = 0
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urlData).sendToTarget()
                handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else 0, 0, playReqTag, urlData).sendToTarget()
            } catch (e: Exception) {
                LCLogger.d("LCSDK", "MTS receive an exception$e")
                val error_url_end_time = System.currentTimeMillis()
                // The message is used when it is non-empty, otherwise the exception's simple class
                // name. isEmpty already covers null, so the middle branch never decides anything
                // new.
                val msg = if (TextUtils.isEmpty(e.message)) e::class.java.simpleName else if (e.message == null) e::class.java.simpleName else e.message!!
                analysisData.failDesc = msg
                // In this branch, cost is measured from the start of the REST attempt only.
                analysisData.generateUrlCost = error_url_end_time - start
                analysisData.mtsInfoStatCode = -101
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget()
                handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else 0, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取设备录像url
     */
    @JvmStatic
    fun getDevRecordUrl(bindDid: String, bindPid: String, bindCid: Int, deviceSn: String, channelId: Int, psw: String, subtype: String, startTime: Long
                        , endTime: Long, encryptMode: Int, playReqTag: Int, forceMts: Boolean, isUseRep: Boolean, isOPT: Int, context: Long, handler: Handler
                        , isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, analysisData: AnalysisData, devicePid: String?, iotManager: IotManager?
                        , quic: String?
                        , fileType: Int): Future<*>? {
        // Follows the same flow as getRTUrl for a startTime–endTime range. The final what is
        // TYPE_PLAY_DEV_RECORD_DHHTTP (6) when isOPT is 1, otherwise TYPE_PLAY_DEV_RECORD (1).
        return CustomExecutor.getInstance().submit {
            LCLogger.d("LCSDK", "PlayWindowUtils->getDevRecordUrl")
            //密码为空时先获取设备密码
            if (!getDevPassword(psw, deviceSn, devicePid?:"", channelId, playReqTag, handler)) {
                return@submit
            }

            if (!forceMts) {
                val getP2PPortTask = GetP2PUrlTask(deviceSn, devicePid, channelId, 0, context)
                val futurePort = CustomExecutor.getInstance().submit(getP2PPortTask)
                // Here the begin event is posted after the port task is already submitted.
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget()
                // Any exception, including a timeout after 50 or 5000 ms, yields 0. No cost is
                // recorded on this path.
                val p2pPort: Int? = try {
                    val isRelay = LCSDK_Login.getInstance().isRelay
                    futurePort[if (isRelay) P2P_WITHRELAY_TIMEOUT.toLong() else P2P_WITHOUTRELAY_TIMEOUT.toLong(), TimeUnit.MILLISECONDS] as Int

                } catch (e: Exception) {
                    0
                }

                // Both branches above produce an Int, so the non-null assertion cannot throw.
                if (p2pPort!! > 0) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget()

                    val p2pUrl = if (isOPT == 1) {
                        // Only the HTTP-style URL takes bindDid.
                        Utils.buildDHHTTPDevRecordUrl(p2pPort, channelId, subtype, startTime, endTime, encryptMode, bindDid)
                    } else {
                        Utils.buildDevRecordUrl(p2pPort, channelId, subtype, startTime, endTime, encryptMode)
                    }
                    LCLogger.d("LCSDK", "LCSDK_PlayWindow p2pUrl : $p2pUrl")
                    handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 1, playReqTag, p2pUrl).sendToTarget()
                    return@submit
                } else {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget()
                }
            }
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget()
            try {
                // requestId and devicePid are asserted non-null. A null throws into the catch and
                // yields code -101.
                val restUrlTask = GetRecordRestUrlTask(deviceSn, channelId, subtype, startTime, endTime, encryptMode, isOPT, context
                        , isTls, requestId!!, severParameter, devicePid!!, bindDid, bindPid, bindCid
                        , iotManager, quic, fileType)
                val urlexecutor = CustomExecutor.getInstance().submit(restUrlTask)
                val urldata = urlexecutor[10L, TimeUnit.SECONDS] as URLData?
                if (urldata == null || TextUtils.isEmpty(urldata.url) && TextUtils.isEmpty(urldata.quic_url)) {
                    analysisData.mtsInfoStatCode = -1
                } else {
                    analysisData.mtsInfoStatCode = 0
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urldata).sendToTarget()
                }
                LCLogger.d("LCSDK", "LCSDK_PlayWindow rtspUrl : " + urldata?.url)
                val what = if (isOPT == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD
                handler.obtainMessage(what, 0, playReqTag, urldata).sendToTarget()
            } catch (e: Exception) {
                // generateUrlCost is not updated anywhere in this method.
                analysisData.mtsInfoStatCode = -101
                val msg = if (TextUtils.isEmpty(e.message)) e::class.java.simpleName else if (e.message == null) e::class.java.simpleName else e.message!!
                analysisData.failDesc = msg
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget()
                val what = if (isOPT == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD
                handler.obtainMessage(what, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * 按文件id获取设备录像url
     */
    @JvmStatic
    fun getDevRecordExUrl(bindDid: String, bindPid: String, bindCid: Int, deviceSn: String, channelId: Int, psw: String, fileId: String?, encryptMode: Int, playReqTag: Int, forceMts: Boolean, isUseRep: Boolean, isOPT: Int
                          , context: Long, handler: Handler, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, analysisData: AnalysisData, devicePid: String?, iotManager: IotManager?
                          , quic: String?
    ): Future<*> {
        // Follows the same flow as getDevRecordUrl but addresses a recording by fileId. The P2P
        // and REST branches both send TYPE_PLAY_DEV_RECORD_DHHTTP or TYPE_PLAY_DEV_RECORD,
        // depending on isOPT.
        return CustomExecutor.getInstance().submit {
            LCLogger.d("LCSDK", "PlayWindowUtils->getDevRecordExUrl")
            //密码为空时先获取设备密码
            if (!getDevPassword(psw, deviceSn, devicePid?:"", channelId, playReqTag, handler)) {
                return@submit
            }

            if (!forceMts) {
                // As with the time-range lookup, stream mode 0 is fixed for the port task.
                val getP2PPortTask = GetP2PUrlTask(deviceSn, devicePid, channelId, 0, context)
                val futurePort = CustomExecutor.getInstance().submit(getP2PPortTask)
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget()
                val p2pPort: Int? = try {
                    val isRelay = LCSDK_Login.getInstance().isRelay
                    futurePort[if (isRelay) P2P_WITHRELAY_TIMEOUT.toLong() else P2P_WITHOUTRELAY_TIMEOUT.toLong(), TimeUnit.MILLISECONDS] as Int

                } catch (e: Exception) {
                    0
                }

                // Both branches above produce an Int, so the assertion cannot throw. A
                // non-positive port falls through to REST.
                if (p2pPort!! > 0) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget()

                    val p2pUrl = if (isOPT == 1) {
                        // When fileId is null it is handed on to the URL builders unchanged; only
                        // the REST path asserts it.
                        Utils.buildDHHTTPDevRecordUrlEx(p2pPort, fileId, encryptMode, bindDid)
                    } else {
                        Utils.buildDevRecordUrlEx(p2pPort, fileId, encryptMode)
                    }
                    LCLogger.d("LCSDK", "LCSDK_PlayWindow p2pUrl   : $p2pUrl")
                    handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 1, playReqTag, p2pUrl).sendToTarget()
                    return@submit
                } else {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget()
                }
            }
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget()
            try {
                // fileId, requestId and devicePid are all asserted non-null. Any null becomes an
                // exception handled below with code -101.
                val restUrlTask = GetRecordExRestUrlTask(deviceSn, channelId, fileId!!, encryptMode, isOPT, context
                        , isTls, requestId!!, severParameter, devicePid!!, bindDid, bindPid, bindCid
                        , iotManager, quic, 1)
                val urlexecutor = CustomExecutor.getInstance().submit(restUrlTask)
                // An empty or null result still goes out as the final message below, and only
                // mtsInfoStatCode records the difference.
                val urldata = urlexecutor[10L, TimeUnit.SECONDS] as URLData?
                if (urldata == null || TextUtils.isEmpty(urldata.url) && TextUtils.isEmpty(urldata.quic_url)) {
                    analysisData.mtsInfoStatCode = -1
                } else {
                    analysisData.mtsInfoStatCode = 0
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urldata).sendToTarget()
                }
                LCLogger.d("LCSDK", "LCSDK_PlayWindow rtspUrl  :  " + urldata?.url)
                handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 0, playReqTag, urldata).sendToTarget()
            } catch (e: Exception) {
                analysisData.mtsInfoStatCode = -101
                val msg = if (TextUtils.isEmpty(e.message)) e::class.java.simpleName else if (e.message == null) e::class.java.simpleName else e.message!!
                analysisData.failDesc = msg
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget()
                handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * 按文件获取设备录像url
     */
    @JvmStatic
    fun getDevRecordExUrlByFile(
            index: Int,
            targert: Int,
            fileDevSource: LCFileDevSource,
            iotManager: IotManager?,
            handler: Handler): Future<*> {
        // Skips the password check and the P2P attempt and goes straight to the REST lookup,
        // taking every field from fileDevSource. Replies carry index in arg1 and targert in arg2,
        // not playReqTag.
        return CustomExecutor.getInstance().submit {
            try {
                // One generated id is passed twice: as the sixth argument, where the other callers
                // pass context, and as its string form in the requestId position.
                val requestID = Utils.generateUUID()
                // A null fileName becomes "". The server parameter is nested: the one built from
                // streamEntryAddr is passed with streamUrlV4 into createSeverParameterV4. isQuic
                // maps to "1" or "0".
                val restUrlTask = GetRecordExRestUrlTask(
                        fileDevSource.did,
                        fileDevSource.cid,
                        fileDevSource.fileName ?: "",
                        fileDevSource.encryptMode,
                        fileDevSource.isOpt,
                        requestID,
                        fileDevSource.isTls,
                        requestID.toString(),
                        LCSDKPlayHelper.createSeverParameterV4(fileDevSource.streamUrlV4, LCSDKPlayHelper.createSeverParameter(fileDevSource.streamEntryAddr)),
                        fileDevSource.pid, fileDevSource.bindDid, fileDevSource.bindPid, fileDevSource.bindCid,
                        iotManager,
                        if (fileDevSource.isQuic) "1" else "0",
                        1)
                val urlexecutor = CustomExecutor.getInstance().submit(restUrlTask)
                // The result is not checked for emptiness here; a null or empty URLData is
                // forwarded as it is.
                val urldata = urlexecutor[10L, TimeUnit.SECONDS] as URLData?
                handler.obtainMessage(if (fileDevSource.isOpt == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, index, targert, urldata).sendToTarget()
            } catch (e: Exception) {
                // On any exception, including the 10-second timeout, the reply carries a URLData
                // whose url is the text of TYPE_DEV_PASSWORD ("-102"), which marks an error rather
                // than holding an address.
                handler.obtainMessage(if (fileDevSource.isOpt == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, index, targert, URLData().apply {
                    url = TYPE_DEV_PASSWORD.toString()
                }).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true at once when psw is non-empty. Otherwise it blocks on a password request, posts
     * TYPE_DEV_PASSWORD_START, then posts TYPE_DEV_PASSWORD with arg1 2 and either the response
     * data (returns true) or "-1001" (returns false). Only BusinessException is caught; any other
     * exception propagates to the caller.
     */
    @JvmStatic
    fun getDevPassword(psw: String, did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler): Boolean {

        // The password itself is never logged, only masked.
        LCLogger.d("306846", "getDevPassword start psw:" + (if (TextUtils.isEmpty(psw)) "" else "******") + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)

        if (!TextUtils.isEmpty(psw)) {
            return true
        }
        try {
            // The start message has arg1 2 and playReqTag but no obj.
            handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
            val request = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
            val devPasswordApi = DevPasswordAPI.getDevPasswordApi()
            val repose = RequestClient.request(devPasswordApi, request)
            if (repose.data() != null) {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, repose.data()).sendToTarget()
                return true
            } else {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, "-1001").sendToTarget()
            }

        } catch (e: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception " + e.message + "  " + e.errorCode)
            handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, "-1001").sendToTarget()
        }
        return false
    }

    /**
     * Behaves like getDevPassword step for step, except that the failure marker sent in obj is
     * "-1002" instead of "-1001".
     */
    @JvmStatic
    fun getCloudPassword(psw: String, did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler): Boolean {

        LCLogger.d("306846", "getCloudPassword start psw:" + (if (TextUtils.isEmpty(psw)) "" else "******") + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)

        if (!TextUtils.isEmpty(psw)) {
            return true
        }
        try {

            handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
            val request = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
            val devPasswordApi = DevPasswordAPI.getDevPasswordApi()
            val repose = RequestClient.request(devPasswordApi, request)
            if (repose.data() != null) {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, repose.data()).sendToTarget()
                return true
            } else {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, "-1002").sendToTarget()
            }

        } catch (e: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception " + e.message + "  " + e.errorCode)
            handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, "-1002").sendToTarget()
        }
        return false
    }

    /**
     * Unlike the two methods above, psw is used only in the log, and the server is always queried.
     * Returns the response for getDHHandle to decode, or null after posting "-1001". Exceptions
     * other than BusinessException propagate.
     */
    @JvmStatic
    internal fun getDHDevPassword(psw: String, did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler): DevPasswordAPI.DevPasswordResponse? {

        LCLogger.d("306846", "getDevPassword start psw:" + (if (TextUtils.isEmpty(psw)) "" else "******") + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)

        try {
            handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
            val request = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
            val devPasswordApi = DevPasswordAPI.getDevPasswordApi()
            val repose = RequestClient.request(devPasswordApi, request)
            if (repose.data() != null) {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, repose.data()).sendToTarget()
                // The response is posted to the Handler and also returned, so the receiver and
                // getDHHandle both see the same encoded credentials.
                return repose.data() as DevPasswordAPI.DevPasswordResponse?
            } else {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, "-1001").sendToTarget()
            }

        } catch (e: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception " + e.message + "  " + e.errorCode)
            handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, "-1001").sendToTarget()
        }
        return null
    }

    const val RTSP_TIMEOUT = 10
    /**
     * Passed as the timeout argument of getNetSDKHandler in getDHHandle.
     */
    const val GETNETSDKHANDLE_TIMEOUT = 15000
    const val SUB_TYPE_MTS = 0
    const val SUB_TYPE_P2P = 1
    const val SUB_TYPE_REST = 2
    /**
     * Both P2P waits use TimeUnit.MILLISECONDS: 50 ms without relay and 5000 ms with relay.
     */
    const val P2P_WITHOUTRELAY_TIMEOUT = 50
    const val P2P_WITHRELAY_TIMEOUT = 5000
    /**
     * The password message codes are negative, so they do not overlap the play result codes 0 to
     * 10 sent to the same Handler.
     */
    const val TYPE_DEV_PASSWORD_START = -100
    const val TYPE_RE_DEV_PASSWORD = -101
    const val TYPE_DEV_PASSWORD = -102
    /**
     * getRTUrl sends the literal 0 for plain live results, which equals this value.
     */
    const val TYPE_PLAY_RT = 0                  //预览播放
    const val TYPE_PLAY_DEV_RECORD = 1          //回放播放
    const val TYPE_PLAY_CLOUD_RECORD = 2        //云播放
    const val TYPE_PLAY_DH_RT = 3               //大华设备实时播放
    const val TYPE_RE_PLAY = 4
    const val TYPE_PLAY_DHHTTP = 5              //大华http
    const val TYPE_PLAY_DEV_RECORD_DHHTTP = 6   //回放播放 dhhttp
    const val TYPE_RE_PLAY_P2P = 7
    const val TYPE_PLAY_CLOUD_DISK_RECORD = 8
    const val TYPE_DOWNLOAD_SD_THUMB_BY_TIME = 9
    const val TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID = 10
    const val PROTOCOL_RTSP = 1
    const val PROTOCOL_HLS = 2
    const val PROTOCOL_NETSDK = 3
    const val PROTOCOL_LOCAL = 4
    const val PROTOCOL_P2P = 5
    const val PROTOCOL_DHHTTP = 6
    const val PROTOCOL_HLS_DISK = 8
    /**
     * This has the same value as TYPE_RE_DEV_PASSWORD and as the mtsInfoStatCode that the URL
     * methods set when the REST lookup throws.
     */
    const val abnormal_info = -101
    const val USE_SIGNAL_LINK = 0
    const val USE_SHARE_MAIN_LINK = 1
    const val USE_SHARE_SUB_LINK = 2
}
