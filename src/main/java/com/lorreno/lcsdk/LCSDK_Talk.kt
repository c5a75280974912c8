/*
 * Runs two-way talk sessions with devices through one shared AudioTalker. Some start calls build a
 * TalkerParam and start it at once: a direct URL, a NetSDK login, a handle key, or an
 * open-platform play token. Others save their parameters in mTalkParam and ask TalkUtils for a
 * talk address; that address comes back as a message to mHandler, which then creates and starts
 * the talker. Results and log events reach observers through mListener. isInterceptOnTalkResult
 * retries certain failures under encryption mode 4 with the secondary mode, and speech change,
 * software AEC and the request id are kept in fields and applied again to each new session.
 */
package com.lorreno.lcsdk

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.talk.listener.LCTalkListener
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.talk.AudioTalker
import com.lorreno.lc_common.talk.TalkerParam
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.LogEvent
import com.lorreno.lcsdk.Data.TalkParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.RestApi
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils
import com.lorreno.opensdk.media.rest.RunnableRest
import com.lorreno.common.crypt.Encrypter
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.LCOpenSDK_Talk
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import com.lorreno.opensdk.utils.MD5Utils
import org.json.JSONObject
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * A single object holds all talk state, so only one session exists at a time; most start paths end
 * the previous one with stopTalk(false) before building the next.
 */
object LCSDK_Talk {
    private val tag = "LCSDK"

    /**
     * Set to 1, 3, 5 or 6 by the start paths; curStreamMode turns 3 and 5 into 0 and every other
     * value, the initial 0 included, into -1.
     */
    private var mCurTalkProtocolType = 0  //保存当前对讲使用的协议类型
    /**
     * Copied into analysis data, log JSON and address requests at each start, so setRequestId must
     * come before the start it should apply to; empty until then.
     */
    private var mRequestId = ""
    /**
     * Speech-change settings kept by setSpeechChange so setSpeechChangeInside can apply them again
     * to each newly started talker; mscEffect is also recorded as the voice type when a talk stops
     * or fails.
     */
    private var mscTsm = 0.0f
    private var mscEffect = 0
    private var mbStart = false
    /**
     * Saved AEC choice, applied again right after every talker create so a new session keeps the
     * last setting.
     */
    private var mIsEnableSoftwareAEC = false
    private const val NUMBER_MATCHES = "^-?\\d+$"

    /**
     * Regenerated by every startDHHttpTalk and startRtspTalk call; sent with the address request
     * and logged under LOG_TALK_STEP so the steps of one attempt can be matched.
     */
    var mUUID: Long = 0

    /**
     * Written into the LoginType field of the NetSDK login JSON by startDHTalk and getNetsdk
     * through its string form; changed by setDHPlayerConnectMode.
     */
    var mLoginType: LCSDK_StatusCode.DHSTREAM_HANDLER_MODE = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT

    /**
     * One talker for the object's lifetime: each session calls create on it and stopTalk ends with
     * destroy, so the listener, AEC flag and debug path are set again after every create.
     */
    internal val mAudioTalker: AudioTalker by lazy {
        AudioTalker()
    }

    /**
     * Parameters of the last DH-HTTP or RTSP start; the handler reads them to build the
     * TalkerParam once the address arrives, and isInterceptOnTalkResult reads them to restart.
     */
    private val mTalkParam: TalkParameter by lazy {
        TalkParameter()
    }

    /**
     * Fan-out to the LCTalkObserver instances added by addListener; handed to each talker and also
     * called directly for results from startOPSDTalk and the handle-key start.
     */
    internal val mListener: LCTalkListener by lazy {
        LCTalkListener()
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this object, so messages are handled there. A message whose what is at or above the Start
     * status value is a log event; any other message carries the talk address from TalkUtils and
     * starts the session.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            var currentTimeMillis: Long = System.currentTimeMillis()
            var contentMsg: String? = null
            // Log branch: what is mapped to its status text by a linear scan over the enum; an
            // unmatched value leaves the text empty.
            if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
                var logMsg = ""
                val values = LCSDK_StatusCode.LogEventStatus.values()
                var b = 0
                val length = values.size
                while (b < length) {
                    if (values[b].value == msg.what) {
                        logMsg = values[b].msg
                        break
                    }
                    b++
                }
                // obj chooses the log details: a Long replaces the timestamp, a String becomes the
                // content, and URLData logs the SSL and total request times and returns without
                // the generic log below.
                val any = msg.obj
                if (any != null) {
                    if (any is Long) {
                        currentTimeMillis = any
                    } else if (any is String) {
                        contentMsg = any
                    } else if (any is URLData) {
                        val currentTime = any.currentTime
                        mAudioTalker.onTalkLogMessage(
                            LogEvent.getLogJson(
                                logMsg,
                                mRequestId,
                                currentTime,
                                null,
                                any.sslTime, any.totalTime.toInt()
                            )
                        )
                        // These times stay in the analysis data as sslcost and apicost for the
                        // session's report.
                        mAudioTalker.getAnalysisData().sslcost = any.sslTime
                        mAudioTalker.getAnalysisData().apicost = any.totalTime
                        return
                    }
                }
                // Generic log line for every log event that did not carry URLData.
                mAudioTalker.onTalkLogMessage(
                    LogEvent.getLogJson(
                        logMsg,
                        mRequestId,
                        currentTimeMillis,
                        contentMsg
                    )
                )
                return
            }
            //playUrl
            var playUrl: String? = null
            var mpQuicUrl: String? = null
            var ipv6Addr: String? = null
            var quicIpv6Addr: String? = null
            val any = msg.obj

