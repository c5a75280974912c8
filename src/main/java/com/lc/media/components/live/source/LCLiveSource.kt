/*
 * Holds the settings for one live stream, on top of the credentials and main/sub flag it inherits
 * from LCRealSource. LCLivePresenter.playRealTimeStream reads the bind ids and the audio and video
 * sample configs from it. The other values are plain fields that callers set through setters
 * before playback starts. Every setter stores its argument as given, with no checks. The defaults
 * are imageSize -1, encryptMode 1, protocolMode 0 and isThrowP2pAuthErr true; the nullable
 * address, salt and sample fields start as null.
 */
package com.lc.media.components.live.source

import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg

import java.util.ArrayList

class LCLiveSource() : LCRealSource() {
    /**
     * The getter returns this list itself rather than a copy, so callers add or remove associated
     * channels in place. The reference is a val and is never replaced.
     */
    private val associcatChannels = ArrayList<LCLiveSource>()
    private var protocolMode = 0
    private var forceMts: Boolean = false
    private var isSharedLinkMode: Boolean = false
    private var isSkipAuth: Boolean = false
    private var isTls: Boolean = false
    private var isThrowP2pAuthErr: Boolean = true
    private var streamEntryAddr: String? = null
    private var streamUrlV4: String? = null
    private var salt: String? = null
    private var isQuic: Boolean = false
    /**
     * Stays at -1 until setImageSize is called.
     */
    private var imageSize = -1
    private var streamName = ""
    private var encryptMode = 1
    private var isSupportBoundingBox: Boolean = false

    /**
     * streamHandler and playport start at 0 and only hold what callers store; this class never
     * derives them.
     */
    private var streamHandler: Long = 0
    private var playport: Long =  0
    private var isAssistFrame: Boolean = false
    /**
     * The sample configs are internal, so only code in this module can read or set them;
     * playRealTimeStream forwards them even when they are null.
     */
    private var videoSampleCfg: VideoSampleCfg? = null
    private var audioSampleCfg: AudioSampleCfg? = null

    fun getAssocicatChannels(): java.util.ArrayList<LCLiveSource> = associcatChannels
    fun getProtocolMode(): Int = protocolMode
    fun setProtocolMode(protocolMode: Int){
        this.protocolMode = protocolMode
    }

    fun getForceMts(): Boolean = forceMts
    fun setForceMts(forceMts: Boolean){
        this.forceMts = forceMts
    }

    fun isSharedLinkMode(): Boolean = isSharedLinkMode
    fun setSharedLinkMode(isSharedLinkMode: Boolean) {
        this.isSharedLinkMode = isSharedLinkMode
    }

    fun isSkipAuth(): Boolean = isSkipAuth
    fun setSkipAuth(isSkipAuth: Boolean) {
        this.isSkipAuth = isSkipAuth
    }

    fun isTls(): Boolean = isTls
    fun setTls(isTls: Boolean) {
        this.isTls = isTls
    }

    fun isThrowP2pAuthErr(): Boolean = isThrowP2pAuthErr
    fun setThrowP2pAuthErr(isThrowP2pAuthErr: Boolean) {
        this.isThrowP2pAuthErr = isThrowP2pAuthErr
    }

    fun getStreamEntryAddr(): String? = streamEntryAddr
    fun setStreamEntryAddr(streamEntryAddr: String?) {
        this.streamEntryAddr = streamEntryAddr
    }

    fun getStreamUrlV4(): String? = streamUrlV4
    fun setStreamUrlV4(streamUrlV4: String?) {
        this.streamUrlV4 = streamUrlV4
    }

    fun getSalt(): String? = salt
    fun setSalt(salt: String?) {
        this.salt = salt
    }

    fun isQuic(): Boolean = isQuic
    fun setQuic(isQuic: Boolean) {
        this.isQuic = isQuic
    }

    fun getImageSize(): Int = imageSize
    fun setImageSize(imageSize: Int) {
        this.imageSize = imageSize
    }

    fun getStreamName(): String = streamName
    fun setStreamName(streamName: String) {
        this.streamName = streamName
    }

    fun getEncryptMode(): Int = encryptMode
    fun setEncryptMode(encryptMode: Int) {
        this.encryptMode = encryptMode
    }

    fun isSupportBoundingBox(): Boolean = isSupportBoundingBox
    fun setSupportBoundingBox(isSupportBoundingBox: Boolean) {
        this.isSupportBoundingBox = isSupportBoundingBox
    }

    fun getStreamHandler(): Long = streamHandler
    fun setStreamHandler(streamHandler: Long) {
        this.streamHandler = streamHandler
    }

    fun getPlayport(): Long = playport
    fun setPlayport(playport: Long) {
        this.playport = playport
    }

    fun isAssistFrame(): Boolean = isAssistFrame
    fun setAssistFrame(isAssistFrame: Boolean) {
        this.isAssistFrame = isAssistFrame
    }

    internal fun getVideoSampleCfg(): VideoSampleCfg? = videoSampleCfg
    internal fun setVideoSampleCfg(videoSampleCfg: VideoSampleCfg?) {
        this.videoSampleCfg = videoSampleCfg
    }

    internal fun getAudioSampleCfg(): AudioSampleCfg? = audioSampleCfg
    internal fun setAudioSampleCfg(audioSampleCfg: AudioSampleCfg?) {
        this.audioSampleCfg = audioSampleCfg
    }

    /**
     * Prints most fields plus the inherited psk. It leaves out streamUrlV4, isQuic, isAssistFrame,
     * the sample configs, the associated channels and the inherited credentials.
     */
    override fun toString(): String {
        return "LCLiveSource(protocolMode=$protocolMode, forceMts=$forceMts, isSharedLinkMode=$isSharedLinkMode, isSkipAuth=$isSkipAuth, isTls=$isTls, isThrowP2pAuthErr=$isThrowP2pAuthErr, streamEntryAddr=$streamEntryAddr, salt=$salt, imageSize=$imageSize, streamName='$streamName', encryptMode=$encryptMode, isSupportBoundingBox=$isSupportBoundingBox, psk=${getPsk()}, streamHandler=$streamHandler, playport=$playport)"
    }


}
