/*
 * Wraps one native audio-talk session, identified by a long handle that create obtains from a JSON
 * parameter string. Every control method forwards to NativeAudioTalker only while that handle is
 * non-zero, and otherwise returns 0, -1 or false. The object registers itself as the native
 * listener and relays each callback to an LCSDK_TalkerListener, or logs and drops it when none is
 * set. Along the way it fills a single AnalysisTalkData record: begin and success callbacks time
 * it, data callbacks add flow, and a failure or stopTalk sends it once through onDataAnalysis.
 * setListener must run after create, because with a zero handle it only stores the listener.
 */
package com.lorreno.lc_common.talk;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.talk.NativeAudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.AnalysisTalkData;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.lorreno.lcsdk.LCSDK_Utils;

public class AudioTalker implements TalkerListener {
    private static final String TAG = "LCSDK_AudioTalker";
    private LCSDK_TalkerListener mListerner = null;
    private long mTalkHandle;

    private AnalysisTalkData manalysisData = new AnalysisTalkData();

    public interface TalkStatus {
        boolean isInterceptOnTalkResult(String error, int type);
    }

    /**
     * Serializes the parameters through TalkerParam.toJsonString and keeps whatever handle the
     * native side returns; a zero handle turns every later control call into a no-op.
     */
    public void create(TalkerParam talkerParam) {
        // The parameter JSON carries credentials, so it is not logged here
        LCLogger.e(TAG, "TalkerParam created");
        mTalkHandle = NativeAudioTalker.createAudioTalker(talkerParam.toJsonString());
    }

    /**
     * Same as above for a caller that already holds the JSON parameter string.
     */
    public void create(String talkerParam) {
        mTalkHandle = NativeAudioTalker.createAudioTalker(talkerParam);
    }

    public long getTalkHandle() {
        return mTalkHandle;
    }

    /**
     * The argument is cast, so anything that is not an LCSDK_TalkerListener throws
     * ClassCastException. The listener is stored even without a handle, in which case 0 is
     * returned and nothing is registered natively.
     */
    public int setListener(Object obj) {
        mListerner = (LCSDK_TalkerListener) obj;
        if (mTalkHandle == 0) {
            return 0;
        }
        return NativeAudioTalker.setListener(mTalkHandle, this);
    }

    public int startTalk() {
        if (mTalkHandle == 0) {
            return 0;
        }
        return NativeAudioTalker.startTalk(mTalkHandle);
    }

    /**
     * endView closes the record before reportAnalysisData sends it, and both run before the native
     * stop.
     */
    public void stopTalk() {
        if (mTalkHandle == 0) {
            return;
        }
        manalysisData.endView();
        reportAnalysisData();
        NativeAudioTalker.stopTalk(mTalkHandle);
    }

    public int playSound() {
        if (mTalkHandle == 0) {
            return -1;
        }
        return NativeAudioTalker.playSound(mTalkHandle);
    }

    /**
     * data must be non-null because its length is read for logging, and the whole array is always
     * pushed.
     */
    public boolean pushMediaData(int type, byte[] data, boolean softEncode) {
        if (mTalkHandle == 0){
            return false;
        }
        LCLogger.i("pushMediaData------" , "pushMediaData type:" + type + ",length:" + data.length + ",softEncode:" + softEncode);
        return NativeAudioTalker.pushMediaData(mTalkHandle, type, data, data.length, softEncode);
    }

    public boolean enableTalkVideo(boolean enable) {
        if (mTalkHandle == 0){
            return false;
        }
        return NativeAudioTalker.enableTalkVideo(mTalkHandle, enable);
    }

    public boolean enableTalkMute(boolean enable) {
        if (mTalkHandle == 0){
        }
        return false;
    }

    public int stopSound() {

        if (mTalkHandle == 0) {
            return -1;
        }
        return NativeAudioTalker.stopSound(mTalkHandle);
    }

    public int startSampleAudio() {
        if (mTalkHandle == 0) {
            return -1;
        }
        return NativeAudioTalker.startSampleAudio(mTalkHandle);
    }

    public int stopSampleAudio() {
        if (mTalkHandle == 0) {
            return -1;
        }
        return NativeAudioTalker.stopSampleAudio(mTalkHandle);
    }

    /**
     * Resetting the handle to 0 makes a second destroy and all later calls return early instead of
     * reaching a freed native session.
     */
    public void destroy() {
        if (mTalkHandle == 0) {
            return;
        }
        LCLogger.i("306846", "destroy mTalkHandle:" + mTalkHandle);
        NativeAudioTalker.destroyAudioTalker(mTalkHandle);
        mTalkHandle = 0;
    }

    /**
     * A null or empty id returns false without a native call.
     */
    public boolean isOptHandleOK(String id) {
        if (mTalkHandle == 0 || id == null || id.length() == 0) {
            return false;
        }
        return NativeAudioTalker.isOptHandleOK(mTalkHandle, id);
    }

    public boolean setAudioRecScaling(float audioScaling) {
        if (mTalkHandle == 0) {
            return false;
        }
        return NativeAudioTalker.setAudioRecScaling(mTalkHandle, audioScaling);
    }

    //变声开关
    public boolean setSpeechChange(boolean on, int effect, float tsm) {
        if (mTalkHandle == 0) {
            return false;
        }
        return NativeAudioTalker.setSpeechChange(mTalkHandle, on, effect, tsm);
    }

    //软回声消除开关
    public boolean setSoftWareAecEnable(boolean on) {
        if (mTalkHandle == 0) {
            return false;
        }
        return NativeAudioTalker.setAecEnable(mTalkHandle, on);
    }

    public boolean setHardwareAecEnable(boolean on) {
        if (mTalkHandle == 0) {
            return false;
        }
        return NativeAudioTalker.setHardwareAecEnable(mTalkHandle, on);
    }


