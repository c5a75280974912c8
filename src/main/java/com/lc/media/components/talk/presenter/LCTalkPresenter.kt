/*
 * Implements ITalkPresenter by forwarding talk control to the LCSDK_Talk SDK, which holds the
 * session state; this class keeps only a lazily created IotManager. startDHTalk and startOPSDTalk
 * pass their source fields straight through. startTalk first tries to reuse an existing real-time
 * stream handle for the same did and cid. If that is not possible, it builds a stream parameter
 * object and calls startMediaTalk. Several SDK calls return int codes, which are turned into
 * Boolean by comparing them with RESULT_OK. onDestory stops the talk before cancelling IotManager
 * requests.
 */
package com.lc.media.components.talk.presenter

import com.lc.lib.http.bean.IotManager
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.lcsdk.LCSDK_Talk
import com.lorreno.lcsdk.LCSDK_TalkStreamParam

/**
 * The stream mode and encryption mode are read back from LCSDK_Talk on each call rather than
 * cached here.
 */
class LCTalkPresenter : ITalkPresenter {

    companion object {
        /**
         * Sent to startMediaTalk when isTalkToChannel is true; TALK_OF_DEVICE is sent otherwise.
         */
        const val TALK_OF_CHANNEL = "channel"
        const val TALK_OF_DEVICE = "device"

        /**
         * 对讲方式
         */
        const val TYPE_OF_CALL = "call"
        const val TYPE_OF_TALK = "talk" //对讲

        /**
         * 对讲是否到通道
         */
        private const val TALK_TO_CHANNEL = 0
        /**
         * Evaluates to 5, and is chosen over TALK_TO_CHANNEL (0) when the source's isMultiChannel
         * is true.
         */
        private const val TALK_TO_MULCHANNEL = TALK_TO_CHANNEL + 5

        /**
         * 对讲返回状态码
         */
        private const val RESULT_OK = 1
    }

    /**
     * iot 管理类
     */
    private val iotManager: IotManager by lazy { IotManager() }

    /**
     * Passes the four fields unchanged, with no handle reuse and no PSK hashing.
     */
    override fun startDHTalk(talkSource: LCDHTalkSource) {
        LCSDK_Talk.startDHTalk(
            talkSource.did,
            talkSource.cid,
            talkSource.isTalkWithChannel,
            talkSource.isAutoDecideParam
        )
    }

    override fun startOPSDTalk(talkSource: LCOpenTalkSource) {
        LCSDK_Talk.startOPSDTalk(
            talkSource.did,
            talkSource.cid,
            talkSource.pid,
            talkSource.isTls,
            talkSource.accessToken,
            talkSource.playToken,
            talkSource.playTokenKey,
            talkSource.psk,
            talkSource.talkType,
            talkSource.videoSampleCfg
        )
    }

    override fun startTalk(talkSource: LCTalkSource) {
        // Looks up a live stream handle already opened for this did and cid, so that talk can ride
        // on the existing stream.
        val shareLink = LCSDKPlayHelper.getRTStreamByHandleKey(talkSource.did, talkSource.cid)
        // The handle is kept only if NativeShareLink reports it usable, with 0 as the fixed second
        // argument.
        var startPlayHandleKey = if (isOptHandleOK(shareLink)) shareLink else null
        // supportBackAudio forces a fresh startMediaTalk session even when a usable handle exists.
        if (talkSource.supportBackAudio) {
            startPlayHandleKey = null
        }
        // Reuse counts only when startTalkByHandleKey returns non-null; a null result falls
        // through to startMediaTalk, so a stale handle still leads to a talk attempt. Here cid is
        // passed as a String, while startMediaTalk takes the Int.
        if (startPlayHandleKey != null && LCSDK_Talk.startTalkByHandleKey(
                startPlayHandleKey,
                talkSource.talkType,
                talkSource.did,
                talkSource.cid.toString(),
                talkSource.pid,
                talkSource.videoSampleCfg
            ) != null
        ) {
            return
        } else {
            // 调用SDK的 startMediaTalk 方法进行对讲
            var md5Psk = if (LCMediaConfig.isEasy4ip) {
                // In Easy4ip mode the PSK is hashed from psk alone. Otherwise the helper also
                // takes did and encryptMode into account.
                MD5Helper.encryptPsk(talkSource.psk)
            } else {
                LCSDKPlayHelper.getMd5Psk(talkSource.did, talkSource.psk, talkSource.encryptMode)
            }
            // The normalized mode goes to encryptMode_2 in every case and to encryptMode_1 unless
            // AnHeng applies.
            val encryptMode: Int = LCSDKPlayHelper.getEncryptMode(talkSource.encryptMode)
            var talkStreamParam = LCSDK_TalkStreamParam()
            //设置异恒加密方式
            talkStreamParam.encryptMode_1 = if (talkSource.isAnHeng) 4 else encryptMode
            // For example, with isAnHeng true and a normalized mode of 1, encryptMode_1 becomes 4
            // and encryptMode_2 becomes 1.
            talkStreamParam.encryptMode_2 = encryptMode
            talkStreamParam.devicePid = talkSource.pid
            talkStreamParam.bindDid = talkSource.bindDid
            talkStreamParam.bindCid = talkSource.bindCid
            talkStreamParam.bindPid = talkSource.bindPid
            // Flags are converted to the SDK's forms: isMultiChannel to 5 or 0, isTalkToChannel to
            // "channel" or "device", isSharedLinkMode to 1 or 0, and isQuic to "1" or "0". The
            // server parameter comes from streamEntryAddr, wrapped together with streamUrlV4.
            LCSDK_Talk.startMediaTalk(
                talkStreamParam,
                talkSource.did,
                talkSource.cid,
                talkSource.authName,
                talkSource.authPassword,
                if (talkSource.isMultiChannel) TALK_TO_MULCHANNEL else TALK_TO_CHANNEL,
                md5Psk,
                talkSource.forceMts,
                if (talkSource.isTalkToChannel) TALK_OF_CHANNEL else TALK_OF_DEVICE,
                talkSource.talkType,
                talkSource.protocolMode,
                if (talkSource.isSharedLinkMode) 1 else 0,
                talkSource.isAudioEncode,
                talkSource.isTls,
                LCSDKPlayHelper.createSeverParameterV4(
                    talkSource.streamUrlV4,
                    LCSDKPlayHelper.createSeverParameter(talkSource.streamEntryAddr)
                ),
                talkSource.salt,
                talkSource.isAssistInfo,
                iotManager,
                if (talkSource.isQuic) "1" else "0",
                talkSource.videoSampleCfg
            )
        }
    }

