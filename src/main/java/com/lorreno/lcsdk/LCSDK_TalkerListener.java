package com.lorreno.lcsdk;

/**
 * Results and data of a talk session (LCSDK_Talk), handed on by AudioTalker from the native
 * talker.
 */
public interface LCSDK_TalkerListener {
    void onTalkBegan();

    void onTalkPlayReady();

    /**
     * @param error the result code: ("4", 0), ("0", 3) and ("1000", 5) are success
     * @param type  where it comes from: 0 P2P, 3 NetSDK, 5 relay stream, 99 address request
     */
    void onTalkResult(String error, int type);

    /** Audio captured from the microphone. */
    void onAudioRecord(byte[] pData, int length, int audioFormat, int sampleRate, int sampleDepth);

    /** Audio received from the device. */
    void onAudioReceive(byte[] pData, int length, int audioFormat, int sampleRate, int sampleDepth);

    void onDataLength(int length);

    void onIVSInfo(String ivsInfo, long type, long len, long realLen);

    void onTalkLogMessage(String logMessage);

    void onTalkStreamLogInfo(String logMessage);

    void onSaveSoundDb(int soundDb);

    /** The statistics of the session, as JSON (AnalysisTalkData). */
    void onDataAnalysis(String data);
}