    public void onTalkPlayReady() {
        if (mListerner != null) {
            mListerner.onTalkPlayReady();
        }else {
            LCLogger.d(TAG, "onTalkPlayReady mListener is null");
        }
    }

    /**
     * Results that LCSDK_Talk intercepts reach neither the listener nor the analysis record. On a
     * failing result the record is marked failed, closed and flagged as reported, so a later
     * stopTalk does not send it again; it is sent here unless the stream was pulled by handle. Any
     * other result records timing and success.
     */
    public void onTalkResult(String error, int type) {
        LCLogger.d(TAG, "onTalkResult error: " + error + " type:" + type);
        boolean isIntercept = LCSDK_Talk.isInterceptOnTalkResult(error, type);
        if (!isIntercept)   {
            if (mListerner != null) {
                mListerner.onTalkResult(error, type);
                if (AnalysisData.isFaile(type, error)){
                    manalysisData.setRes(AnalysisTalkData.PullStreamResult.fail);
                    manalysisData.endView();
                    if (type != 99) {
                        manalysisData.setStopdesc(error);
                    }else {
                        // Type 99 stores the error text as a numeric status code instead of a stop
                        // description: "401" gives 401, while a non-numeric text such as "timeout"
                        // gives -1000.
                        manalysisData.setMtsInfoStatCode(LCSDK_Utils.isNumeric(error) ? Integer.valueOf(error) : -1000);
                    }
                    manalysisData.setReported(true);
                    if (!manalysisData.isPullStreamByHandle()) {
                        mListerner.onDataAnalysis(manalysisData.jsonString());
                    }
                }else {
                    manalysisData.costTime();
                    manalysisData.setRes(AnalysisTalkData.PullStreamResult.success);
                }
            }else {
                LCLogger.d(TAG, "onTalkResult mListener is null");
            }
        }
    }

    public void onAudioRecord(byte[] pData, int length, int bit, int nSamplesPerSec, int nBitsPerSample) {
        if (mListerner != null) {
            mListerner.onAudioRecord(pData, length, bit, nSamplesPerSec, nBitsPerSample);
        }else {
            LCLogger.d(TAG, "onAudioRecord mListener is null");
        }
    }

    public void onAudioReceive(byte[] pData, int length, int bit, int nSamplesPerSec, int nBitsPerSample) {
        if (mListerner != null) {
            mListerner.onAudioReceive(pData, length, bit, nSamplesPerSec, nBitsPerSample);
        }else {
            LCLogger.d(TAG, "onAudioReceive mListener is null");
        }
    }

    public void onDataLength(int length) {
        if (mListerner != null) {
            mListerner.onDataLength(length);
            // Bytes are added to the analysis flow only when a listener is present.
            manalysisData.appendFlow(length);
        }else {
            LCLogger.d(TAG, "onDataLength mListener is null");
        }
    }

    public void onTalkLogMessage(String error) {
        if (mListerner != null) {
            mListerner.onTalkLogMessage(error);
        }else {
            LCLogger.d(TAG, "onTalkLogMessage mListener is null");
        }
    }

    public void onTalkStreamLogInfo(String error) {
        if (mListerner != null) {
            mListerner.onTalkStreamLogInfo(error);
        }else {
            LCLogger.d(TAG, "onTalkStreamLogInfo mListener is null");
        }
    }

    public void onIVSInfo(String info, long fv1v5, long type, long size) {
        if (mListerner != null) {
            mListerner.onIVSInfo(info, fv1v5, type, size);
        }else {
            LCLogger.d(TAG, "onIVSInfo mListener is null");
        }
    }

    public void onTalkBegan() {
        LCLogger.d(TAG, "onTalkBegan is ok");
        if (mListerner != null) {
            mListerner.onTalkBegan();
            // Same success bookkeeping as a non-failing onTalkResult.
            manalysisData.costTime();
            manalysisData.setRes(AnalysisTalkData.PullStreamResult.success);
        }else {
            LCLogger.d(TAG, "onTalkBegan mListener is null");
        }
    }

    public void onSaveSoundDb(int db) {
        LCLogger.d(TAG, "soundDb is " + db);
        if (mListerner != null) {
            mListerner.onSaveSoundDb(db);
        }else {
            LCLogger.d(TAG, "onSaveSoundDb mListener is null");
        }
    }

    /**
     * Sends nothing if the record was already reported, was pulled by handle, or has no result
     * yet, so a stop before any begin or result callback reports nothing. Marking it reported
     * first keeps the send to at most once.
     */
    private void reportAnalysisData(){
        if (manalysisData.isReported() || manalysisData.isPullStreamByHandle() || manalysisData.getRes().isEmpty()){
            return;
        }
        manalysisData.setReported(true);
        // Stream mode 3 labels the link MTS_QUIC; a zero handle gives -1 and leaves the link
        // unchanged.
        if (getStreamMode() == 3) {
            manalysisData.setLink("MTS_QUIC");
        }
        mListerner.onDataAnalysis(manalysisData.jsonString());
    }

    /**
     * Returns the same record this talker keeps updating, not a snapshot.
     */
    public AnalysisTalkData getAnalysisData() {
        return manalysisData;
    }

    public boolean setAceDebugSavePath(String savePath) {
        if (mTalkHandle == 0) {
            return false;
        }
        return NativeAudioTalker.setAceDebugSavePath(mTalkHandle, savePath);
    }

    /**
     * 获取推流模式
     * @return streamMode
     */
    public int getStreamMode() {
        if (mTalkHandle == 0) {
            return -1;
        }
        return NativeAudioTalker.getStreamMode(mTalkHandle);
    }
}
