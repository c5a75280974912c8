package com.mm.android.mobilecommon.widget.videoview;

/**
 * Final and holding only nested enums, this class just groups the cell state types.
 */
public final class OpenCellData {

    /**
     * 窗口播放状态
     */
    public enum PlayStatus{
        PLAY,//播放中
        PAUSE,//暂停中
        ERROR,//异常:如停在loading界面
    }

    /**
     * 语音对讲播放状态
     */
    public enum SpeakStatus {
        PLAY,//播放中
        STOP,//停止
        /**
         * NO_SUPPORT differs from STOP: the feature is unavailable, not just turned off.
         */
        NO_SUPPORT,//不支持
        OPENING,//语音对讲开启中
    }


    /**
     * 声音播放状态
     */
    public enum SoundStatus {
        PLAY,//声音播放中
        STOP,//声音停止播放
        NO_SUPPORT,//不支持
    }

    /**
     * 录像播放状态
     */
    public enum RecordStatus {
        START,//录像播放中
        STOP,//录像播放停止
    }

    /**
     *缓冲中状态
     */

    public enum LoadStatus{
        LOADING,//缓冲中
        LOAD_SUCCESS,//缓冲完成
        LOAD_ERROR,//缓冲异常
    }


    /**
     * 视讯模式
     */
    public enum VideoMode {
        MODE_HD,//高清
        MODE_SD//流畅
    }

    /**
     * 窗口风格
     */
    public enum CellStyle {
        S_1XN,
        S_2X1
    }

    public enum PlayType{
        RealPlay,//实况
        RecordPlay,//回放
    }

}
