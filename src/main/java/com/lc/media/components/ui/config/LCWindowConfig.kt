package com.lc.media.components.ui.config

/**
 * LC流式视频窗口配置
 *
 * @param windowRadio  窗口比例
 * @param order  窗口排列顺序
 * @param stdVideoOrder  是否自适应标准比例窗口
 */
data class LCWindowConfig(
    val windowRadio: Double = 9.0 / 16,
    var order: Int = 0,
    val stdVideoOrder: Boolean = false,
)
