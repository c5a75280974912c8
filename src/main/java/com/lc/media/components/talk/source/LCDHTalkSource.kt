package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource

/**
 * Talk with a device reached through the netsdk (DH P2P login); did and cid identify the device
 * channel talked to.
 */
class LCDHTalkSource(override var did: String, override var cid: Int) : BaseTalkSource {
    /**
     * 是否对讲到通道
     */
    var isTalkWithChannel: Boolean = true

    /**
     * 是否由设备决定音频参数
     */
    var isAutoDecideParam: Boolean = true

    /**
     * 是否支持软件回声消除
     */
    override var isSupportSoftWareAec: Boolean = false
}
