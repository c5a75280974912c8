/*
 * Drives recorded-video playback on devices by turning a source object into a call on the shared
 * playManager. The SDK entry point depends on the source kind: file, time range, net (DH) or IP.
 * The play*Record methods unpack a source, fill defaults for nullable fields and derive the psk
 * and encryption modes. They then hand off to the overrides, which build the SDK parameter
 * objects. Pause and resume notify the listener before forwarding the call, and the requested
 * speed is cached in fastSpeed so that repeated requests can be skipped.
 */
package com.lc.media.components.dev.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.dev.listener.DevPlayListener
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_DevStreamByFileParam
import com.lorreno.lcsdk.LCSDK_DevStreamByTimeParam
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode.STREAMMODE
import kotlin.math.abs

/**
 * 播控管理器
 * 管理播控的播放控制
 *
 */
class LCDevPresenter : BasePlayPresenter<DevPlayListener>(), IDevpresenter {

    //播放启动倍速速度
    private var fastSpeed = 1.0f

    /**
     * psk as the device expects it: hashed with did and encrypt mode, or on Easy4ip the psk alone.
     */
    private fun devPsk(source: BaseDevSource, encryptMode: Int): String {
        // Outside Easy4ip the psk is hashed with the did and the raw encryptMode, so a null did
        // throws here. On Easy4ip only the psk itself is used.
        return if (!LCMediaConfig.isEasy4ip)
            LCSDKPlayHelper.getMd5Psk(source.did!!, source.psk, encryptMode)
        else
            MD5Helper.encryptPsk(source.psk)
    }

    /**
     * 按文件播放设备录像，AnHeng 设备加密方式为 4
     */
    fun playFileRecord(source: LCFileDevSource) {
        // iVtdu is the mapped SDK mode. encryptMode_1 becomes 4 for AnHeng sources, while
        // encryptMode_2 always keeps iVtdu, and devPsk still receives the source's unmapped
        // encryptMode.
        val iVtdu = LCSDKPlayHelper.getEncryptMode(source.encryptMode)
        // A null bindDid or fileName becomes an empty string, isQuic becomes "1" or "0", and a
        // null did throws before any playback starts.
        playDevRecordStreamByFile(
            source, if (source.isAnHeng) 4 else iVtdu, iVtdu, source.pid, source.did!!, source.cid,
            source.bindPid, source.bindDid ?: "", source.bindCid, source.fileName ?: "", source.userName,
            source.pwd, devPsk(source, source.encryptMode), source.offsetTime, source.isOpt, source.isForceMts,
            source.isTls, source.isThrowP2pAuthErr, source.speed, source.streamEntryAddr, source.streamUrlV4,
            source.salt, if (source.isQuic) "1" else "0"
        )
    }

    /**
     * 按时间段播放设备录像
     */
    fun playTimeRecord(source: LCTimeDevSource) {
        val iVtdu = LCSDKPlayHelper.getEncryptMode(source.encryptMode)
        // Uses the same mode, psk and default mapping as playFileRecord, with streamType, the
        // start and end times and fileType in place of fileName and offsetTime.
        playDevRecordStreamByTime(
            source, if (source.isAnHeng) 4 else iVtdu, iVtdu, source.pid, source.did!!, source.cid,
            source.bindPid, source.bindDid ?: "", source.bindCid, source.streamType, source.userName,
            source.pwd, source.startTime, source.endTime, devPsk(source, source.encryptMode), source.isOpt,
            source.isForceMts, source.isTls, source.isThrowP2pAuthErr, source.speed, source.streamEntryAddr,
            source.streamUrlV4, source.salt, if (source.isQuic) "1" else "0", source.fileType
        )
    }

    fun playNetRecord(source: LCNetDevSource) {
        // Net sources skip the encryption modes and the psk. They authenticate with the device
        // credentials plus the P2P ak and sk.
        playDHDevRecordStream(
            source.did!!, source.cid, source.streamType, source.startTime, source.endTime, source.userName,
            source.pwd, source.devP2PAk, source.devP2PSk
        )
    }