    override fun playSound(): Boolean {
        // Returns true only when the SDK returns exactly 1; any other code yields false.
        return LCSDK_Talk.playSound() == RESULT_OK
    }

    override fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return LCSDK_Talk.pushMediaData(type, data, softEncode)
    }

    override fun enableTalkVideo(isEnable: Boolean): Boolean {
        return LCSDK_Talk.enableTalkVideo(isEnable)
    }

    override fun enableTalkMute(isEnable: Boolean): Boolean {
        return LCSDK_Talk.enableTalkMute(isEnable)
    }

    override fun setRequestId(requestId: String) {
        LCSDK_Talk.setRequestId(requestId)
    }

    override fun stopSound(): Boolean {
        return LCSDK_Talk.stopSound() == RESULT_OK
    }

    /**
     * Uses the SDK's no-argument overload.
     */
    override fun stopTalk() {
        LCSDK_Talk.stopTalk()
    }

    /**
     * Unlike stopTalk(), this passes false to the SDK.
     */
    internal fun stopTalkByInner() {
        // Called from onDestory.
        LCSDK_Talk.stopTalk(false)
    }

    /**
     * 开始采集本地音频
     */
    override fun startSampleAudio(): Boolean {
        return LCSDK_Talk.startSampleAudio() == RESULT_OK
    }

    /**
     * 停止采集本地音频
     */
    override fun stopSampleAudio(): Boolean {
        return LCSDK_Talk.stopSampleAudio() == RESULT_OK;
    }

    override fun isOptHandleOK(handleKey: String): Boolean {
        return NativeShareLink.isOptHandleOKEx(handleKey, 0)
    }

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return LCSDK_Talk.setSpeechChange(speechEntity.bStart, speechEntity.scEffect, speechEntity.scTsm)
    }

    /**
     * 获取当前对讲的加密模式
     */
    override fun getCurrentEncryptMode(): Int {
        return LCSDK_Talk.getCurrentEncryptMode()
    }

    override fun setSoftwareAecEnable(isEnable: Boolean): Boolean {
        return LCSDK_Talk.setSoftwareAecEnable(isEnable)
    }

    override fun isP2PTalk(): Boolean {
        // Reads the SDK's current stream mode at call time, so the result can change between calls
        // as sessions start and stop.
        return getStreamMode() == 0
    }

    override fun getStreamMode(): Int {
        return LCSDK_Talk.curStreamMode
    }

    override fun onDestory() {
        // The talk is stopped before pending IoT requests are cancelled.
        stopTalkByInner()
// 取消异步
        try {
            // If startTalk never reached startMediaTalk, this first access creates the IotManager
            // only to cancel it.
            iotManager.cancelAll()
        } catch (error: LinkageError) {
            // Only LinkageError is caught and printed, so the method returns normally in that
            // case; any other exception from cancelAll propagates to the caller.
            error.printStackTrace()
        }
    }
}
