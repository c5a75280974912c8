/*
 * Turns live sources of several kinds into calls on the play manager that the base presenter
 * supplies. Each play entry point takes its values from a source object or from parameters and
 * turns the main/sub flag into STREAM_MAIN or STREAM_SUB1. It then forwards everything to the
 * matching play manager method. The other overrides pass resume, render-flag, handle and mode
 * queries to the same manager. getPlayLinkType combines the manager's stream mode with the login
 * object's P2P link type to build a text prefix. The class declares no fields of its own, so any
 * playback state lives behind getPlayManager().
 */
package com.lc.media.components.live.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.source.LCDHLiveSource
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_StreamRTParam
import com.lorreno.lcsdk.utils.Utils

class LCLivePresenter : BasePlayPresenter<LivePlayListener>(), ILivePresenter {

    /**
     * Plays a third-party device on the local network with the source's login and addresses.
     */
    fun playIPLiveStream(ipSource: LCIPLiveSource) {
        // Null auth name and password become empty strings, because playIPRTStream takes non-null
        // strings; the local address and ports are passed on unchanged.
        playIPRTStream(
            ipSource.did, ipSource.cid, ipSource.isMainStream(), ipSource.getAuthName() ?: "",
            ipSource.getAuthPassword() ?: "", ipSource.localIP, ipSource.localRtspPort, ipSource.localHttpPort,
            ipSource.isPrivate, ipSource.isTls
        )
    }

    /**
     * Plays a netsdk (DH) device with the source's login and P2P key pair.
     */
    fun playDHLiveStream(dhSource: LCDHLiveSource) {
        // Null credentials become empty strings here too, while the P2P key pair is forwarded as
        // the source holds it.
        playDHRTStream(
            dhSource.did, dhSource.cid, dhSource.isMainStream(), dhSource.getAuthName() ?: "",
            dhSource.getAuthPassword() ?: "", dhSource.devP2PAk, dhSource.devP2PSk
        )
    }

    /**
     * Hands the whole source to playOPSDStrean, which reads every argument through the source's
     * own getters.
     */
    fun playOpenLiveStream(openSource: LCOpenLiveSource) {
        playOPSDStrean(openSource)
    }

