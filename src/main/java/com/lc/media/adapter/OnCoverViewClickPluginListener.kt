package com.lc.media.adapter

/**
 * Every callback receives the index of the clicked window. Only onRecordingClick has a default
 * empty body.
 */
interface OnCoverViewClickPluginListener {
    /**
     * 调用onStartPlayClick前 先开启视频播放
     * @param winID
     */
    fun onStartPlayClick(winID: Int)

    /**
     * 停止播放然后重新播放
     * @param winID
     */
    fun onReplayClick(winID: Int)

    /**
     * 播放失败 解码失败 弹窗口 进行编码
     * @param winID
     */
    fun onLockClick(winID: Int)

    /**
     * 播放失败昵称与密码验证失败，弹在弹窗口进行编码 区分onLockClick是因为验证密码错误时处理不一样
     *
     * @param winID
     */
    fun onRTSPAuthFailedLock(winID: Int)

    /**
     * 开始录像
     * @param winID
     */
    fun onRecordingClick(winID: Int) {}
}
