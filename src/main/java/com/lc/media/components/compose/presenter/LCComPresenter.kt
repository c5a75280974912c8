/*
 * Forwards playback requests for device, cloud and handle-based record streams to playManager,
 * inherited from BasePlayPresenter, and fills SDK parameter objects and fixed arguments on the
 * way. Pause and resume notify the attached ComPlayListener before the manager call. The only
 * state kept here is fastSpeed, the last speed requested through setPlaySpeed. getPlaySpeed
 * returns it, and it decides whether a new speed request reaches the manager. Link type and stream
 * handle queries also read straight from playManager.
 */
package com.lc.media.components.compose.presenter

import android.text.TextUtils
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_DevStreamByFileParam
import com.lorreno.lcsdk.LCSDK_DevStreamByTimeParam
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_StreamCloudParam
import kotlin.math.abs

class LCComPresenter : BasePlayPresenter<ComPlayListener>(), IComPresenter {

    /**
     * Starts at 1, so a first setPlaySpeed(1F, false) changes nothing. It holds the speed as the
     * caller gave it, negative for slow play, not the converted player value.
     */
    private var fastSpeed: Float = 1F

    /**
     * The device encryption modes and pid go into an LCSDK_DevStreamByTimeParam, and the rest is
     * passed positionally with a fixed 0 after psk. The server argument is built by passing the
     * createSeverParameter result for streamEntryAddr, together with streamUrlV4, to
     * createSeverParameterV4.
     */
    override fun playDevRecordStreamByTime(
        encryptMode_1: Int, encryptMode_2: Int, pid: String, did: String, cid: Int,
        bindPid: String, bindDid: String, bindCid: Int,
        streamType: String, userName: String, pwd: String,
        startTime: Long, endTime: Long, psk: String,
        isOpt: Int, forceMts: Boolean, isTls: Boolean,
        isThrowP2pAuthErr: Boolean, speed: Float, streamEntryAddr: String?, streamUrlV4: String?, salt: String?, quic: String?,
        fileType: Int
    ) {
        val param = LCSDK_DevStreamByTimeParam()
        param.encryptMode_1 = encryptMode_1
        param.encryptMode_2 = encryptMode_2
        param.devicePid = pid
        playManager.playDevRecordStreamByTime(
            param,
            did,
            cid,
            bindDid,
            bindPid,
            bindCid,
            streamType,
            userName,
            pwd,
            startTime, endTime, psk, 0, isOpt, forceMts, isTls, isThrowP2pAuthErr,
            speed, LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4, LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
            ), salt, quic, fileType
        )
    }

    /**
     * In this open-platform variant, every argument comes from the LCOpenDevTimeSource, with no
     * speed or server address argument.
     */
    override fun playDevRecordStreamByTime(openRecordSource: LCOpenDevTimeSource) {
        playManager.playOPSDTimeRecordStream(
            openRecordSource.did,
            openRecordSource.cid,
            openRecordSource.pid,
            openRecordSource.accessToken,
            openRecordSource.playToken,
            openRecordSource.playTokenKey,
            openRecordSource.psk,
            openRecordSource.isMainStream,
            openRecordSource.forceMts,
            openRecordSource.startTime,
            openRecordSource.endTime,
            openRecordSource.timeout,
            openRecordSource.authPassword,
            openRecordSource.isTls
        )
    }

    override fun playDevRecordStreamByFile(openRecordSource: LCOpenDevFileSource) {
        playManager.playOPSDFileRecordStream(
            openRecordSource.did,
            openRecordSource.cid,
            openRecordSource.pid,
            openRecordSource.accessToken,
            openRecordSource.playToken,
            openRecordSource.playTokenKey,
            openRecordSource.psk,
            openRecordSource.forceMts,
            openRecordSource.fileId,
            openRecordSource.offsetTime,
            openRecordSource.timeout,
            openRecordSource.authPassword,
            openRecordSource.isTls
        )
    }

    /**
     * Uses the same parameter-object approach as the time variant, but fileName and offsetTime
     * select the recording, and a fixed 0L follows forceMts.
     */
    override fun playDevRecordStreamByFile(
        encryptMode_1: Int, encryptMode_2: Int, pid: String, did: String, cid: Int,
        bindPid: String, bindDid: String, bindCid: Int,
        fileName: String, userName: String, pwd: String, psk: String,
        offsetTime: Int, isOpt: Int, forceMts: Boolean, isTls: Boolean,
        isThrowP2pAuthErr: Boolean, speed: Float, streamEntryAddr: String?, streamUrlV4: String?, salt: String?, quic: String?
    ) {
        val param = LCSDK_DevStreamByFileParam()
        param.encryptMode_1 = encryptMode_1
        param.encryptMode_2 = encryptMode_2
        param.devicePid = pid
        playManager.playDevRecordStreamByFile(
            param,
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
            0L,
            isTls,
            isThrowP2pAuthErr,
            speed,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4, LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
            ), salt, quic
        )
    }

    /**
     * The streamType string is turned into a stream mode by getStreamMode, and a fixed 0 is passed
     * after endTime.
     */
    override fun playDHDevRecordStream(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String
    ) {
        playManager.playDHDevRecordStream(
            did,
            cid,
            getStreamMode(streamType),
            startTime,
            endTime,
            0,
            userName,
            pwd,
            devP2PAk,
            devP2PSk
        )
    }

    /**
     * Only the exact string "0" selects the main stream; "1", an empty string or null all give
     * STREAM_SUB1.
     */
    private fun getStreamMode(streamType: String?): LCSDK_StatusCode.STREAMMODE {
        return if (streamType == "0") {
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
    }

    override fun playIPDevRecordStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        localIP: String,
        localRtspPort: Int,
        localHttpPort: Int,
        isPrivate: Boolean,
        isTls: Boolean,
        startTime: Long,
        endTime: Long,
        messageTimeout: Int
    ) {
        // Makes the same two-way choice as getStreamMode, but from a boolean.
        val streammode = if (isMainStream) {
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
        playManager.playIPRecordStream(
            did,
            cid,
            streammode,
            authName,
            authPassword,
            localIP,
            localRtspPort,
            localHttpPort,
            isPrivate,
            isTls,
            startTime,
            endTime,
            messageTimeout
        )
    }

    override fun playCloudRecordStream(
        pid: String,
        did: String,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String,
        playframeRate: Int
    ) {
        // The parameter object carries only the pid. passWord is supplied in two argument
        // positions, with an empty string just before the second.
        val param = LCSDK_StreamCloudParam()
        param.devicePid = pid

        playManager.playCloudRecordStream(
            param,
            did,
            cid,
            recordId,
            recordType,
            region,
            recordPath,
            hlsType,
            offsetTime,
            encryptMode,
            passWord,
            timeout,
            speed,
            "",
            passWord,
            playframeRate
        )
    }

    override fun playCloudRecordStream(
        pid: String,
        did: String,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String,
        playframeRate: Int,
        m3uPath: String?,
        uid: String?,
        ak: String?,
        fileToken: String?,
        expireTime: String?,
        streamAddr: String?
    ) {
        val param = LCSDK_StreamCloudParam()
        param.devicePid = pid

        // TextUtils.isEmpty is true for null or empty text, so if any of streamAddr, ak, fileToken
        // or uid is missing (for example uid = ""), the call falls back to the basic overload, and
        // m3uPath and expireTime are not sent.
        if (TextUtils.isEmpty(streamAddr) || TextUtils.isEmpty(ak) || TextUtils.isEmpty(
                fileToken
            ) || TextUtils.isEmpty(uid)
        ) {
            playManager.playCloudRecordStream(
                param,
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                playframeRate
            )
        } else {
            // All four values are present, so the extended overload also receives m3uPath, uid,
            // ak, fileToken, expireTime and streamAddr.
            playManager.playCloudRecordStream(
                param,
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                playframeRate,
                m3uPath,
                uid,
                ak,
                fileToken,
                expireTime,
                streamAddr
            )
        }

    }

    override fun playCloudDiskRecordStream(
        pid: String,
        did: String,
        bindDid: String?,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String
    ) {

        // bindDid is passed on even when null, and the arguments after speed follow the same
        // pattern as the cloud record call.
        playManager.playCloudDiskRecordStream(
            did,
            bindDid,
            cid,
            recordId,
            recordType,
            region,
            recordPath,
            hlsType,
            offsetTime,
            encryptMode,
            passWord,
            timeout,
            speed,
            "",
            passWord
        )
    }

    override fun playStreamByHandle(
        handle: Long,
        port: Long,
        did: String,
        cid: Int,
        pid: String
    ) {
        // Plays an already opened stream identified by handle and port, with an empty string and
        // false filling the arguments not taken from the caller.
        playManager.PlayStreamByHandle(handle, port, "", did, cid, pid, false)
    }

    override fun playOpenCloudRecordStream(cloudSource: LCOpenCloudSource) {
        // Every argument is read from the LCOpenCloudSource.
        playManager.playOPSDCloudRecordStream(
            cloudSource.did,
            cloudSource.cid,
            cloudSource.pid,
            cloudSource.accessToken,
            cloudSource.playToken,
            cloudSource.playTokenKey,
            cloudSource.psk,
            cloudSource.recordRegionId,
            cloudSource.recordType,
            cloudSource.offsetTime,
            cloudSource.timeout
        )
    }

    override fun pauseAsync() {
        // The listener, if one is attached, is told about the pause before the manager pauses;
        // with no listener, only the manager call runs.
        listener?.onPlayPause()
        playManager.pauseAsync()
    }

    override fun continuePlayAsync() {
        // Unlike pauseAsync and resumeAsync, this makes no listener callback.
        playManager.continuePlayAsync()
    }

    override fun resumeAsync() {
        // onPlayLoading is reported before the manager resumes.
        listener?.onPlayLoading()
        playManager.resumeAsync()
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // 负数倍速表示慢放，换算为倒数
        val playerSpeed = if (speed < 0) {
            // For example, speed -2 gives playerSpeed 1 / 2 = 0.5; zero and positive values pass
            // unchanged.
            1 / abs(speed)
        } else {
            speed
        }

        //比对是否加速
        if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
            // The check compares the raw speed with fastSpeed within 0.0001, so going from 1 to 1
            // does nothing unless isRestartSpeed is true. The listener gets the raw old and new
            // values, so observers see -2 while the player gets 0.5.
            listener?.onPlaySpeedChanged(oSpeed = fastSpeed, nSpeed = speed)
            playManager.setPlaySpeed(playerSpeed)
            // Stored only after the manager call, so the next change reports this value as its old
            // speed.
            fastSpeed = speed
        }
    }

    /**
     * Returns the raw stored value, so after setPlaySpeed(-2F, false) it is -2, not 0.5.
     */
    override fun getPlaySpeed(): Float = fastSpeed

    override fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }

    override fun getPlayLinkType(did: String, pid: String): String {
        val info = StringBuilder()
        // Stream mode 0 asks LCSDK_Login for this device's P2P link type, while mode 3 and every
        // other mode get fixed labels. The result is therefore always a single prefix ending in a
        // colon, for example "P2P_RELAY:" for link type 2 or -1.
        if (playManager.getCurStreamMode() == 0) {
            when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
                0 ->
                    info.append("P2P_LOCAL:")
                1 ->
                    info.append("P2P_P2P:")
                2, -1 ->
                    info.append("P2P_RELAY:")
                else ->
                    info.append("P2P_NULL:")
            }
        } else if (playManager.getCurStreamMode() == 3) {
            info.append("MTS_QUIC:")
        } else {
            info.append("MTS:")
        }
        return info.toString()
    }

    override fun getCurStreamMode(): Int {
        // Returns playManager.getCurrentEncryptMode(), not the playManager.getCurStreamMode()
        // value that getPlayLinkType reads.
        return playManager.getCurrentEncryptMode()
    }

    override fun getStreamHandle(playPort: LongArray): Long {
        // The caller's playPort array is passed straight to the manager.
        return playManager.getStreamHandle(playPort)
    }
}