    override fun playDHRTStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        devP2PAk: String,
        devP2PSk: String
    ) {
        // A main stream maps to STREAM_MAIN and anything else to STREAM_SUB1, so no other sub
        // stream can be requested through this path.
        var streammode = if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        getPlayManager().playDHRTStream(did, cid, streammode, authName, authPassword,devP2PAk,devP2PSk)

    }

    /**
     * Passes fourteen values in the order the manager expects. Unlike the DH and IP paths, the
     * main-stream flag goes through as a boolean and is not turned into a stream mode.
     */
    override fun playOPSDStrean(openSource: LCOpenLiveSource) {
        getPlayManager().playOPSDStream(
            openSource.getDid(),
            openSource.getCid(),
            openSource.getPid(),
            openSource.getAccessToken(),
            openSource.getPlayToken(),
            openSource.getPlayTokenKey(),
            openSource.getPsk(),
            openSource.isTls(),
            openSource.getImageSize(),
            openSource.getForceMts(),
            openSource.isMainStream(),
            openSource.getAuthPassword(),
            openSource.getVideoSampleCfg(),
            openSource.getAudioSampleCfg()
        )
    }

    override fun playIPRTStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        localIP: String,
        localRtspPort: Int,
        localHttpPort: Int,
        isPrivate: Boolean,
        isTls: Boolean
    ) {
        // Same main/sub mapping as the DH path, with the local IP, RTSP and HTTP ports, privacy
        // and TLS flags passed straight through.
        var streammode = if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        getPlayManager().playIPRTStream(
            did,
            cid,
            streammode,
            authName,
            authPassword,
            localIP,
            localRtspPort,
            localHttpPort,
            isPrivate,
            isTls
        )
    }

    override fun continuePlayAsync() {
        getPlayManager().continuePlayAsync()
    }

    /**
     * Plays a stream that is already open, named by its handle and play port. All arguments go
     * unchanged to the manager's PlayStreamByHandle.
     */
    override fun playStreamByHandle(
        streamHandler: Long,
        playport: Long,
        optionalP2PUri: String,
        did: String,
        cid: Int,
        pid: String,
        forceMTS: Boolean
    ) {
        getPlayManager().PlayStreamByHandle(streamHandler, playport, optionalP2PUri, did, cid, pid, forceMTS)
    }

    override fun setRenderPrivateData(bEnable: Boolean) {
        getPlayManager().setRenderPrivateData(bEnable)
    }

    /**
     * Builds the real-time request. The encryption modes, device pid and image size go into an
     * LCSDK_StreamRTParam, and the server parameters come from the entry address and V4 URL. The
     * bind did, pid and cid and the sample configs are read from liveSource, and every other value
     * comes from the parameters.
     */
    override fun playRealTimeStream(
        liveSource: LCLiveSource,
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        imageSize: Int,
        authName: String,
        authPassword: String,
        isMainStream: Boolean,
        psk: String,
        protocolMode: Int,
        forceMts: Boolean,
        isSharedLinkMode: Boolean,
        isSkipAuth: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?
    ) {
        // Playback by handle key is disabled: presenter is always null here
        val presenter: LCLivePresenter? = null
        if (presenter != null) {
            var optionalP2PUri = Utils.buildOptionalP2PUri(cid, if(isMainStream) 0 else 1, encryptMode_1,
            isSharedLinkMode, 0, imageSize,1);
            if(getPlayManager().playRTStreamByHandleKey(LCSDKPlayHelper.getRTStreamByHandleKey(did, cid),optionalP2PUri,pid,forceMts) != null){
                return
            }
        }
        val streamParam = LCSDK_StreamRTParam()
        streamParam.encryptMode_1 = encryptMode_1
        streamParam.encryptMode_2 = encryptMode_2
        streamParam.devicePid = pid
        streamParam.imageSize = imageSize
        var streammode = if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        // The entry address is first turned into a base server parameter, which
        // createSeverParameterV4 then combines with the V4 URL; either address may be null at this
        // point.
        val destParams = LCSDKPlayHelper.createSeverParameterV4(
            streamUrlV4,
            LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
        )
        // The shared-link flag is sent as an int, 1 when set and 0 otherwise. The audio sample
        // config comes before the video config here, the reverse of the order used in
        // playOPSDStrean.
        getPlayManager().playRealTimeStream(
            streamParam, did, cid, liveSource.getBindDid(), liveSource.getBindPid(),
            liveSource.getBindCid(), authName, authPassword, streammode, psk, protocolMode, forceMts
            , if (isSharedLinkMode) 1 else 0, isSkipAuth, isTls, isThrowP2pAuthErr, destParams, salt, quic, liveSource.getAudioSampleCfg(),liveSource.getVideoSampleCfg()
        )
    }

    override fun getStreamHandle(playPort: LongArray): Long {
        return  getPlayManager().getStreamHandle(playPort)
    }

    /**
     * Reports the manager's current encryption mode; getPlayLinkType reads the stream mode through
     * a different manager call.
     */
    override fun getCurStreamMode(): Int {
        return getPlayManager().getCurrentEncryptMode()
    }

    /**
     * Checks the handle key with NativeShareLink.isOptHandleOKEx, always passing 1 as the second
     * argument.
     */
    override fun isOptHandleOK(handleKey: String): Boolean {
        return NativeShareLink.isOptHandleOKEx(handleKey, 1)
    }

    /**
     * Stream mode 0 asks the login object for the P2P link type of did and pid; mode 3 gives
     * MTS_QUIC: and any other mode gives MTS:. For example, mode 0 with link type 1 returns
     * P2P_P2P:.
     */
    override fun getPlayLinkType(did: String, pid: String): String {
        var p2PType = ""
        if (getPlayManager().getCurStreamMode() == 0) {
            var result = LCSDK_Login.getInstance().getP2PLinkType(did, pid)
            // Results 2 and -1 both give P2P_RELAY:, and any value other than 0, 1, 2 or -1 gives
            // P2P_NULL:.
            when (result) {
                0 -> p2PType = "P2P_LOCAL:"
                1 -> p2PType = "P2P_P2P:"
                2 -> p2PType = "P2P_RELAY:"
                -1 -> p2PType = "P2P_RELAY:"
                else -> p2PType = "P2P_NULL:"
            }
        } else {
            // The stream mode is read a second time here, so this second value decides between the
            // two MTS prefixes.
            p2PType = if (getPlayManager().getCurStreamMode() == 3) "MTS_QUIC:" else "MTS:"
        }
        return p2PType
    }
}
