/*
 * Holds the mutable parameters for one talk session, which LCTalkPresenter.startTalk reads. did
 * and cid come from the constructor to satisfy BaseTalkSource. Every other field has a default and
 * is set by the caller before starting. The handle-reuse path reads only did, cid, talkType, pid
 * and videoSampleCfg, while the startMediaTalk path reads most of the rest.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCTalkSource(override var did: String, override var cid: Int) : BaseTalkSource {
    /**
     * 设备码
     */
    var pid: String = ""

    /**
     * 被呼叫的门铃设备ID
     */
    var bindDid: String = ""

    /**
     * 被呼叫的门铃通道ID
     */
    var bindCid: Int = 0

    /**
     * 被呼叫的门铃设备PID
     */
    var bindPid: String = ""

    /**
     * 对讲加密方式
     */
    var encryptMode: Int = 1

    /**
     * The getter ignores the stored value and returns 4 when isAnHeng is true, otherwise the raw
     * encryptMode. For example, with encryptMode 2 and isAnHeng false, it returns 2.
     */
    internal var encryptModeEx: Int = 1
        get() = if (isAnHeng) 4 else encryptMode

    /**
     * 设备密码
     */
    var psk: String = ""

    /**
     * 是否对讲到通道
     */
    var isTalkToChannel: Boolean = true

    /**
     * 对讲类型
     */
    var talkType: String = ""

    /**
     * 授权码
     */
    var authName: String? = null

    /**
     * 鉴权后获得的password
     */
    var authPassword: String? = null

    /**
     * 多通道设备对讲是否需要通道参数
     */
    var isMultiChannel: Boolean = false

    /**
     * 是否支持分享对讲
     */
    var isSharedLinkMode: Boolean = false

    /**
     * 是否音频编码
     */
    var isAudioEncode: Boolean = false

    /**
     * 是否使用TLS
     */
    var isTls: Boolean = false

    /**
     * 是否使用QUIC
     */
    var isQuic: Boolean = false

    /**
     * 是否强制使用MTS
     */
    var forceMts: Boolean = false

    /**
     * 接入服务器地址
     */
    var streamEntryAddr: String? = null

    /**
     * 签名密钥
     */
    var salt: String? = null

    /**
     * 是否异恒协议
     */
    var isAnHeng: Boolean = false

    /**
     * 是否带参拼接
     */
    var isAssistInfo: Boolean = false

    /**
     * 请求地址
     */
    var streamUrlV4: String? = null

    /**
     * 为true时不复用已有的拉流句柄进行对讲
     */
    var supportBackAudio: Boolean = false

    /**
     * 是否支持软件回声消除
     */
    override var isSupportSoftWareAec: Boolean = false

    /**
     * 对讲传输协议
     */
    var protocolMode: Int = 0

    /**
     * 视频采样配置
     */
    internal var videoSampleCfg: VideoSampleCfg? = null
}
