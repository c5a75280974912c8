package com.lc.media.components.source

/**
 * A talk target: the device channel talked to, and whether software echo cancellation is used.
 */
interface BaseTalkSource {
    var did: String
    var cid: Int
    var isSupportSoftWareAec: Boolean
}
