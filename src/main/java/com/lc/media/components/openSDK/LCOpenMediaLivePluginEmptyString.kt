package com.lc.media.components.openSDK

/**
 * 空白字符串
 */
val LCOpenMediaLivePluginEmptyString: (String, Int) -> String = { _, _ -> "" }