            if (any is URLData) {
                playUrl = any.url
                mpQuicUrl = any.quic_url
                ipv6Addr = any.urlV6
                quicIpv6Addr = any.quic_urlV6
            } else if (any is String) {
                playUrl = any
            }
            // A numeric reply is the server's error code and is reported unchanged with source 99,
            // e.g. "404000"; no talker is created.
            if (playUrl != null && playUrl.matches(NUMBER_MATCHES.toRegex())) {
                mAudioTalker.onTalkResult(playUrl, 99)
                return
            }
            // No address at all, from a null obj or any other type, is reported as "-1".
            if (playUrl == null) {
                mAudioTalker.onTalkResult("-1", 99)
                return
            }
            // arg1 holds a TalkProType ordinal. RTSP uses the short constructor with the IPv6
            // address. DHHTTP also passes the QUIC addresses, shared-link mode, handle key, WSSE
            // key and video config. Both fix 8000 Hz 16-bit samples.
            val talkerParam: TalkerParam?
            if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {
                talkerParam = TalkerParam(
                    playUrl,
                    ipv6Addr,
                    mTalkParam.encryptMode,
                    mTalkParam.psk,
                    mTalkParam.userName,
                    mTalkParam.psw,
                    mTalkParam.isTls,
                    mTalkParam.requestId,
                    mTalkParam.deviceSn
                )
                talkerParam.sampleRate = 8000
                talkerParam.sampleDepth = 16
                talkerParam.packType = 0
                talkerParam.encodeType = 14
                mAudioTalker.create(talkerParam)
            } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {
                talkerParam = TalkerParam(
                    playUrl,
                    mpQuicUrl,
                    ipv6Addr,
                    quicIpv6Addr,
                    mTalkParam.encryptMode,
                    mTalkParam.psk,
                    mTalkParam.userName,
                    mTalkParam.psw,
                    mTalkParam.sharedLinkMode,
                    mTalkParam.handleKey,
                    mTalkParam.isTls,
                    mTalkParam.requestId,
                    mTalkParam.deviceSn, mTalkParam.wsseKey, mTalkParam.videoSampleCfg
                )
                talkerParam.sampleRate = 8000
                talkerParam.sampleDepth = 16
                talkerParam.packType = 0
                talkerParam.encodeType = 14
                mAudioTalker.create(talkerParam)
            }
            // Debug path, listener and saved AEC flag are applied after create so they reach the
            // talker just created.
            initAceDebugSavePath()
            // With what 0 the protocol type follows arg1, RTSP giving 1 and DHHTTP 6; any other
            // what sets 5, which curStreamMode reports as 0.
            if (msg.what == 0) {
                if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {
                    mCurTalkProtocolType = 1
                } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {
                    mCurTalkProtocolType = 6
                }
            } else {
                mCurTalkProtocolType = 5
            }
            mAudioTalker.setListener(mListener)
            setSoftwareAecEnable(mIsEnableSoftwareAEC)
            // startTalk returns 1 on success; any other value is reported as "-1". The saved
            // speech change is applied only after a successful start, since it acts on the
            // connected talker.
            if (mAudioTalker.startTalk() != 1) {
                mAudioTalker.onTalkResult("-1", 99)
                return
            }
            setSpeechChangeInside()
        }
    }

    /**
     * Observers added here receive the results and log messages of every session through mListener
     * until removed with deleteListener.
     */
    fun addListener(observer: LCTalkObserver) {
        mListener.addObserver(observer)
    }

    fun deleteListener(observer: LCTalkObserver) {
        mListener.deleteObserver(observer)
    }

    /**
     * 功能描述：提供给控制层查询当前流模式用，目前仅该接口只区分收发，不区分音视频协议
     *
     * @return 0：协议类型为3或5，-1：其他
     */
    @JvmStatic
    val curStreamMode: Int
        get() = if (mCurTalkProtocolType == 5
            || mCurTalkProtocolType == 3
        ) 0 else -1

    /**
     * Logs the Start event with time 0, stops any running talk without a callback, then requests
     * an address over DH-HTTP when isOPT is 1 and over RTSP otherwise. Empty bind ids, bind
     * channel 0 and no video config are passed, and the DH-HTTP call passes false for
     * isAssistInfo. "0" means only that the request was made and "-2" a bad parameter; the outcome
     * arrives later through mHandler and the observers.
     */
    fun startTalk(
        deviceSn: String, channelId: Int, userName: String, psw: String,
        subType: Int, isEncrypt: Int, PSK: String, forceMts: Boolean,
        deviceType: String, talkType: String, isOPT: Int, sharedLinkMode: Int,
        isAudioEncode: Boolean, isTls: Boolean, severParameter: ProxySeverParameter?, wsseKey: String,
        isAssistInfo: Boolean
    ): String {
        mListener.onTalkLogMessage(
            LogEvent.getLogJson(
                LCSDK_StatusCode.LogEventStatus.Start.msg,
                mRequestId,
                0,
                ""
            )
        )
        stopTalk(false)
        var url: String
        if (isOPT == 1) {
            url = startDHHttpTalk(
                deviceSn, channelId, "", "", 0, userName, psw,
                subType, isEncrypt, PSK, forceMts, deviceType, talkType, sharedLinkMode,
                isAudioEncode, isTls, severParameter, wsseKey, false, null
            )
        } else {
            url = startRtspTalk(
                deviceSn, channelId, "", "", 0, userName, psw,
                subType, isEncrypt, PSK, forceMts, deviceType, talkType, isAudioEncode,
                isTls, severParameter, isAssistInfo
            )
        }
        return url
    }


    /**
     * @param streamParam      流参数
     * @param deviceSn         设备序列号
     * @param channelId        通道id
     * @param userName         用户名
     * @param psw              密码
     * @param PSK              解密key
     * @param forceMts         true 表示强制走转发
     * @param isAudioEncode    是否使用编码对讲
     */
    @JvmOverloads
    fun startMediaTalk(
        streamParam: LCSDK_TalkStreamParam, deviceSn: String, channelId: Int, userName: String?, psw: String?,
        subType: Int, PSK: String, forceMts: Boolean,
        deviceType: String, talkType: String, isOPT: Int, sharedLinkMode: Int,
        isAudioEncode: Boolean, isTls: Boolean, severParameter: ProxySeverParameter?, wsseKey: String?,
        isAssistInfo: Boolean, iotManager: IotManager? = null, quic: String, videoSampleCfg: VideoSampleCfg?
    ): String {
        // Same flow as startTalk, but the bind fields and both encryption modes come from
        // streamParam. The product id and IoT manager are kept for the session and for a restart
        // by isInterceptOnTalkResult, and so are the QUIC address and video config on the DH-HTTP
        // path.
        mListener.onTalkLogMessage(
            LogEvent.getLogJson(
                LCSDK_StatusCode.LogEventStatus.Start.msg,
                mRequestId,
                0,
                ""
            )
        )
        stopTalk(false)
        var url = ""
        if (isOPT == 1) {
            val devicePid = streamParam.devicePid
            url = startDHHttpTalk(
                streamParam, deviceSn, channelId, userName, psw,
                subType, PSK, forceMts, deviceType, talkType, sharedLinkMode,
                isAudioEncode, isTls, severParameter, wsseKey, false, devicePid, iotManager, quic, videoSampleCfg
            )
        } else {
            val devicePid = streamParam.devicePid
            url = startRtspTalk(
                streamParam, deviceSn, channelId, userName, psw,
                subType, PSK, forceMts, deviceType, talkType, isAudioEncode,
                isTls, severParameter, isAssistInfo, devicePid, iotManager
            )
        }
        return url
    }

    /**
     * 功能描述：启动对讲输出
     *
     * @param url           设备对讲的url
     * @param encryptMode   码流是否加密
     * @param psk           设备PSK秘钥
     * @return 0：调用成功，-1：异常，-2：调用SDK参数错误
     */
    fun startTalk(url: String, encryptMode: Int, psk: String): String {
        // Direct-address path: no address request is made. The talker is created and started on
        // the caller's thread, and the result is returned rather than sent to observers: "0" when
        // startTalk gives 1, else "-1". The protocol type becomes 1.
        stopTalk(false)
        //检查参数是否合法
        if (Utils.checkNUll(url, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk error ! param is null or not set listener")
            return "-2"
        }
        LCLogger.d(
            tag,
            "LCSDK_Talk startTalk + url:" + url + "  isEncrypt" + encryptMode + "  PSK***"
        )
        val talkerParam = TalkerParam(url, "", encryptMode, psk)
        talkerParam.sampleRate = 8000
        talkerParam.sampleDepth = 16
        talkerParam.packType = 0
        talkerParam.encodeType = 14
        mAudioTalker.create(talkerParam)
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().requestid = mRequestId
        mCurTalkProtocolType = 1

        return if (mAudioTalker.startTalk() == 1) "0" else "-1"
    }

    /**
     * 功能描述：启动dhp2p对讲
     *
     * @param deviceSn 设备序列号
     * @return 0：调用成功，-2：调用SDK参数错误
     */
    @JvmStatic
    fun startDHTalk(
        deviceSn: String, channelId: Int,
        isTalkWithChannel: Boolean, isAutoDecideParam: Boolean
    ): String {
        // Returns "0" right after the parameter check; the NetSDK login runs on a new thread, and
        // the outcome reaches observers as onTalkResult with source 3.
        stopTalk(false)
        //检查参数是否合法
        if (Utils.checkNUll(deviceSn, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk playDHRTStream error! param is null")
            return "-2"
        }
        val thread = Thread {
            // The serial goes through JSONObject.quote so quotes or backslashes in it cannot break
            // the login JSON; user and password are sent empty.
            val netsdkHandler = Login.getInstance().getNetSDKHandler(
                "{\"Sn\":" + JSONObject.quote(deviceSn) + ","
                        + "\"Type\":0, " + "\"Port\":0," + "\"User\":\"\"," + "\"Pwd\":\"\"," + "\"LoginType\":"
                        + mLoginType + "}",
                15000, false
            )
            LCLogger.d(tag, "LCSDK_Talk netSdkHandler is : $netsdkHandler")

            // A handle of 0 means no login; the listener is still set so the "-1" result reaches
            // observers.
            if (netsdkHandler != 0L) {
                val talkerParam = TalkerParam(
                    netsdkHandler, isTalkWithChannel, channelId,
                    isAutoDecideParam
                )
                // Protocol type 3 is set before create, so curStreamMode reports 0 for this
                // session.
                talkerParam.sampleRate = 0
                talkerParam.sampleDepth = 0
                talkerParam.packType = 0
                talkerParam.encodeType = 0
                mCurTalkProtocolType = 3
                mAudioTalker.create(talkerParam)
                setSoftwareAecEnable(mIsEnableSoftwareAEC)
                mAudioTalker.setListener(mListener)
                mAudioTalker.getAnalysisData().startTime()
                mAudioTalker.getAnalysisData().requestid = mRequestId
                mAudioTalker.getAnalysisData().cid = channelId.toString()
                mAudioTalker.getAnalysisData().did = deviceSn
                mAudioTalker.onTalkResult(
                    if (mAudioTalker.startTalk() == 1) "0" else "-1",
                    3
                )
            } else {
                mAudioTalker.setListener(mListener)
                mAudioTalker.onTalkResult(
                    "-1",
                    3
                )
            }
        }
        thread.start()
        return "0"
    }

    /**
     * Saves the parameters and asks TalkUtils for a DH-HTTP talk address. The address comes back
     * as a message to mHandler, which creates and starts the talker. The "0" returned here only
     * means the request was made.
     */
    private fun startDHHttpTalk(
        deviceSn: String,
        channelId: Int,
        bindDid: String,
        bindPid: String,
        bindCid: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        encryptMode: Int,
        psk: String?, forceMts: Boolean, deviceType: String?,
        talkType: String, sharedLinkMode: Int,
        isAudioEncode: Boolean, isTls: Boolean,
        severParameter: ProxySeverParameter?,
        wsseKey: String?,
        isAssistInfo: Boolean,
        videoSampleCfg: VideoSampleCfg?
    ): String {
        // A fresh context id per attempt, logged with the start time and sent with the request.
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())
        //检查参数是否合法
        if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
            LCLogger.e(
                tag,
                "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener"
            )
            return "-2"
        }

        // startTime() marks the attempt before the request, so the address request counts toward
        // this attempt's analysis.
        mAudioTalker.setListener(mListener)
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().cid = channelId.toString()
        mAudioTalker.getAnalysisData().did = deviceSn
        mAudioTalker.getAnalysisData().setShareLink(0)
        mAudioTalker.getAnalysisData().requestid = mRequestId

        var tmpUserName = userName
        var tmpPsw = psw

        // If either the user name or the password is empty, both are replaced by the default pair;
        // the log lines mask the password and PSK.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            tmpUserName = "<DEFAULT_USER>"
            tmpPsw = "<DEFAULT_PASSWORD>"
        }
        LCLogger.d(
            tag,
            "startDHHttpTalk + deviceSn:" + deviceSn + ",channelId:" + channelId + ",userName:" + tmpUserName + ",psw:***" + ",subType:" + subType +
                    ",isEncrypt:" + encryptMode + ",PSK:***" + ",forceMts:" + forceMts
                    + ",deviceType:" + deviceType
                    + ",talkType:" + talkType
                    + ",context:" + mUUID
                    + ",sharedLinkMode : " + sharedLinkMode + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls
        )
        // The single encryptMode is passed for both encryption-mode arguments of the save.
        mTalkParam.saveDHHTTPTalkParameter(
            deviceSn,
            channelId,
            bindDid,
            bindPid,
            bindCid,
            tmpUserName,
            tmpPsw,
            deviceType,
            talkType,
            subType,
            encryptMode,
            encryptMode,
            psk,
            forceMts,
            mUUID,
            sharedLinkMode,
            isTls,
            mRequestId,
            isAudioEncode,
            wsseKey,
            severParameter,
            isAssistInfo,
            "",
            null,
            null,
            videoSampleCfg
        )
        // sharedLinkMode becomes a flag here: any non-zero value requests a shared link.
        TalkUtils.getDHHTTPTalkUrl(
            deviceSn,
            channelId,
            bindDid,
            bindPid,
            bindCid,
            subType,
            encryptMode,
            forceMts,
            deviceType,
            talkType,
            mUUID,
            mHandler,
            TalkUtils.TalkProType.DHHTTP,
            sharedLinkMode != 0,
            isAudioEncode,
            isTls,
            mRequestId,
            severParameter,
            mAudioTalker,
            isAssistInfo,
            "",
            null,
            null
        )
        return "0"
    }

    /**
     * DH-HTTP start with both encryption modes taken from streamParam; it also saves the product
     * id, IoT manager, QUIC address and video config. isInterceptOnTalkResult calls it again from
     * its own thread for a restart.
     */
    private fun startDHHttpTalk(
        streamParam: LCSDK_TalkStreamParam,
        deviceSn: String,
        channelId: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        psk: String?,
        forceMts: Boolean,
        deviceType: String?,
        talkType: String,
        sharedLinkMode: Int,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        wsseKey: String?,
        isAssistInfo: Boolean,
        devicePid: String, iotManager: IotManager?,
        quic: String,
        videoSampleCfg: VideoSampleCfg?
    ): String {
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())
        //检查参数是否合法
        if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
            LCLogger.e(
                tag,
                "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener"
            )
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().cid = channelId.toString()
        mAudioTalker.getAnalysisData().did = deviceSn
        // The product id goes into the analysis data only in this overload and the matching RTSP
        // one.
        mAudioTalker.getAnalysisData().pid = devicePid
        mAudioTalker.getAnalysisData().setShareLink(0)
        mAudioTalker.getAnalysisData().requestid = mRequestId

        var tmpUserName = userName
        var tmpPsw = psw
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            tmpUserName = "<DEFAULT_USER>"
            tmpPsw = "<DEFAULT_PASSWORD>"
        }
        LCLogger.d(
            tag,
            "startDHHttpTalk streamParam:" + streamParam
                    + " ,deviceSn:" + deviceSn
                    + ",channelId:" + channelId
                    + ",userName:" + tmpUserName
                    + ",psw:***"
                    + ",subType:" + subType
                    + ",PSK:***"
                    + ",forceMts:" + forceMts
                    + ",deviceType:" + deviceType
                    + ",talkType:" + talkType
                    + ",context:" + mUUID
                    + ",sharedLinkMode : " + sharedLinkMode
                    + " isAudioEncode: " + isAudioEncode
                    + " isTls :" + isTls
        )
        // The save must come first: the request below reads mTalkParam.encryptMode and
        // mTalkParam.isSharedLink back instead of using the arguments.
        mTalkParam.saveDHHTTPTalkParameter(
            deviceSn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            tmpUserName,
            tmpPsw,
            deviceType,
            talkType,
            subType,
            streamParam.encryptMode_1,
            streamParam.encryptMode_2,
            psk,
            forceMts,
            mUUID,
            sharedLinkMode,
            isTls,
            mRequestId,
            isAudioEncode,
            wsseKey,
            severParameter,
            isAssistInfo,
            devicePid, iotManager,
            quic,
            videoSampleCfg
        )
        TalkUtils.getDHHTTPTalkUrl(
            deviceSn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            subType,
            mTalkParam.encryptMode,
            forceMts,
            deviceType,
            talkType,
            mUUID,
            mHandler,
            TalkUtils.TalkProType.DHHTTP,
            mTalkParam.isSharedLink,
            isAudioEncode,
            isTls,
            mRequestId,
            severParameter,
            mAudioTalker,
            isAssistInfo,
            devicePid, iotManager,
            quic
        )
        return "0"
    }

    /**
     * RTSP counterpart of startDHHttpTalk: saves the parameters and asks TalkUtils for an RTSP
     * address, which arrives at mHandler. This path carries no shared-link mode, WSSE key or video
     * config.
     */
    private fun startRtspTalk(
        deviceSn: String,
        channelId: Int,
        bindDid: String,
        bindPid: String,
        bindCid: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        encryptMode: Int,
        psk: String?, forceMts: Boolean, deviceType: String?,
        talkType: String, isAudioEncode: Boolean, isTls: Boolean,
        severParameter: ProxySeverParameter?, isAssistInfo: Boolean
    ): String {
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())
        //检查参数是否合法
        if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener")
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().cid = channelId.toString()
        mAudioTalker.getAnalysisData().did = deviceSn
        mAudioTalker.getAnalysisData().setShareLink(0)
        mAudioTalker.getAnalysisData().requestid = mRequestId

        var tmpUserName = userName
        var tmpPsw = psw
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            tmpUserName = "<DEFAULT_USER>"
            tmpPsw = "<DEFAULT_PASSWORD>"
        }
        LCLogger.d(
            tag,
            "startRtspTalk + deviceSn:" + deviceSn + ",channelId:" + channelId + ",userName:" + tmpUserName + ",psw:***" + ",subType:" + subType +
                    ",isEncrypt:" + encryptMode + ",PSK:***" + ",forceMts:" + forceMts
                    + ",deviceType:" + deviceType + ",talkType:" + talkType + ",context:" + mUUID + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls
        )
        // An empty product id and a null IoT manager are saved, and a later restart passes them on
        // unchanged.
        mTalkParam.saveRTSPTalkParameter(
            deviceSn, channelId, bindDid, bindPid, bindCid, tmpUserName, tmpPsw,
            deviceType, talkType, isAudioEncode, subType, encryptMode, psk,
            forceMts, mUUID, isTls, mRequestId, isAssistInfo, "", null
        )
        TalkUtils.getRTSPTalkUrl(
            deviceSn, channelId, bindDid, bindPid, bindCid, subType, encryptMode, forceMts, deviceType,
            talkType, mUUID, mHandler, isAudioEncode, isTls, mRequestId, severParameter,
            mAudioTalker, isAssistInfo, "", null
        )
        return "0"
    }

    /**
     * RTSP start with the bind fields and encryption from streamParam. Only encryptMode_1 reaches
     * the saved parameters, the log and the request.
     */
    private fun startRtspTalk(
        streamParam: LCSDK_TalkStreamParam,
        deviceSn: String,
        channelId: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        psk: String?,
        forceMts: Boolean,
        deviceType: String?,
        talkType: String,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        isAssistInfo: Boolean,
        devicePid: String, iotManager: IotManager?
    ): String {
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())
        //检查参数是否合法
        if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener")
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().cid = channelId.toString()
        mAudioTalker.getAnalysisData().did = deviceSn
        mAudioTalker.getAnalysisData().pid = devicePid
        mAudioTalker.getAnalysisData().setShareLink(0)
        mAudioTalker.getAnalysisData().requestid = mRequestId

        var tmpUserName = userName
        var tmpPsw = psw
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            tmpUserName = "<DEFAULT_USER>"
            tmpPsw = "<DEFAULT_PASSWORD>"
        }
        LCLogger.d(
            tag,
            "startRtspTalk + deviceSn:" + deviceSn
                    + ",channelId:" + channelId
                    + ",userName:" + tmpUserName
                    + ",psw:***"
                    + ",subType:" + subType
                    + ",isEncrypt:" + streamParam.encryptMode_1
                    + ",PSK:***"
                    + ",forceMts:" + forceMts
                    + ",deviceType:" + deviceType
                    + ",talkType:" + talkType
                    + ",context:" + mUUID
                    + " isAudioEncode: " + isAudioEncode
                    + " isTls :" + isTls
        )
        mTalkParam.saveRTSPTalkParameter(
            deviceSn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            tmpUserName,
            tmpPsw,
            deviceType,
            talkType,
            isAudioEncode,
            subType,
            streamParam.encryptMode_1,
            psk,
            forceMts,
            mUUID,
            isTls,
            mRequestId,
            isAssistInfo,
            devicePid,
            iotManager
        )
        TalkUtils.getRTSPTalkUrl(
            deviceSn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            subType,
            streamParam.encryptMode_1,
            forceMts,
            deviceType,
            talkType,
            mUUID,
            mHandler,
            isAudioEncode,
            isTls,
            mRequestId,
            severParameter,
            mAudioTalker,
            isAssistInfo,
            devicePid,
            iotManager
        )
        return "0"
    }

    /**
     * Open-platform talk from a play token. It does not stop a running talk first and returns
     * nothing; all work runs in a RunnableRest task, and each outcome reaches observers through
     * mListener.onTalkResult. The task decodes the token and adjusts the stream info. Easy4ip
     * devices then talk through a NetSDK handle; other devices get a shared or unshared link, an
     * address when needed, and a derived key before the talker starts.
     */
    fun startOPSDTalk(
        did: String,
        cid: Int,
        pid: String,
        isTls: Boolean,
        accessToken: String,
        playToken: String,
        playTokenKey: String,
        psk: String,
        talkType: String,
        videoSampleCfg: VideoSampleCfg?
    ) {
        // These analysis fields are filled on the caller's thread before the task is queued.
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().cid = cid.toString()
        mAudioTalker.getAnalysisData().did = did
        mAudioTalker.getAnalysisData().pid = pid

        RunnableRest.addTask(object : RunnableRest() {
            override fun run(thread: Long) {
                // An empty playTokenKey falls back to the key kept in LCOpenSDK_Strore.
                val key =
                    if (TextUtils.isEmpty(playTokenKey)) LCOpenSDK_Strore.getInstance().key else playTokenKey
                LCLogger.d("playOPSDStream", "----------------key:***")
                val device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did, key)
                // A token that cannot be decoded for this device ends the task with "-1003".
                if (device == null) {
                    mListener.onTalkResult(
                        "-1003",
                        99
                    )
                    return
                }

                device.productId = pid
                device.setTlsEnable(isTls)
                LCLogger.d(
                    "startOPSDTalk",
                    "PlayTalk PlayTalkRunnable..." + device
                )

                // Stream info is adjusted in order, so later checks win: HSEncrypt sets encrypt
                // "1", TSV1 or TSV2 sets type RTSV1 and encrypt "2", and TCM sets "3". E.g.
                // abilities with HSEncrypt and TCM end with encrypt "3" while setEncrypt(true)
                // stays.
                if (device.streamInfo != null) {
                    if (device.getAbility().contains("HSEncrypt")) {
                        device.streamInfo.encrypt = "1"
                        device.setEncrypt(true)
                    } else {
                        device.setEncrypt(false)
                    }

                    if (LCOpenSDK_Talk.hasOneOfAbilitys(device.getAbility(), "TSV1", "TSV2")) {
                        device.streamInfo.type = "RTSV1"
                        device.streamInfo.encrypt = "2"
                    }

                    if (device.getAbility().contains("TCM")) {
                        device.streamInfo.encrypt = "3"
                    }
                    // Only an NVR with a real channel, cid not -1, is addressed as a channel;
                    // anything else is the whole device with channel "-1". The stream id is set to
                    // "5" in both cases.
                    if (device.getDeviceCatalog() == "NVR" && cid != -1) {
                        device.streamInfo.deviceType = "channel"
                        device.streamInfo.channelId = "$cid"
                    } else {
                        device.streamInfo.deviceType = "device"
                        device.streamInfo.channelId = "-1"
                    }
                    device.streamInfo.streamId = "5"

                }

                // Easy4ip devices skip address requests: a NetSDK login handle drives the talker,
                // and the task returns from this branch whatever the outcome.
                if (device.isEasy4ipDevice) {
                    LCLogger.d("startOPSDTalk", "netsdk talk...")

                    // 生成netsdk登录句柄
                    val handle = getNetsdk(accessToken, did, 0)
                    LCLogger.d("startOPSDTalk", "handle：$handle")
                    // Success of startTalk is reported as "0" with source 3. A 0 handle, a failed
                    // start, sampling or sound step, or an exception reports "-1" with source 99.
                    if (handle != 0L) {
                        val talkerParam = TalkerParam(
                            handle,
                            false,
                            0,
                            true
                        )
                        talkerParam.sampleDepth = 16
                        talkerParam.packType = 0
                        talkerParam.encodeType = 14
                        try {
                            mAudioTalker.create(talkerParam.toJsonString())
                            mAudioTalker.setListener(mListener)
                            initAceDebugSavePath()
                            setSoftwareAecEnable(mIsEnableSoftwareAEC)
                            if (mAudioTalker.startTalk() == 1) {
                                mListener.onTalkResult(
                                    "0",
                                    3
                                )
                            } else {
                                mAudioTalker.getAnalysisData().setFailDesc("code is -1")
                                mListener.onTalkResult(
                                    "-1",
                                    99
                                )
                            }
                            if (mAudioTalker.startSampleAudio() != 1) {
                                mAudioTalker.getAnalysisData().setFailDesc("code is -1")
                                mListener.onTalkResult(
                                    "-1",
                                    99
                                )
                            }
                            if (mAudioTalker.playSound() != 1) {
                                mAudioTalker.getAnalysisData().setFailDesc("code is -1")
                                mListener.onTalkResult(
                                    "-1",
                                    99
                                )
                            }
                        } catch (e: Exception) {
                            LCLogger.e("startOPSDTalk", e.toString())
                            mAudioTalker.getAnalysisData().setFailDesc("code is -1")
                            mListener.onTalkResult(
                                "-1",
                                99
                            )
                        }
                    } else {
                        mAudioTalker.getAnalysisData().setFailDesc("code is -1")
                        mListener.onTalkResult(
                            "-1",
                            99
                        )
                    }
                    return
                }
                // First link choice: TSVS on a device that is not an NVR selects the shared link,
                // "second".
                var linkType = "first"
                if (device.getAbility().contains("TSVS")
                    && device.getDeviceCatalog() != "NVR"
                ) linkType = "second"
                LCLogger.e("startOPSDTalk", "000000000linkType: $linkType")

                // For RTSV1 or RTSV2 devices without TSVO the choice is made again and replaces
                // the one above. The link is shared only if the device has TSV1 or TSV2 and
                // NativeShareLink reports the handle for "<did>+<cid>" ready, with cid -1 written
                // as 0, e.g. "X+0".
                if (device.getAbility().contains("RTSV1")
                    || device.getAbility().contains("RTSV2")
                ) {
                    if (!device.getAbility().contains("TSVO")) run {
                        val deviceID: String = "$did+" + if (cid == -1) 0 else cid
                        val optHandleOK: Boolean =
                            NativeShareLink.isOptHandleOK(deviceID)
                        linkType =
                            if (LCOpenSDK_Talk.hasOneOfAbilitys(
                                    device.getAbility(), "TSV1", "TSV2"
                                ) && optHandleOK
                            ) "second" else "first"
                    }
                }
                LCLogger.e(
                    "startOPSDTalk",
                    "1111111linkType: " + linkType + "  ,talkType:" + talkType
                )

                // Encryption mode: 1 for encrypted or Easy4ip devices, else 0; TCM overrides it
                // with 3.
                var encryptMode =
                    if (device.isEncrypt() || device.isEasy4ipDevice) 1 else 0
                if (device.getAbility().contains("TCM")) {
                    encryptMode = 3
                }

                var rtspAddress: String? = null
                // Only the unshared link needs an address. With stream info, the stream service
                // named by the token is asked; without it, the default host is asked through a
                // streamConfig path. The request time is stored as apicost.
                if (linkType != "second") {
                    if (device.streamInfo != null) {
                        val apicostStart = System.currentTimeMillis()
                        rtspAddress = getAudioRtspUrl(
                            device,
                            accessToken,
                            did,
                            RunnableRest.createServerParam(device.streamInfo.streamAddr),
                            linkType,
                            talkType
                        )
                        mAudioTalker.getAnalysisData()
                            .setApicost(System.currentTimeMillis() - apicostStart)
                    } else {
                        LCLogger.e("startOPSDTalk", "11111111111111")
                        // streamConfig encodes encryption, channel and TCM as path parts;
                        // getPlayAudioAddress parses them back out.
                        var streamConfig = "/talk"
                        if (device.isEncrypt) streamConfig += "/encrypt"
                        if (-1 != cid) streamConfig += "/$cid"
                        if (device.getAbility().contains("TCM")) {
                            streamConfig += "/TCM"
                        }

                        val apicostStart = System.currentTimeMillis()
                        rtspAddress =
                            getPlayAudioAddress(
                                device,
                                streamConfig,
                                accessToken,
                                did,
                                false,
                                linkType,
                                talkType,
                                device.getProductId()
                            )
                        mAudioTalker.getAnalysisData()
                            .setApicost(System.currentTimeMillis() - apicostStart)
                    }
                    //DoTask pause, when task stopping
                    if (RunnableRest.getBreakPoint(thread)) return
                    //get rtsp address result
                    if (mErrorCode != "0") {
                        // mErrorCode was just set by requestTalkAddress; a server code or "-1"
                        // ends the task with that code and source 99.
                        LCLogger.e("startOPSDTalk", "get talk address failed")
                        mAudioTalker.getAnalysisData()
                            .setFailDesc("code is $mErrorCode")
                        mListener.onTalkResult(
                            mErrorCode,
                            99
                        )
                        return
                    }
                }
                // Guard for the unshared link: without an address no talker can be built, so the
                // current mErrorCode is reported.
                if ((linkType == "first") && (rtspAddress == null)) {
                    LCLogger.e(
                        "startOPSDTalk",
                        "talk routing unshared link, but the rtspAddress == null !!!"
                    )
                    mAudioTalker.getAnalysisData()
                        .setFailDesc("code is $mErrorCode")
                    mListener.onTalkResult(
                        mErrorCode,
                        99
                    )
                    return
                }

                var epk = ""
                // Platform 2 derives the key from the lowercase MD5 hex of psk through Encrypter.
                // keyLength goes in as the buffer size and comes back as the real key length. If
                // computeSecretKey fails, the task ends with "-1" reported.
                if (device.platForm == 2) {
                    //key
                    try {
                        val deviceKey = psk
                        val devKey = MD5Utils.getMD5(deviceKey).lowercase(Locale.getDefault())
                        val encrypter = Encrypter()
                        encrypter.initEncrypter(0)

                        val secretKey = ByteArray(1024) //空间先给大点
                        val keyLength = intArrayOf(1024) //长度先给大点
                        val result =
                            encrypter.computeSecretKey(devKey, secretKey, keyLength)
                        if (!result) {
                            LCLogger.e("key", "computeSecretKey failed")
                            encrypter.destroyEncrypter()
                            mAudioTalker.getAnalysisData().setFailDesc("code is -1")
                            mListener.onTalkResult(
                                "-1",
                                99
                            )
                            return
                        }
                        encrypter.destroyEncrypter()

                        //根据获取到的实际长度 截取secretKey
                        val resKey = ByteArray(keyLength[0])
                        // Only the first keyLength[0] bytes are key; String() decodes them with
                        // the platform default charset.
                        System.arraycopy(secretKey, 0, resKey, 0, keyLength[0])
                        epk = String(resKey)
                    } catch (ex: NoSuchAlgorithmException) {
                        // A missing MD5 algorithm leaves epk empty and the task goes on.
                        ex.printStackTrace()
                    }
                } else if (device.platForm == 3 || device.platForm == 4) {
                    // Platforms 3 and 4: encryption mode 1 uses the lowercase MD5 hex of psk as
                    // the key, other modes use the device id. Any other platform leaves epk empty.
                    if (device.getEncryptMode() == 1) {
                        try {
                            epk = MD5Utils.getMD5(psk).lowercase(Locale.getDefault())
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        }
                    } else {
                        epk = did
                    }
                }

                var talkerParam: TalkerParam? = null
                // The shared link carries no address and is keyed by "<did>+<cid>". Without a
                // video config the talk type is fixed to "talk". The video config is copied into
                // a VideoSampleCfg for this TalkerParam.
                if ("second" == linkType) {
                    val deviceID: String = "$did+" + if (cid == -1) 0 else cid
                    // The shared link records protocol DHSP and shared-link 1 in the analysis
                    // data.
                    mAudioTalker.getAnalysisData().setShareLink(1)
                    mAudioTalker.getAnalysisData().setStreamProtocol("DHSP")

                    if (videoSampleCfg == null) {
                        talkerParam = TalkerParam(
                            "",
                            encryptMode,
                            epk,
                            device.getDevLoginName(),
                            device.getDevLoginPassword(),
                            2,
                            deviceID,
                            device.tlsEnable,
                            "",
                            did,
                            "",
                            "talk"
                        )
                    } else {
                        val cfg =
                            VideoSampleCfg(
                                videoSampleCfg.width,
                                videoSampleCfg.height,
                                videoSampleCfg.I_frame_interval,
                                videoSampleCfg.encodeType,
                                videoSampleCfg.frameRate,
                                videoSampleCfg.cameraStatus
                            )
                        talkerParam = TalkerParam(
                            "",
                            encryptMode,
                            epk,
                            device.getDevLoginName(),
                            device.getDevLoginPassword(),
                            2,
                            deviceID,
                            device.tlsEnable,
                            "",
                            did,
                            "",
                            talkType,"",cfg
                        )
                    }
                } else {
                    mAudioTalker.getAnalysisData().setShareLink(0)
                    // Unshared link: TSV1 or TSV2 devices use the DHSP form with the address,
                    // others plain RTSP. Both carry the device login name, password and TLS flag.
                    if (LCOpenSDK_Talk.hasOneOfAbilitys(
                            device.getAbility(), "TSV1", "TSV2"
                        )
                    ) {
                        mAudioTalker.getAnalysisData().setStreamProtocol("DHSP")
                        talkerParam = TalkerParam(
                            true,
                            rtspAddress,
                            encryptMode,
                            epk,
                            did,
                            device.getDevLoginName(),
                            device.getDevLoginPassword(),
                            device.tlsEnable
                        )
                    } else {
                        mAudioTalker.getAnalysisData().setStreamProtocol("RTSP")
                        talkerParam = TalkerParam(
                            rtspAddress,
                            encryptMode,
                            epk,
                            did,
                            device.getDevLoginName(),
                            device.getDevLoginPassword(),
                            device.tlsEnable
                        )
                    }
                }
                // sampleRate is left unset on this path, while the handler and direct-URL paths
                // fix 8000.
                talkerParam.sampleDepth = 16
                talkerParam.packType = 0
                talkerParam.encodeType = 14

                try {
                    LCLogger.d(
                        "startOPSDTalk",
                        "startTalk  mTalkParam"
                    )
                    // The talker takes the parameters as JSON here. Failures are reported as
                    // "-2000" for start, "-4000" for playSound and "-5000" for an exception, each
                    // with source 99.
                    mAudioTalker.create(talkerParam.toJsonString())
                    mAudioTalker.setListener(mListener)
                    initAceDebugSavePath()
                    setSoftwareAecEnable(mIsEnableSoftwareAEC)
                    val ret = mAudioTalker.startTalk()

                    if (ret != 1) {
                        LCLogger.e("startOPSDTalk", "startTalk  error")
                        mAudioTalker.getAnalysisData()
                            .setFailDesc("code is -2000")
                        mListener.onTalkResult(
                            "-2000",
                            99
                        )
                    }
                    mAudioTalker.startSampleAudio()
                    var ret1 = mAudioTalker.playSound()
                    if (ret1 != 1) {
                        LCLogger.e("startOPSDTalk", "playSound  error")
                        mAudioTalker.getAnalysisData().setFailDesc("code is -4000")
                        mListener.onTalkResult(
                            "-4000",
                            99
                        )
                    }
                } catch (e: Exception) {
                    LCLogger.e("startOPSDTalk", e.toString())
                    mAudioTalker.getAnalysisData().setFailDesc("code is -5000")
                    mListener.onTalkResult(
                        "-5000",
                        99
                    )
                }
            }
        }, "${mAudioTalker.getTalkHandle()} talk", 1, 0)
    }

    /**
     * @param handleKey 对讲全透传服务的临时鉴权码
     */
    @JvmStatic
    fun startTalkByHandleKey(
        handleKey: String?, talkType: String, did: String, cid: String, pid: String,
        videoSampleCfg: VideoSampleCfg?
    ): String {
        // Talk through a temporary handle key, with no address request; the talker starts on the
        // caller's thread. A null or empty key reports "-1" with source 5 to observers and returns
        // "-1".
        stopTalk(false)
        if (handleKey == null || handleKey.isEmpty()) {
            //检查参数是否合法
            LCLogger.e("LCSDK", "startDHHttpTalkByHandleKey: ! handleKey  is not right")
            mListener.onTalkResult(
                "-1",
                5
            )
            return "-1"
        }
        // Built only from the key, the talk type and the video config as given, null included.
        val talkerParam: TalkerParam = TalkerParam(2, handleKey, talkType, videoSampleCfg)
        mAudioTalker.create(talkerParam)
        initAceDebugSavePath()
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        mAudioTalker.getAnalysisData().startTime()
        mAudioTalker.getAnalysisData().pid = pid
        mAudioTalker.getAnalysisData().did = did
        mAudioTalker.getAnalysisData().cid = cid
        // The session is recorded as a shared link, and protocol type 6 is set before the start so
        // curStreamMode sees it.
        mAudioTalker.getAnalysisData().setShareLink(1)
        mAudioTalker.getAnalysisData().setPullStreamByHandle(false)
        mAudioTalker.getAnalysisData().requestid = mRequestId
        initAceDebugSavePath()
        mCurTalkProtocolType = 6

        LCLogger.d(
            tag,
            "startDHHttpTalkByHandleKey: ! handleKey : ***  talkType : $talkType"
        )

        // On failure observers get "-1" with source 99 and "-1" is also returned; on success the
        // saved speech change is applied.
        if (mAudioTalker.startTalk() != 1) {
            mAudioTalker.onTalkResult(
                "-1",
                99
            )
            return "-1"
        }
        setSpeechChangeInside()

        return "0"
    }

    /**
     * 功能描述：停止对讲并销毁对讲句柄
     */
    @JvmStatic
    fun stopTalk() {
        // A default argument alone gives Java callers only stopTalk(boolean), so this overload
        // supplies the zero-argument form; it notifies observers.
        stopTalk(true)
    }

    /**
     * @param isCallback true 立即同步回调结果 ，false 不回调
     */
    @JvmStatic
    fun stopTalk(isCallback: Boolean = true) {
        // Observers are told first only when isCallback is true; the start paths pass false so
        // replacing a session reports no stop. Event type 1 and the current voice effect are
        // recorded before the talker is stopped and destroyed.
        if (isCallback) mListener.stopTalk()
        mAudioTalker.getAnalysisData().setEventType(1)
        mAudioTalker.getAnalysisData().voiceType = mscEffect

        mAudioTalker.stopTalk()
        mAudioTalker.destroy()
    }

    /**
     * This method and the pass-throughs below act on whichever talker is current, so they only
     * take effect between a create and the next stopTalk.
     */
    fun playSound(): Int {
        return mAudioTalker.playSound()

    }

    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return mAudioTalker.pushMediaData(type, data, softEncode)
    }

    fun enableTalkVideo(isEnable: Boolean): Boolean {
        return mAudioTalker.enableTalkVideo(isEnable)
    }

    fun enableTalkMute(isEnable: Boolean): Boolean {
        return mAudioTalker.enableTalkMute(isEnable)
    }

    @JvmStatic
    fun stopSound(): Int {
        return mAudioTalker.stopSound()
    }

    fun startSampleAudio(): Int {
        return mAudioTalker.startSampleAudio()
    }

    @JvmStatic
    fun stopSampleAudio(): Int {
        return mAudioTalker.stopSampleAudio()
    }

    /**
     * 功能描述：指引对讲调用
     *
     * @param handleKey
     * @return
     */
    @JvmStatic
    fun isOptHandleOK(handleKey: String?): Boolean {
        // Asks NativeShareLink whether the handle for this key is ready, with 1 as the second
        // argument; startOPSDTalk uses the one-argument isOptHandleOK to choose its link.
        return NativeShareLink.isOptHandleOKEx(handleKey, 1)
    }

    fun setAudioRecScaling(ratio: Float): Boolean {
        return mAudioTalker.setAudioRecScaling(ratio)
    }

    /**
     * 功能描述：设置变声功能，设备连接后触发生效
     *
     * @param bStart   true:启动变声，false:关闭变声
     * @param scEffect variable number：变声效果，取值范围0~9
     * 0：cancelEffect Symbol长整形，无效 ；
     * 1：正常音效 Symbol长整形，无效 ；
     * 2：复唱音效 Symbol长整形，无效 ；
     * 3：蜂鸣音效 Symbol长整形，无效 ；
     * 4：消音音效 Symbol长整形，无效 ；
     * 5：男生音效 Symbol长整形，无效 ；
     * 6：混响音效 Symbol长整形，无效 ；
     * 7：卡通音效 Symbol长整形，无效 ；
     * 8：儿童音效 Symbol长整形，无效 ；
     * 9：女生音效 Symbol长整形，无效 ；
     * 10：管道音效 Symbol长整形，无效 ；
     * @param scTsm    variable number：音频拉伸时间；建议取值(0,8]
     * @return boolean：调用结果true：调用成功；false：调用失败
     */
    @JvmStatic
    fun setSpeechChange(bStart: Boolean, scEffect: Int, scTsm: Float): Boolean {
        // Stored first so the handler and the handle-key start can apply the same settings to
        // later sessions; the call also applies them to the current talker now.
        mbStart = bStart
        mscEffect = scEffect
        mscTsm = scTsm
        return setSpeechChangeInside()
    }

    /**
     * 设置软件回声消除使能
     *
     * @param isEnable 设置软件回声消除使能
     * @return
     */
    fun setSoftwareAecEnable(isEnable: Boolean): Boolean {
        // The stored flag is applied again after each create by every path that creates a talker.
        mIsEnableSoftwareAEC = isEnable
        return mAudioTalker.setSoftWareAecEnable(isEnable)
    }

    private fun setSpeechChangeInside(): Boolean {
        return mAudioTalker.setSpeechChange(mbStart, mscEffect, mscTsm)
    }

    @JvmStatic
    fun setRequestId(requestId: String) {
        // Read at each start, so a new id affects only sessions started after this call.
        mRequestId = requestId
    }

    fun setDHPlayerConnectMode(code: LCSDK_StatusCode.DHSTREAM_HANDLER_MODE) {
        mLoginType = code
    }

    /**
     * 加密模式为4且返回特定错误码时，切换到次选加密模式重新发起对讲
     */
    @JvmStatic
    fun isInterceptOnTalkResult(code: String, resultSource: Int): Boolean {
        // Restart rule: when the saved encryption mode is 4 and the code is one of those listed,
        // the talk is restarted on a new thread with the secondary mode and the stored parameters,
        // and true is returned. The restart goes through the same start overloads, so it repeats
        // only if the new mode is again 4. Other failures, as judged by AnalysisData.isFaile,
        // record event type 1 and the voice effect; false is returned.
        if ((code == "130000"
                    || code == "120000"
                    || code == "602019"
                    || code == "602017"
                    || code == "404000"
                    || code == "1") && mTalkParam.encryptMode == 4
        ) {
            Thread{
                stopTalk(false)
                // Only the two encryption modes are set on this fresh stream parameter.
                val startTalkParam: LCSDK_TalkStreamParam = LCSDK_TalkStreamParam()
                mTalkParam.useSecondaryEncryptMode()
                startTalkParam.encryptMode_1 = mTalkParam.encryptMode
                startTalkParam.encryptMode_2 = mTalkParam.encryptMode_2
                // isOPT picks DH-HTTP as in startMediaTalk, and assist info is passed as false on
                // that path here too.
                if (mTalkParam.isOPT) {
                    startDHHttpTalk(
                        startTalkParam,
                        mTalkParam.deviceSn,
                        mTalkParam.channelId,
                        mTalkParam.userName,
                        mTalkParam.psw,
                        mTalkParam.subType,
                        mTalkParam.psk,
                        mTalkParam.forceMts,
                        mTalkParam.deviceType,
                        mTalkParam.talkType,
                        mTalkParam.sharedLinkMode,
                        mTalkParam.isAudioEncode,
                        mTalkParam.isTls,
                        mTalkParam.serverParameter,
                        mTalkParam.wsseKey,
                        false,
                        mTalkParam.devicePid(), mTalkParam.iotManager,
                        mTalkParam.quic,
                        mTalkParam.videoSampleCfg
                    )
                } else {
                    startRtspTalk(
                        startTalkParam,
                        mTalkParam.deviceSn,
                        mTalkParam.channelId,
                        mTalkParam.userName,
                        mTalkParam.psw,
                        mTalkParam.subType,
                        mTalkParam.psk,
                        mTalkParam.forceMts,
                        mTalkParam.deviceType,
                        mTalkParam.talkType,
                        mTalkParam.isAudioEncode,
                        mTalkParam.isTls,
                        mTalkParam.serverParameter,
                        mTalkParam.isAssistInfo,
                        mTalkParam.devicePid(), mTalkParam.iotManager
                    )
                }
            }.start()
            return true
        } else if (AnalysisData.isFaile(resultSource, code)) {
            mAudioTalker.getAnalysisData().setEventType(1)
            mAudioTalker.getAnalysisData().setVoiceType(mscEffect)
        }
        return false
    }

    /**
     * 功能描述：提供当前对讲使用的加密模式
     */
    fun getCurrentEncryptMode(): Int {
        // Follows a switch made by a restart in isInterceptOnTalkResult.
        return mTalkParam.encryptMode
    }

    //提供给上层接口
    /**
     * The result of the last talk address request of startOPSDTalk: "0", or the error code
     * (the server's, or "-1" when no address came).
     */
    private var mErrorCode = "0"

    /**
     * A NetSDK login handle for an Easy4ip device, through the NetSDK login set on LCSDK_Login;
     * 0 when there is none.
     */
    private fun getNetsdk(accessToken: String, did: String, channelId: Int): Long {
        LCLogger.d(tag, "getNetsdk did:$did channel:$channelId")
        // Same login JSON as startDHTalk, called only from the RunnableRest task in startOPSDTalk;
        // a 0 result sends that task down its failure branch.
        return Login.getInstance().getNetSDKHandler(
            "{\"Sn\":" + JSONObject.quote(did) + ","
                    + "\"Type\":0, " + "\"Port\":0," + "\"User\":\"\"," + "\"Pwd\":\"\"," + "\"LoginType\":"
                    + mLoginType + "}",
            15000, false
        )
    }

    /**
     * The talk address of an open-platform device from the stream service its play token names
     * (cloud method things.media.GetTalkTransferStreamUrl), or null with mErrorCode set.
     */
    private fun getAudioRtspUrl(
        device: LCOpenSDK_DeviceInfo_Util.DeviceInfo, accessToken: String, did: String,
        serverParam: RunnableRest.ServerParam?, linkType: String, talkType: String
    ): String? {
        // Stream info strings are parsed with fallbacks: a non-numeric channel gives -1, stream id
        // and encrypt give 0, and a missing type gives the RTSP request type. E.g. channel "-1"
        // and stream "5" set in startOPSDTalk become -1 and 5.
        val info = device.streamInfo
        var severParameter: ProxySeverParameter? = null
        // The stream address from the token supplies the proxy host, port and protocol; without
        // one, null is passed.
        if (serverParam != null) {
            severParameter = ProxySeverParameter()
            severParameter.host = serverParam.host
            severParameter.port = serverParam.port
            severParameter.protocol = serverParam.protocol
        }
        return requestTalkAddress(
            did, info.channelId?.toIntOrNull() ?: -1, info.streamId?.toIntOrNull() ?: 0,
            info.encrypt?.toIntOrNull() ?: 0, info.deviceType, talkType,
            info.type ?: TalkUtils.TalkProType.RTSP.request, linkType == "second", device.tlsEnable,
            severParameter, device.productId
        )
    }

    /**
     * The talk address of an open-platform device whose play token names no stream service, from
     * the default REST host; streamConfig ("/talk[/encrypt][/<cid>][/TCM]") says the channel and
     * the encryption. Null with mErrorCode set when none came.
     */
    private fun getPlayAudioAddress(
        device: LCOpenSDK_DeviceInfo_Util.DeviceInfo, streamConfig: String, accessToken: String, did: String,
        isAssistInfo: Boolean, linkType: String, talkType: String, productId: String?
    ): String? {
        // E.g. "/talk/encrypt/2/TCM" splits into "", talk, encrypt, 2 and TCM. The first number is
        // the channel, 2 here or -1 if none. TCM wins over encrypt, so the mode is 3, and a real
        // channel sets type "channel".
        val parts = streamConfig.split("/")
        val cid = parts.firstNotNullOfOrNull { it.toIntOrNull() } ?: -1
        val encryptMode = if (parts.contains("TCM")) 3 else if (parts.contains("encrypt")) 1 else 0
        return requestTalkAddress(
            did, cid, 0, encryptMode, if (cid == -1) "device" else "channel", talkType,
            TalkUtils.TalkProType.RTSP.request, linkType == "second", device.tlsEnable, null, productId
        )
    }

    private fun requestTalkAddress(
        did: String, channelId: Int, subType: Int, encryptMode: Int, deviceType: String?, talkType: String,
        type: String, isSharedLink: Boolean, isTls: Boolean, severParameter: ProxySeverParameter?, productId: String?
    ): String? {
        // The REST call hands back the address data directly here. E.g. url "404000" sets
        // mErrorCode to "404000" and returns null, and no data or no url sets "-1". A real address
        // resets mErrorCode to "0".
        val data = RestApi.instance.asynGetTalkPlayAddress(
            did, channelId, subType, encryptMode, deviceType, talkType, type, isSharedLink,
            false, isTls, mRequestId, severParameter, false, productId, 0
        )
        val url = data?.url
        if (url == null || url.matches(NUMBER_MATCHES.toRegex())) {
            mErrorCode = url ?: "-1"
            return null
        }
        mErrorCode = "0"
        return url
    }

    /**
     * Needs an app context from LCSDK_Utils; without one nothing is set and false is returned.
     * Otherwise the path from configAudioFrameworkParam is given to the talker.
     */
    fun initAceDebugSavePath(): Boolean {
        var isSucc = false
        if (LCSDK_Utils.getContext() != null) {
            val path = LCSDK_Utils.configAudioFrameworkParam()
            LCLogger.d(tag, "initAceDebugSavePath: $path")
            isSucc = setAceDebugSavePath(path)
        } else {
            LCLogger.d(tag, "Function called, but Context is NULL")
        }
        return isSucc
    }

    //文件路径用以保存NCALDebug  透传算法内部调试语句.
    fun setAceDebugSavePath(AceDebugSavePath: String): Boolean {
        LCLogger.d(tag, "setAceDebugSavePath:$AceDebugSavePath")
        // Goes straight to the current talker; the start paths call initAceDebugSavePath after
        // create so each new talker receives it.
        return mAudioTalker.setAceDebugSavePath(AceDebugSavePath)
    }
}
