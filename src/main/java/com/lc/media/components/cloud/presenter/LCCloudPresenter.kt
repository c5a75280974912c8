/*
 * Drives cloud-record playback by turning requests into play-manager calls and reporting state
 * changes to the CloudPlayListener. Playback is started by one of the playCloudRecordStream
 * overloads, by playCloudDiskRecordStream or by playStreamByHandle. Pause, resume, seek and speed
 * changes then act on the current stream. The presenter stores the last requested speed itself, so
 * getPlaySpeed never queries the manager, and the listener hears of a speed change before the
 * manager is told. The link-type label depends on the manager's current stream mode.
 */
package com.lc.media.components.cloud.presenter

import android.text.TextUtils
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.cloud.listener.CloudPlayListener
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StreamCloudParam
import kotlin.math.abs

class LCCloudPresenter : BasePlayPresenter<CloudPlayListener>(), ICloudPresenter {
    /**
     * Holds the last speed applied through setPlaySpeed in its signed form, negative for slow,
     * starting at normal speed. Requests that repeat it are skipped.
     */
    private var fastSpeed = 1f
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
        passWord: String
    ) {
        val param: LCSDK_StreamCloudParam = LCSDK_StreamCloudParam()
        param.devicePid = pid
        // The password is passed in two argument positions, and an empty string and 0 fill the
        // remaining fixed slots.
        getPlayManager().playCloudRecordStream(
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
            0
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
        m3uPath: String?,
        uid: String?,
        ak: String?,
        fileToken: String?,
        expireTime: String?,
        streamAddr: String?
    ) {
        val param: LCSDK_StreamCloudParam = LCSDK_StreamCloudParam()
        param.devicePid = pid
        // The extended call with the m3u path, credentials and stream address is used only when
        // streamAddr, ak, fileToken and uid are all non-empty. m3uPath and expireTime may still be
        // null or empty here.
        if (!TextUtils.isEmpty(streamAddr) && !TextUtils.isEmpty(ak) && !TextUtils.isEmpty(fileToken) && !TextUtils.isEmpty(
                uid
            )
        ) {
            getPlayManager().playCloudRecordStream(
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
                0,
                m3uPath,
                uid,
                ak,
                fileToken,
                expireTime,
                streamAddr
            )
        } else {
            // This falls back to the same call as the shorter overload, dropping the six extra
            // arguments.
            getPlayManager().playCloudRecordStream(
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
                0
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
        // Unlike the record-stream calls, this builds no LCSDK_StreamCloudParam and does not use
        // pid.
        getPlayManager().playCloudDiskRecordStream(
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
        getPlayManager().PlayStreamByHandle(handle, port, "", did, cid, pid, false)
    }

    override fun pauseAsync() {
        val listener: CloudPlayListener? = getListener()
        // Notifies the listener, if one is attached, before the asynchronous pause is requested.
        listener?.onPlayPause()
        getPlayManager().pauseAsync()
    }

    override fun resumeAsync() {
        val listener: CloudPlayListener? = getListener()
        // Resume is reported to the listener as loading rather than playing, before the
        // asynchronous resume is requested.
        listener?.onPlayLoading()
        getPlayManager().resumeAsync()
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // Negative speeds mean slow playback: -n is played at 1/n
        val realSpeed: Float = if (speed < 0) 1 / abs(speed) else speed
        // The change is applied only when the signed speed differs from the stored one by more
        // than 0.0001, or when a restart is forced. For example, with 1 stored, a request of -2
        // gives realSpeed 0.5, notifies (1, -2), sets the manager to 0.5 and stores -2. Repeating
        // -2 afterwards does nothing unless isRestartSpeed is true.
        if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
            val listener: CloudPlayListener? = getListener()
            listener?.onPlaySpeedChanged(fastSpeed, speed)
            getPlayManager().setPlaySpeed(realSpeed)
            fastSpeed = speed
        }
    }

    override fun getPlaySpeed(): Float {
        return fastSpeed
    }

    override fun seekAsync(playTime: Long) {
        getPlayManager().seekAsync(playTime)
    }

    override fun getPlayLinkType(did: String, pid: String): String {
        // Stream mode 0 goes through P2P, mode 3 through MTS over QUIC, anything else through MTS
        if (getPlayManager().getCurStreamMode() == 0) {
            // In P2P mode, the login singleton's link type for this device and pid chooses the
            // label. Both -1 and 2 read as relay, and any other unknown value reads as P2P_NULL.
            val type: Int = LCSDK_Login.getInstance().getP2PLinkType(did, pid)
            return when (type) {
                -1 -> "P2P_RELAY:"
                0 -> "P2P_LOCAL:"
                1 -> "P2P_P2P:"
                2 -> "P2P_RELAY:"
                else -> "P2P_NULL:"
            }
        } else if (getPlayManager().getCurStreamMode() == 3) {
            return "MTS_QUIC:"
        } else {
            return "MTS:"
        }
    }

    override fun getCurStreamMode(): Int {
        return getPlayManager().getCurrentEncryptMode()
    }

    override fun getStreamHandle(playPort: LongArray): Long {
        return getPlayManager().getStreamHandle(playPort)
    }
}