    fun playIPRecord(source: LCIPDevSource) {
        // IP sources pass the main/sub flag and the local address and ports straight through. Only
        // the flag is converted, in playIPDevRecordStream.
        playIPDevRecordStream(
            source.did!!, source.cid, source.isMainStream, source.userName, source.pwd, source.localIP,
            source.localRtspPort, source.localHttpPort, source.isPrivate, source.isTls, source.startTime,
            source.endTime, source.messageTimeout
        )
    }

    override fun playDevRecordStreamByTime(
        timeDevSource: LCTimeDevSource,
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindPid: String,
        bindDid: String,
        bindCid: Int,
        streamType: String,
        userName: String,
        pwd: String,
        startTime: Long,
        endTime: Long,
        psk: String,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?,
        fileType: Int

    ) {
        // The encryption modes and the pid travel on the parameter object rather than as
        // arguments. playManager takes bindDid before bindPid, the reverse of this method's
        // parameter order.
        LCSDK_DevStreamByTimeParam().also {
            it.encryptMode_1 = encryptMode_1
            it.encryptMode_2 = encryptMode_2
            it.devicePid = pid
            // Server addressing is built inside-out: createSeverParameter turns streamEntryAddr
            // into a parameter, which createSeverParameterV4 then combines with streamUrlV4.
            playManager.playDevRecordStreamByTime(
                it,
                did,
                cid,
                bindDid,
                bindPid,
                bindCid,
                streamType,
                userName,
                pwd,
                startTime,
                endTime,
                psk,
                0,
                isOpt,
                forceMts,
                isTls,
                isThrowP2pAuthErr,
                speed,
                LCSDKPlayHelper.createSeverParameterV4(
                    streamUrlV4,
                    LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ),
                salt,
                quic,
                fileType
            )
        }

    }

    override fun playDevRecordStreamByFile(
        fileSource: LCFileDevSource,
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindPid: String,
        bindDid: String,
        bindCid: Int,
        fileName: String,
        userName: String,
        pwd: String,
        psk: String,
        offsetTime: Int,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?
    ) {
        // Mirrors the time-range path but sends fileName and offsetTime. Here the literal 0 comes
        // after forceMts, not after psk as in the time-range call.
        LCSDK_DevStreamByFileParam().also {
            it.encryptMode_1 = encryptMode_1
            it.encryptMode_2 = encryptMode_2
            it.devicePid = pid
            playManager.playDevRecordStreamByFile(
                it,
                did,
                cid,
                bindDid,
                bindPid,
                bindCid,
                fileName,
                userName,
                pwd,
                psk,
                offsetTime,
                isOpt,
                forceMts,
                0, isTls, isThrowP2pAuthErr,
                speed,
                LCSDKPlayHelper.createSeverParameterV4(
                    streamUrlV4,
                    LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ),
                salt,
                quic
            )
        }

    }

    /**
     * 播放DH设备回放流
     *
     * @param did 设备did
     * @param cid 设备cid
     * @param streamType 码流类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param userName 设备登录名
     * @param pwd 设备登录密码
     * @param devP2PAk ak
     * @param devP2PSk sk
     */
    override fun playDHDevRecordStream(
        did: String, cid: Int, streamType: String?, startTime: Long,
        endTime: Long, userName: String, pwd: String, devP2PAk: String, devP2PSk: String
    ) {
        // Only "0" selects the main stream. Any other value, including null, plays sub stream 1.
        val streamMode = getStreamMode(streamType)
        playManager.playDHDevRecordStream(
            did, cid, streamMode, startTime, endTime, 0,
            userName, pwd, devP2PAk, devP2PSk
        )
    }

    /**
     * 播放非自研设备（onvif/g28181）回放流
     *
     * @param did         设备id
     * @param cid         通道id
     */
    override fun playIPDevRecordStream(
        did: String, cid: Int,
        isMainStream: Boolean, authName: String, authPassword: String, localIP: String,
        localRtspPort: Int, localHttpPort: Int, isPrivate: Boolean, isTls: Boolean,
        startTime: Long, endTime: Long, messageTimeout: Int
    ) {
        // isMainStream picks STREAM_MAIN, otherwise STREAM_SUB1. All other arguments pass through
        // unchanged.
        val streammode = if (isMainStream) {
            STREAMMODE.STREAM_MAIN
        } else {
            STREAMMODE.STREAM_SUB1
        }
        playManager.playIPRecordStream(
            did, cid,
            streammode,
            authName,
            authPassword, localIP, localRtspPort,
            localHttpPort, isPrivate, isTls,
            startTime,
            endTime, messageTimeout
        )
    }

