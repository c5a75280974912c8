package com.lorreno.lcsdk;

/**
 * Callbacks of a play window (LCSDK_PlayWindow); index is the window index the window was given.
 */
public interface LCSDK_PlayListener {
    /**
     * @param type where the code comes from: 0 P2P/login, 1 cloud record, 3 NetSDK, 5 relay stream,
     *             6 device record, 99 address request
     */
    void onPlayerResult(int index, String code, int type, String info);

    void onAutoTrackInfo(String context, boolean enable);

    void onNetStatus(String context, int status);

    void onResolutionChanged(int index, int width, int height);

    /** The device credentials fetched from the cloud, decoded. */
    void onDevPassword(int index, String psw, String username);

    /** The device password is being fetched from the cloud. */
    void onDevPasswordStart(int index);

    void onFrameLost(int index);

    void onPlayBegan(int index);

    void onRecordStop(int index, int error);

    void onReceiveData(int index, int len);

    void onPlayFinished(int index);

    void onFileTime(int index, long begineTime, long endTime);

    void onPlayerTime(int index, long time);

    void onNetworkDisconnected(int index);

    void onBadFile(int index);

    void onIVSInfo(int index, String ivsInfo, long type, long len, long realLen);

    void onIVSRawInfo(int index, String pBuf, long lType, long lLen, long lReallen);

    void onStreamLogInfo(int index, String logMessage);

    void onProgressStatus(int index, String logMessage);

    void onDataAnalysis(int index, String data);

    void onAssistFrameInfo(int mIndex, String assistFrameInfo);
}
