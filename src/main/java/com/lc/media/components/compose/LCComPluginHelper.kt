/*
 * The steps LCComPlugin takes on each play path: the diagnostics it shows through showExcetion,
 * the parameter checks handed to isParamValid, the calls that start a checked source (the
 * "...Fail" functions run on the valid path, once the check has passed) and the action taken when
 * loading has not finished within the plugin's timeout.
 */
package com.lc.media.components.compose

import android.util.Log
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.presenter.LCComPresenter
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper

private const val TAG = "LCComPlugin"

private fun diagnostic(message: String): () -> Unit = {
    LCMediaLogger.log(Log.WARN, TAG, message)
}

internal fun openRecordStreamInvalid() =
    diagnostic("openRecordSource is valid, please pass a source or set openRecordSource first")

internal fun cloudRecordStreamInvalid() =
    diagnostic("cloudSource is valid, please pass a source or set playSource first")

internal fun deviceRecordStreamInvalid() =
    diagnostic("devSource is valid, please pass a source or set playSource first")

internal fun openRecordUnsupported() =
    diagnostic("openRecordSource must be LCOpenCloudSource, LCOpenDevFileSource or LCOpenDevTimeSource")

internal fun pauseAsyncError() =
    diagnostic("PauseAsync failure, info:be sure playState equals PlayState.PLAYING and playWindow is not null")

/**
 * Loading did not end in time: the stream is stopped without a stop callback and the observers
 * get failure 100001 "timeout".
 */
private fun loadingTimeout(plugin: LCComPlugin, what: String): () -> Unit = {
    LCMediaLogger.log(Log.WARN, TAG, "$what play failure, info: loading timeout")
    plugin.presenter.stopPlay(false, false)
    plugin.playListener.onPlayerTimeOut()
}

internal fun openRecordLoadingTimeout(plugin: LCComPlugin) = loadingTimeout(plugin, "Open record")

internal fun cloudPlayLoadingStart(plugin: LCComPlugin) = loadingTimeout(plugin, "Cloud by handle")

internal fun cloudPlayLoadingRetry(plugin: LCComPlugin) = loadingTimeout(plugin, "Cloud by stream")

internal fun deviceRecordLoadingTimeout(plugin: LCComPlugin) = loadingTimeout(plugin, "Device record")

internal fun openRecordCloudCheck(source: LCOpenCloudSource): () -> Boolean = { !source.did.isNullOrEmpty() }

internal fun openRecordFileCheck(source: LCOpenDevFileSource): () -> Boolean = { !source.did.isNullOrEmpty() }

internal fun openRecordTimeCheck(source: LCOpenDevTimeSource): () -> Boolean = { !source.did.isNullOrEmpty() }

/**
 * Both cloud paths hand region, recordPath and psk on as they are, so they must be there.
 */
internal fun cloudRecordCheck(source: LCCloudSource): () -> Boolean = {
    !source.did.isNullOrEmpty() && source.region != null && source.recordPath != null && source.psk != null
}

internal fun deviceFileCheck(source: LCFileDevSource): () -> Boolean = {
    !source.did.isNullOrEmpty() && source.fileName != null
}

internal fun deviceTimeCheck(source: LCTimeDevSource): () -> Boolean = { !source.did.isNullOrEmpty() }

internal fun deviceNetCheck(source: LCNetDevSource): () -> Boolean = { !source.did.isNullOrEmpty() }

internal fun deviceIpCheck(source: LCIPDevSource): () -> Boolean = { !source.did.isNullOrEmpty() }

internal fun openRecordCloudFail(presenter: LCComPresenter, source: LCOpenCloudSource) {
    presenter.playOpenCloudRecordStream(source)
}

internal fun openRecordFileFail(presenter: LCComPresenter, source: LCOpenDevFileSource) {
    presenter.playDevRecordStreamByFile(source)
}

internal fun openRecordTimeFail(presenter: LCComPresenter, source: LCOpenDevTimeSource) {
    presenter.playDevRecordStreamByTime(source)
}

/**
 * psk as the device expects it: hashed with did and encrypt mode, or on Easy4ip the psk alone.
 */
private fun devPsk(source: BaseDevSource, encryptMode: Int): String {
    return if (!LCMediaConfig.isEasy4ip)
        LCSDKPlayHelper.getMd5Psk(source.did!!, source.psk, encryptMode)
    else
        MD5Helper.encryptPsk(source.psk)
}

/**
 * Plays the device file; an AnHeng device plays with encrypt mode 4.
 */
internal fun deviceFileFail(source: LCFileDevSource, presenter: LCComPresenter) {
    val encryptMode = LCSDKPlayHelper.getEncryptMode(source.encryptMode)
    presenter.playDevRecordStreamByFile(
        if (source.isAnHeng) 4 else encryptMode, encryptMode, source.pid, source.did!!, source.cid,
        source.bindPid, source.bindDid ?: "", source.bindCid, source.fileName!!, source.userName,
        source.pwd, devPsk(source, source.encryptMode), source.offsetTime, source.isOpt, source.isForceMts,
        source.isTls, source.isThrowP2pAuthErr, source.speed, source.streamEntryAddr, source.streamUrlV4,
        source.salt, if (source.isQuic) "1" else "0"
    )
}

/**
 * Plays the device's recordings of the time span; an AnHeng device plays with encrypt mode 4.
 */
internal fun deviceTimeFail(source: LCTimeDevSource, presenter: LCComPresenter) {
    val encryptMode = LCSDKPlayHelper.getEncryptMode(source.encryptMode)
    presenter.playDevRecordStreamByTime(
        if (source.isAnHeng) 4 else encryptMode, encryptMode, source.pid, source.did!!, source.cid,
        source.bindPid, source.bindDid ?: "", source.bindCid, source.streamType, source.userName,
        source.pwd, source.startTime, source.endTime, devPsk(source, source.encryptMode), source.isOpt,
        source.isForceMts, source.isTls, source.isThrowP2pAuthErr, source.speed, source.streamEntryAddr,
        source.streamUrlV4, source.salt, if (source.isQuic) "1" else "0", source.fileType
    )
}

internal fun deviceNetFail(plugin: LCComPlugin, source: LCNetDevSource) {
    plugin.presenter.playDHDevRecordStream(
        source.did!!, source.cid, source.streamType, source.startTime, source.endTime, source.userName,
        source.pwd, source.devP2PAk, source.devP2PSk
    )
}

internal fun deviceIpFail(plugin: LCComPlugin, source: LCIPDevSource) {
    plugin.presenter.playIPDevRecordStream(
        source.did!!, source.cid, source.isMainStream, source.userName, source.pwd, source.localIP,
        source.localRtspPort, source.localHttpPort, source.isPrivate, source.isTls, source.startTime,
        source.endTime, source.messageTimeout
    )
}