    /**
     * 异步暂停方法，播放暂停时回调对应的通知
     */
    override fun pauseAsync() {
        // The listener is told about the pause before the SDK call is issued. With no listener
        // set, only the pause itself happens.
        listener?.onPlayPause()
        playManager.pauseAsync()
    }

    /**
     * 异步恢复播放方法
     */
    override fun resumeAsync() {
        // Shows the loading state before resuming, unlike continuePlayAsync, which resumes without
        // any listener callback.
        listener?.onPlayLoading()
        playManager.resumeAsync()
    }

    /**
     * 播放恢复，不显示加载进度
     *
     */
    override fun continuePlayAsync() {
        playManager.continuePlayAsync()
    }

    /**
     * 播控快进、快退
     *
     * @param playTime 播放进度
     */
    override fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }

    /**
     * 设置播放倍速
     * 负数按其绝对值的倒数设置速率
     *
     * @param speed
     * @param isRestartSpeed 是否强制重新设置倍速
     */
    override fun setPlaySpeed(
        speed: Float,
        isRestartSpeed: Boolean
    ) {
        //非重启播放器，无需重置播放倍速，无需切换倒放
        val tempSpeed = if (speed < 0) {
            // A negative speed is turned into the reciprocal of its absolute value: -2 becomes 0.5
            // and -4 becomes 0.25, while positive values pass as they are.
            1 / abs(speed)
        } else {
            speed
        }
        // The change test compares the raw requested speed with the cached raw value within 1e-4.
        // So repeating -2 after -2 is skipped unless isRestartSpeed is true. The listener and
        // fastSpeed get the raw value, while playManager gets tempSpeed.
        if (abs(fastSpeed - speed) > 1.0E-4 || isRestartSpeed) {
            listener?.onPlaySpeedChanged(fastSpeed, speed)
            playManager.setPlaySpeed(tempSpeed)
            this.fastSpeed = speed
        }
    }

    /**
     * 获取播放倍速
     */
    override fun getPlaySpeed(): Float {
        // Returns the raw value last set, which may be negative, not the rate that was sent to the
        // player.
        return fastSpeed
    }


    /**
     * 码流类型转换为码流模式，"0" 为主码流
     */
    private fun getStreamMode(streamType: String?): STREAMMODE {
        return if (streamType == "0") {
            STREAMMODE.STREAM_MAIN
        } else {
            STREAMMODE.STREAM_SUB1
        }
    }


    /**
     * 获取当前播放链路
     */
    override fun getPlayLinkType(did: String, pid: String): String {
        // Stream mode 0 asks LCSDK_Login for the P2P link type of the did and pid. Mode 3 reports
        // QUIC, and any other mode reports plain MTS, and each label ends with a colon.
        return if (playManager.curStreamMode == 0) {
            val type =
                LCSDK_Login.getInstance().getP2PLinkType(did, pid)
            // A lookup result of -1 is reported as relay, the same as link type 2. Types not
            // listed below yield P2P_NULL.
            if (type != -1) {
                when (type) {
                    0 -> {//内网连接
                        "P2P_LOCAL:"
                    }
                    1 -> {//p2p直连  P2P
                        "P2P_P2P:"
                    }
                    2 -> {//转发模式
                        "P2P_RELAY:"

                    }
                    else -> {
                        "P2P_NULL:"
                    }
                }
            } else {
                "P2P_RELAY:"
            }
        } else if (playManager.curStreamMode == 3) {
            "MTS_QUIC:"
        } else {
            "MTS:"
        }
    }


    override fun getCurStreamMode(): Int {
        return playManager.currentEncryptMode
    }
}
