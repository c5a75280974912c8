package com.lorreno.lc_common.talk;

/**
 * Callbacks of a native talker (NativeAudioTalker.setListener). They arrive on the talker's own
 * thread, not the main thread.
 */
public interface TalkerListener {
    void onTalkPlayReady();

    void onTalkResult(String error, int type);

    void onAudioRecord(byte[] pData, int length, int bit, int nSamplesPerSec, int nBitsPerSample);

    void onAudioReceive(byte[] pData, int length, int bit, int nSamplesPerSec, int nBitsPerSample);

    void onDataLength(int length);

    void onTalkLogMessage(String error);

    void onTalkStreamLogInfo(String error);

    void onIVSInfo(String info, long fv1v5, long type, long size);

    void onTalkBegan();

    void onSaveSoundDb(int db);
}
