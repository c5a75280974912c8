package com.lc.media.components.live

import com.lc.media.components.compose.PlayGroup
import com.lc.media.components.compose.WinType

/**
 * The player group the windows of one LCPageLivePluginEx page share.
 */
internal fun LCPageLivePluginExGroupHandle(): Long =
    PlayGroup.getPlayGroup().createGroup(WinType.SUB_60Hz__MAIN_30Hz)
