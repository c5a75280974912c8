package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource
import com.lorreno.lc_common.talk.VideoSampleCfg

/**
 * Talk through the open platform: the access token and play token stand in for the device
 * login. did and cid identify the device channel talked to.
 */
class LCOpenTalkSource(override var did: String, override var cid: Int) : BaseTalkSource {
    /**
     * 设备码
     */
    var pid: String = ""

    var accessToken: String = ""

    var playToken: String = ""

    /**
     * Key of the play token; empty means the key stored by the SDK.
     */
    var playTokenKey: String = ""

    /**
     * 设备密码
     */
    var psk: String = ""

    /**
     * 对讲类型
     */
    var talkType: String = ""

    /**
     * 是否使用TLS
     */
    var isTls: Boolean = false

    /**
     * 视频采样配置，为空时只对讲音频
     */
    var videoSampleCfg: VideoSampleCfg? = null

    /**
     * 是否支持软件回声消除
     */
    override var isSupportSoftWareAec: Boolean = false
}
